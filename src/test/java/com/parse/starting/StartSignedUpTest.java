/*
 * Checks what launching the app does for a user who is already signed up: contacts are synced
 * against the backend and the tabs open, while a deactivated number sends the user back to the
 * introduction with local data removed. A table-driven test checks how friend numbers are
 * normalised by SIM country. localContacts renders the local contacts table as space-separated
 * name=phone pairs so that whole tables compare as one string.
 */
package com.parse.starting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;

import host.OnPhone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class StartSignedUpTest extends OnPhone {

    private String localContacts() {
        StringBuilder out = new StringBuilder();
        for (Contact c : new MySQLiteHelper(app).getAllContacts()) {
            out.append(c.getName()).append('=').append(c.getPhoneNum()).append(' ');
        }
        // Trim drops the trailing space; an empty table gives an empty string.
        return out.toString().trim();
    }

    @Test
    public void startSyncsContactsAndOpensTheTabs() throws Exception {
        othersUseTheAppFirst();
        friendUses("Bob", "16505550102");
        addressBook.set("Bob", "+1 650-555-0102");
        signedUp("Ann", ME);
        // Sign-up already synced the address book: Bob is both listed and a user.
        assertEquals("Bob=16505550102", localContacts());

        friendUses("Carol", "16505550103");
        // Carol is written with brackets and a dash, and Dave is listed but has no backend row
        // yet.
        addressBook.set("Carol", "(650) 555-0103", "Dave", "650 555 0104");
        ActivityController<ParseStarterProjectActivity> launcher =
                Robolectric.buildActivity(ParseStarterProjectActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals("TabHostActivity", nextScreen());
        assertEquals("12015550123", shadowOf(app).getNextStartedActivity().getStringExtra("phoneNum"));
        // On launch the table is rebuilt: Bob is gone from the address book and Dave is not a
        // user, so only Carol remains.
        assertEquals("Carol=16505550103", localContacts());

        friendUses("Dave", "16505550104");
        addressBook.set("Dave", "650 555 0104");
        // No relaunch here: the running launcher is expected to resync when the address book
        // changes.
        idleUntil(() -> localContacts().equals("Dave=16505550104"));
        launcher.destroy();
        // Destroying the launcher must leave no observer on the contacts URI.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
    }

    @Test
    public void numberSignedUpElsewhereStartsAgainAtTheIntroduction() throws Exception {
        signedUp("Ann", ME);
        network(false);
        start(ParseStarterProjectActivity.class, new Intent(Intent.ACTION_MAIN));
        // Offline, the launch warns about connectivity, and dismissing the warning still opens the
        // tabs.
        idleUntil(() -> dialogText().startsWith("Check Internet Connectivity"));
        dialogButton(R.id.doneButton);
        assertEquals("TabHostActivity", nextScreen());
        shadowOf(app).clearNextStartedActivities();

        network(true);
        backend.failing = "GET classes/Users";
        start(ParseStarterProjectActivity.class, new Intent(Intent.ACTION_MAIN));
        idleUntil(() -> dialogText().startsWith("Check Internet Connectivity"));
        backend.failing = null;
        backend.objects("Users").get(0).put("userActive", false);
        // With the lookup working and the row inactive, the launch goes to the introduction,
        // deletes the local Starting database and later removes the backend row.
        start(ParseStarterProjectActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals("IntroScreenActivity", nextScreen());
        assertFalse(app.getDatabasePath("Starting").exists());
        idleUntil(() -> backend.objects("Users").isEmpty());
    }

    @Test
    public void friendPhoneNumbersFollowTheSimCountryRules() {
        HelperActivity helper = new HelperActivity(app);
        // Each row gives the SIM country, the number as stored and the expected result; for
        // example ru turns 89123456789 into 79123456789, and the unknown zz leaves the number as
        // it is.
        String[][] cases = {
            {"us", "+447700900123", "447700900123"},
            {"by", "80291234567", "375291234567"},
            {"hu", "06201234567", "36201234567"},
            {"ru", "89123456789", "79123456789"},
            {"mx", "0445512345678", "525512345678"},
            {"mx", "015512345678", "525512345678"},
            {"gb", "07700900123", "447700900123"},
            {"us", "6505550103", "16505550103"},
            {"zz", "6505550103", "6505550103"},
        };
        for (String[] c : cases) {
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(c[0]);
            // The message names the country and the input, so a failing row can be found.
            assertEquals(c[0] + " " + c[1], c[2], helper.getParsedFriendPhone(c[1]));
        }
    }
}
