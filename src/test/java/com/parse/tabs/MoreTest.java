/*
 * Tests the invite, settings, about and push-opened screens of the tabs package on the phone that
 * OnPhone sets up. Each test first fills the backend and the address book with friendUses,
 * addressBook.set and signedUp. It then starts a screen with an intent that carries ME and drives
 * it with clicks. It checks the next started activity, toasts, dialogs, the local database and the
 * backend's rows. The open helper sends a push as the notification would and hands back the
 * activity started in reply.
 */
package com.parse.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.database.MySQLiteHelper;
import com.parse.starting.R;
import com.parse.starting.ShowLocationActivity;

import host.OnPhone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends OnPhone {

    /** The push's data opened on this phone, as Parse's notification does. */
    private Intent open(JSONObject data) {
        // The broadcast goes only to the app's own package, and it carries the push as a JSON
        // string under the extra Parse reads.
        app.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
        // This waits until the receiver has started at least one activity.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // When several activities are started at once, as a stack is, this keeps the last one. It
        // also empties the queue, so later peeks and nextScreen see only what the test does next.
        while (shadowOf(app).peekNextStartedActivity() != null) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        return opened;
    }

    @Test
    public void inviteSendsAnSmsToEachTickedContact() throws Exception {
        friendUses("Bob", "16505550102");
        // Bob's number is first written as "+1 650-555-0102", which matches his backend row
        // 16505550102, so signing up makes him a friend.
        addressBook.set("Bob", "+1 650-555-0102", "Dave", "650 555 0104", "Eve", "650 555 0105");
        signedUp("Ann", ME);
        // Bob's number changes before the invite screen opens, and the change is announced to
        // contact observers.
        addressBook.set("Bob", "+1 650-555-0199", "Dave", "650 555 0104", "Eve", "650 555 0105");
        ActivityController<InviteFriendsActivity> invite =
                Robolectric.buildActivity(InviteFriendsActivity.class, withMe(InviteFriendsActivity.class)).setup();
        // Only Dave and Eve are offered, in upper case. Bob stays out even with his new number.
        assertEquals("DAVE\nEVE", texts(invite.get().findViewById(R.id.inviteGridview)));
        // The saved contact now holds the changed number in digit form with the country code. For
        // example, "+1 650-555-0199" becomes 16505550199, and it is still the only saved contact.
        assertEquals("16505550199", new MySQLiteHelper(app).getContactName("16505550199").getPhoneNum());
        assertEquals(1, new MySQLiteHelper(app).getAllContacts().size());
        row(invite.get(), R.id.inviteGridview, "DAVE", R.id.checkBox1).performClick();
        // Recreating the screen between the two ticks checks that Dave's tick survives, since both
        // numbers must receive an SMS below.
        invite.recreate();
        row(invite.get(), R.id.inviteGridview, "EVE", R.id.checkBox1).performClick();
        click(invite.get(), R.id.inviteButton);
        assertEquals("Invite Sent!", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> backend.sms.size() == 2);
        // Each backend SMS is a pair of number and body. The numbers are sorted because the two
        // sends may finish in either order, and they appear with a leading "+1".
        assertEquals("[+16505550104, +16505550105]", java.util.Arrays.toString(
                backend.sms.stream().map(sms -> sms[0]).sorted().toArray()));
        assertTrue(backend.sms.get(0)[1].contains("invites you to Starting"));
        click(invite.get(), R.id.cancelinviteButton);
        assertEquals("TabHostActivity", nextScreen());
    }

    @Test
    public void deleteAccountRemovesItEverywhere() throws Exception {
        signedUp("Ann", ME);
        // A group owned by this phone is linked into its Users row as a Parse pointer, so deleting
        // the account must remove the group as well.
        String group = backend.put("GroupDetailsParse", new JSONObject().put("groupName", "team").put("userPhone", ME));
        backend.objects("Users").get(0).put("groupList", new JSONArray().put(new JSONObject()
                .put("__type", "Pointer").put("className", "GroupDetailsParse").put("objectId", group)));
        Activity settings = start(StartingSettingsActivity.class, withMe(StartingSettingsActivity.class));
        click(settings, R.id.deleteAccount);
        // Deletion only happens after the confirm dialog's done button is pressed.
        dialogButton(R.id.doneButton);
        assertEquals("SignUpActivity", nextScreen());
        // The toast's text is read from its view.
        assertEquals("Account Deleted !", texts(ShadowToast.getLatestToast().getView()));
        // The local database file "Starting" is gone.
        assertFalse(app.getDatabasePath("Starting").exists());
        // Only this phone signed up, so empty tables mean its user row, its linked group and its
        // installation were all removed.
        idleUntil(() -> backend.objects("Users").isEmpty() && backend.objects("GroupDetailsParse").isEmpty()
                && backend.objects("_Installation").isEmpty());
    }

    @Test
    public void locationPushOpensTheMap() throws Exception {
        friendUses("Bob", "16505550102");
        addressBook.set("Bob", "+1 650-555-0102");
        signedUp("Ann", ME);
        // The push names the friend twice: "BOB" in the alert and "Bobby" as userName. The checks
        // below show which name each place uses.
        Intent opened = open(new JSONObject().put("alert", "BOB is @ Cupertino").put("latitude", 37.3319)
                .put("longitude", -122.0311).put("city", "Cupertino").put("userName", "Bobby").put("userPhone", "16505550102"));
        assertEquals(ShowLocationActivity.class.getName(), opened.getComponent().getClassName());
        Activity map = start(ShowLocationActivity.class, opened);
        idleUntil(() -> texts(map.findViewById(R.id.map)).contains("Marker"));
        // The title uses the address book's name for userPhone, not either name from the push.
        assertEquals("Bob", ((TextView) map.findViewById(R.id.locationName)).getText().toString());
        // The map stub writes its state as text. The camera sits on the push's coordinates at zoom
        // 12, and the marker is titled with the city.
        assertEquals("Map (my location on), camera at (37.3319, -122.0311) zoom 12.0\n"
                + "Marker Cupertino at (37.3319, -122.0311) [info window shown]", texts(map.findViewById(R.id.map)));

        // From here on, starting an activity that nothing resolves throws, as on a phone, so the
        // screen's missing-app path runs.
        shadowOf(app).checkActivities(true);
        // Child 0 of the map view is the camera line and child 1 is the marker, as in the text
        // above.
        TextView marker = (TextView) ((android.view.ViewGroup) map.findViewById(R.id.map)).getChildAt(1);
        marker.performClick();
        assertEquals("Please install a maps application", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("viewer", "viewer.View"));
        // Once a viewer for http exists, the marker opens an implicit view intent.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("viewer", "viewer.View"),
                intentFilter(Intent.ACTION_VIEW, "http"));
        marker.performClick();
        assertEquals(null, shadowOf(app).peekNextStartedActivity().getComponent());
        // The coordinates are written with six decimals, so 37.3319 becomes 37.331900. The label
        // in brackets is the push's userName.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?daddr=37.331900,-122.031100 (Bobby)"));
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        PackageInfo mapsApp = new PackageInfo();
        mapsApp.packageName = maps.getPackageName();
        mapsApp.applicationInfo = new ApplicationInfo();
        mapsApp.applicationInfo.packageName = maps.getPackageName();
        ActivityInfo mapsActivity = new ActivityInfo();
        mapsActivity.name = maps.getClassName();
        mapsActivity.packageName = maps.getPackageName();
        mapsActivity.applicationInfo = mapsApp.applicationInfo;
        mapsApp.activities = new ActivityInfo[] {mapsActivity};
        // With this maps package installed, the marker starts its activity explicitly instead.
        shadowOf(app.getPackageManager()).installPackage(mapsApp);
        marker.performClick();
        assertEquals(maps, shadowOf(app).getNextStartedActivity().getComponent());
        click(map, R.id.cancelButton);
        assertEquals("ParseStarterProjectActivity", nextScreen());
    }

    /**
     * Android delivers implicit startActivity intents only to filters with CATEGORY_DEFAULT, so
     * every filter built here carries it.
     */
    private static IntentFilter intentFilter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    @Test
    public void otherPushesAndTheMoreScreens() throws Exception {
        signedUp("Ann", ME);
        // A push with a uri opens that address as the intent's data.
        Intent link = open(new JSONObject().put("alert", "news").put("uri", "http://appsite.example/news"));
        assertEquals(Uri.parse("http://appsite.example/news"), link.getData());
        Intent plain = open(new JSONObject().put("alert", "ANN is Starting"));
        // The short class name starts with a dot when the class lies in the component's package.
        // Removing dots leaves the bare name.
        assertEquals("ParseStarterProjectActivity", plain.getComponent().getShortClassName().replace(".", ""));
        assertEquals("ANN is Starting", plain.getStringExtra("message"));

        Activity about = start(AboutStartedActivity.class, withMe(AboutStartedActivity.class));
        ListView rows = about.findViewById(R.id.listView1);
        // Robolectric lays out a ListView's rows only when asked, and performItemClick needs the
        // row views.
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The settings screen reached from row 0 is kept and used for the delete checks at the
        // end.
        Activity settings = follow();
        assertEquals("Ann", settings.getIntent().getStringExtra("userName"));
        // The trailing space in "Privacy Policy " is part of the shown title.
        String[] labels = {"About", "Privacy Policy "};
        String[] pages = {"http://www.appsite.example", "http://appsite.example/privacypolicy.html"};
        for (int i = 1; i <= 2; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            Activity page = follow();
            assertEquals(pages[i - 1], shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
            assertEquals(labels[i - 1], ((TextView) page.getActionBar().getCustomView().findViewById(R.id.program_title)).getText());
        }
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Activity help = follow();
        TextView heading = help.findViewById(R.id.text1);
        assertEquals("Friends", heading.getText().toString());
        // The two texts are compared by typeface object, which shows that the heading is styled
        // apart from the body.
        assertNotSame(heading.getTypeface(), ((TextView) help.findViewById(R.id.text2)).getTypeface());
        help.getActionBar().getCustomView().findViewById(R.id.doneButton).performClick();
        assertEquals("AboutStartedActivity", nextScreen());
        // The queue is emptied so that the next read returns the intent from the action bar
        // button.
        shadowOf(app).clearNextStartedActivities();
        about.getActionBar().getCustomView().findViewById(R.id.button).performClick();
        assertEquals("groups", shadowOf(app).getNextStartedActivity().getStringExtra("tabFlag"));

        network(false);
        // With no network, deletion stops at a warning dialog before any confirmation.
        click(settings, R.id.deleteAccount);
        assertTrue(dialogText().startsWith("Check Internet Connectivity"));
        network(true);
        // The Users row now names another phone's installation, so after confirmation the screen
        // reports failure and the local self record keeps ME.
        backend.objects("Users").get(0).put("InstallationId", "another-phone");
        click(settings, R.id.deleteAccount);
        dialogButton(R.id.doneButton);
        idleUntil(() -> dialogText().startsWith("Sorry, Try Again"));
        assertTrue(new MySQLiteHelper(app).getSelfDetail().getPhoneNum().equals(ME));
    }
}
