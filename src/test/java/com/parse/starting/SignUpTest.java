/*
 * Drives sign-up on a simulated phone from the introduction, through the country picker, the SMS
 * prompt and code verification, to the tabs, then checks the rows written to the backend and the
 * local database. Three private helpers share the steps: signUpForm fills the form and picks the
 * United States, submitAndReadCode confirms the SMS and pulls the digits out of the message sent,
 * and onlyTheCodeSentIsTaken shows a wrong code refused before the right one opens the tabs. The
 * tests differ in which Users rows exist beforehand, and that decides which verification screen is
 * reached.
 */
package com.parse.starting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.parse.database.MySQLiteHelper;

import host.OnPhone;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SignUpTest extends OnPhone {

    /** From the introduction to a filled-in sign-up: the country picked from the searched list. */
    private Activity signUpForm(String name, String number) {
        Activity intro = start(IntroScreenActivity.class, new Intent());
        click(intro, R.id.submitButton);
        Activity signUp = follow();
        type(signUp, R.id.name, name);
        type(signUp, R.id.phoneNum, number);
        click(signUp, R.id.countryCodeButton);
        Activity countries = follow();
        ListView list = countries.findViewById(R.id.countryList);
        // Before any search, the list must show one entry per item of the countryCodes resource.
        assertEquals(countries.getResources().getStringArray(R.array.countryCodes).length, list.getCount());
        type(countries, R.id.countrySearch, "United States");
        // Filtering follows the typing, so wait until the list has narrowed to the single match
        // before clicking it.
        idleUntil(() -> list.getCount() == 1);
        // Without populating the shadow's items, getChildAt(0) would have no view to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity filled = follow();
        // Picking the country returns to the form with its dialling code, 1, shown on the button.
        assertEquals("1", ((android.widget.Button) filled.findViewById(R.id.countryCodeButton)).getText().toString());
        return filled;
    }

    /** Submits the form, agrees to the SMS and returns the verification screen with the code sent. */
    private String submitAndReadCode(Activity signUp, String expectedScreen) {
        click(signUp, R.id.submitButton);
        assertTrue(dialogText().contains("We will send a verification code by SMS to : +1 201-555-0123"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(expectedScreen, nextScreen());
        idleUntil(() -> !backend.sms.isEmpty());
        assertEquals("+12015550123", backend.sms.get(0)[0]);
        // Keeps only the digits of the message, so text around the code is dropped; for example
        // "Code: 12 34" gives "1234".
        return backend.sms.get(0)[1].replaceAll("\\D", "");
    }

    /** On the verification screen the built-in code 620951 is refused; the code sent opens the tabs. */
    private void onlyTheCodeSentIsTaken(Activity verify, String code) {
        // Types a code known to be wrong: 620951, or 1 if the code sent happens to be 620951, so
        // the first attempt is always refused.
        type(verify, R.id.verificationCode, code.equals("620951") ? "1" : "620951");
        click(verify, R.id.nextButton);
        assertEquals("Invalid Code, Please try again", dialogText().split("\n")[0]);
        type(verify, R.id.verificationCode, code);
        click(verify, R.id.nextButton);
        follow();
        assertEquals("TabHostActivity", nextScreen());
    }

    @Test
    public void newNumberIsVerifiedAndSignedUp() throws Exception {
        friendUses("Bob", "16505550102");
        addressBook.set("Bob", "+1 650-555-0102", "Carol", "650 555 0103");
        String code = submitAndReadCode(signUpForm("Ann", "2015550123"), "VerifyPhoneActivity");
        Activity verify = follow();

        // After 17 simulated seconds on the main looper, the call button is expected to be
        // visible.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(17, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.callButton).getVisibility());
        click(verify, R.id.callButton);
        idleUntil(() -> !backend.calls.isEmpty());
        // Spaces are stripped before the comparison, so a code spaced out in the call text still
        // matches the SMS code.
        assertTrue(backend.calls.get(0)[1].replace(" ", "").endsWith(code));

        // Pressing next with no code typed must ask for one.
        click(verify, R.id.nextButton);
        assertEquals("Please enter the verification code", dialogText().split("\n")[0]);
        onlyTheCodeSentIsTaken(verify, code);

        // Bob's row is already there, so index 1 is the row this sign-up adds.
        idleUntil(() -> backend.objects("Users").size() == 2);
        JSONObject me = backend.objects("Users").get(1);
        assertEquals("Ann", me.getString("userName"));
        // The stored phone joins the country code and the ten digits typed: 1 + 2015550123 gives
        // 12015550123.
        assertEquals("12015550123", me.getString("userPhone"));
        assertEquals("US", me.getString("userCountry"));
        assertEquals(installationId(), me.getString("InstallationId"));
        assertEquals("ch_" + installationId(), me.getString("userChannel"));
        assertTrue(me.getBoolean("userActive"));
        idleUntil(() -> backend.objects("_Installation").toString().contains("ch_" + installationId()));
        assertTrue(backend.objects("_Installation").toString().contains("\"userPhone\":\"12015550123\""));

        MySQLiteHelper db = new MySQLiteHelper(app);
        assertEquals("12015550123", db.getSelfDetail().getPhoneNum());
        assertEquals("true", db.getIntroMessage());
        // Carol is in the address book but has no backend row, so only Bob becomes a local
        // contact.
        List<Contact> friends = db.getAllContacts();
        assertEquals(1, friends.size());
        assertEquals("16505550102", friends.get(0).getPhoneNum());
    }

    @Test
    public void knownNumberMovesToThisPhone() throws Exception {
        othersUseTheAppFirst();
        friendUses("Ann", "12015550123");
        friendUses("Bob", "16505550102");
        addressBook.set("Bob", "+1 650-555-0102");
        String code = submitAndReadCode(signUpForm("Ann", "2015550123"), "VerifyCurrentUserPhoneActivity");
        onlyTheCodeSentIsTaken(follow(), code);

        // Waits for 103 Users rows with the row at index 100 no longer active, then checks that
        // the current row for ME carries this installation and is active.
        idleUntil(() -> backend.objects("Users").size() == 103 && !backend.objects("Users").get(100).optBoolean("userActive"));
        JSONObject now = userRow(ME);
        assertEquals(installationId(), now.getString("InstallationId"));
        assertTrue(now.getBoolean("userActive"));
        assertEquals("12015550123", new MySQLiteHelper(app).getSelfDetail().getPhoneNum());
        assertEquals("16505550102", new MySQLiteHelper(app).getAllContacts().get(0).getPhoneNum());
    }

    @Test
    public void numberWithOnlyAnInactiveRowIsSignedUpAgain() throws Exception {
        friendUses("Ann", "12015550123");
        // Ann's only row is made inactive: the number still reaches the current-user verification
        // screen, but the sign-up ends with a second, active row.
        backend.objects("Users").get(0).put("userActive", false);
        String code = submitAndReadCode(signUpForm("Ann", "2015550123"), "VerifyCurrentUserPhoneActivity");
        onlyTheCodeSentIsTaken(follow(), code);
        idleUntil(() -> backend.objects("Users").size() == 2);
        assertTrue(backend.objects("Users").get(1).getBoolean("userActive"));
    }

    @Test
    public void submitChecksEachField() {
        // An empty name makes the first submit fail on that field.
        Activity signUp = signUpForm("", "2015550123");
        click(signUp, R.id.submitButton);
        assertEquals("Please enter your name !", dialogText().split("\n")[0]);
        type(signUp, R.id.name, "Ann");
        // Nine digits are rejected, and so is the ten-digit 1234567890 below.
        type(signUp, R.id.phoneNum, "201555012");
        click(signUp, R.id.submitButton);
        assertEquals("Mobile Number is invalid", dialogText().split("\n")[0]);
        type(signUp, R.id.phoneNum, "1234567890");
        click(signUp, R.id.submitButton);
        assertEquals("Mobile Number is invalid", dialogText().split("\n")[0]);
        type(signUp, R.id.phoneNum, "2015550123");
        // A failed Users lookup and having no network give the same connection message.
        backend.failing = "GET classes/Users";
        click(signUp, R.id.submitButton);
        assertEquals("Check Internet Connection", dialogText().split("\n")[0]);
        backend.failing = null;
        network(false);
        click(signUp, R.id.submitButton);
        assertEquals("Check Internet Connection", dialogText().split("\n")[0]);

        // A sign-up screen opened directly has no country chosen; with name, number and network
        // all valid, that is the only error left.
        Activity noCountry = start(SignUpActivity.class, new Intent());
        type(noCountry, R.id.name, "Ann");
        type(noCountry, R.id.phoneNum, "2015550123");
        network(true);
        click(noCountry, R.id.submitButton);
        assertEquals("Please select country !", dialogText().split("\n")[0]);
        // None of the failed submits may reach the SMS prompt or send a message.
        assertTrue(backend.sms.isEmpty());
        assertFalse(dialogText().contains("verification code"));
    }
}
