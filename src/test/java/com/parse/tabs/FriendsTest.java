/*
 * Exercises the friends tab for Ann, whose friends are Bob and Carol: a tap sends a Starting push,
 * a long press sends her location, and failures, a missing location and friends who have left are
 * reported. Each test works on the friend list activity, nested two ActivityGroups deep under the
 * tab host. It finds a friend's tile by the upper-case name, then reads backend pushes,
 * Notifications rows, dialogs and toasts.
 */
package com.parse.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.parse.database.MySQLiteHelper;
import com.parse.starting.R;

import host.OnPhone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends OnPhone {

    private Activity friends;

    @Before
    public void annAndBob() throws Exception {
        annWithBobAndCarol();
        TabHostActivity tabs = start(TabHostActivity.class, withMe(TabHostActivity.class));
        // The Friends tab is itself an ActivityGroup; the list screen is its child registered
        // under the FriendListGroupActivity id.
        friends = ((ActivityGroup) tabs.getLocalActivityManager().getActivity("Friends"))
                .getLocalActivityManager().getActivity("FriendListGroupActivity");
    }

    private View friend(String name) {
        return row(friends, R.id.gridview, name, R.id.bgImage);
    }

    private static String toast() {
        // Reads the texts shown in the latest toast's view.
        return texts(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void tapTellsTheFriendImStarting() throws Exception {
        friend("BOB").performClick();
        // SENDING shows at once; SENT is checked only after the Notifications row exists.
        assertEquals("SENDING", toast());
        idleUntil(() -> !backend.objects("Notifications").isEmpty());
        // Pushes are keyed by the receiver's installation id, and the alert upper-cases the
        // sender's name.
        assertEquals("ANN is Starting", backend.pushes.get("inst-16505550102").get(0).getString("alert"));
        JSONObject sent = backend.objects("Notifications").get(0);
        assertEquals(ME, sent.getString("SenderPhone"));
        assertEquals("16505550102", sent.getString("ReceiverPhone"));
        assertEquals("inst-16505550102", sent.getString("ReceiverInstallationId"));
        assertEquals("single", sent.getString("NotificationType"));
        assertEquals("SENT", toast());
    }

    @Test
    public void longPressSendsMyLocation() throws Exception {
        lastLocation(friends, 37.3319, -122.0311);
        friend("CAROL").performLongClick();
        idleUntil(() -> !backend.objects("Notifications").isEmpty());
        JSONObject push = backend.pushes.get("inst-16505550103").get(0);
        assertEquals("ANN is @ Cupertino", push.getString("alert"));
        assertEquals("Cupertino", push.getString("city"));
        // The address is the street and the postal code joined by a comma.
        assertEquals("1 Infinite Loop,95014", push.getString("address"));
        assertEquals(37.3319, push.getDouble("latitude"), 1e-9);
        assertEquals(ME, push.getString("userPhone"));
        JSONObject sent = backend.objects("Notifications").get(0);
        assertEquals(ME, sent.getString("SenderPhone"));
        JSONObject location = sent.getJSONObject("Location");
        assertEquals(-122.0311, location.getDouble("longitude"), 1e-9);
        // The location toast is awaited rather than read at once.
        idleUntil(() -> toast().equals("LOCATION SENT"));
    }

    @Test
    public void placeNamesKeepTheirLettersAndAPlaceOutsideTownsIsSent() throws Exception {
        lastLocation(friends, 47.3769, 8.5417);
        friend("CAROL").performLongClick();
        idleUntil(() -> backend.objects("Notifications").size() == 1);
        // The umlaut must survive into the alert text.
        assertEquals("ANN is @ Zürich", backend.pushes.get("inst-16505550103").get(0).getString("alert"));

        // A point with no town must still produce a push, with only the road and postal code as
        // its address.
        lastLocation(friends, 36.2300, -116.7700);
        friend("CAROL").performLongClick();
        idleUntil(() -> backend.objects("Notifications").size() == 2);
        assertEquals("Badwater Rd,92328", backend.pushes.get("inst-16505550103").get(1).getString("address"));
    }

    @Test
    public void sendFailuresAreToldAndNotRecorded() throws Exception {
        // A failing Users lookup stops both the tap and the long press, and a failing push stops
        // the tap; none of them leaves a Notifications row or drops a contact.
        backend.failing = "GET classes/Users";
        friend("BOB").performClick();
        idleUntil(() -> dialogText().startsWith("Sorry Network Error ! Please try again"));
        dialogButton(R.id.doneButton);
        friend("BOB").performLongClick();
        idleUntil(() -> dialogText().startsWith("Sorry Network Error ! Please try again"));
        dialogButton(R.id.doneButton);
        backend.failing = "POST push";
        friend("BOB").performClick();
        idleUntil(() -> dialogText().startsWith("Sorry Network Error ! Please try again"));
        assertTrue(backend.objects("Notifications").isEmpty());
        assertEquals(2, new MySQLiteHelper(app).getAllContacts().size());
    }

    @Test
    public void notAUserNoLocationAndNoNetworkAreTold() throws Exception {
        friend("BOB").performLongClick();
        // No location provider is enabled yet, so the long press asks for location services.
        idleUntil(() -> dialogText().startsWith("Turn on Location Services"));
        dialogButton(R.id.doneButton);
        LocationManager locations = (LocationManager) friends.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        // Once a location arrives, the screen must stop listening for updates.
        idleUntil(() -> shadowOf(locations).getLocationUpdateListeners().isEmpty());

        network(false);
        friend("BOB").performClick();
        // Offline, the dialog is already there without idling.
        assertTrue(dialogText().startsWith("Check Internet Connection"));
        dialogButton(R.id.doneButton);
        network(true);

        // With Bob's row deactivated, the dialog leads to restarting the tabs for Ann, Bob is
        // dropped from the local contacts and no push goes out.
        userRow("16505550102").put("userActive", false);
        friend("BOB").performClick();
        idleUntil(() -> dialogText().startsWith("User is not using Starting"));
        dialogButton(R.id.doneButton);
        assertEquals("TabHostActivity", nextScreen());
        assertEquals(ME, shadowOf(app).getNextStartedActivity().getStringExtra("phoneNum"));
        assertEquals(1, new MySQLiteHelper(app).getAllContacts().size());
        assertTrue(backend.pushes.isEmpty());

        userRow("16505550103").put("userActive", false);
        friend("CAROL").performLongClick();
        // For a long press the dialog names the friend; afterwards the grid is empty, since Bob
        // was already dropped.
        idleUntil(() -> dialogText().startsWith("Carol is not using Starting"));
        dialogButton(R.id.doneButton);
        assertEquals(0, ((android.widget.GridView) friends.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
