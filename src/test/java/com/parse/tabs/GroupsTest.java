/*
 * Exercises groups for Ann, whose friends are Bob and Carol: creating a group through the naming
 * and picking screens, sending a Starting push or a location to every member, editing, deleting
 * and the input checks. Each group is saved as a GroupDetailsParse row that the user's groupList
 * refers to, and in the local database under its lower-cased name, with the trailing space of
 * "Team " gone. The helpers share the steps: createGroup drives the two creation screens,
 * teamOfBobAndCarol prepares a stored group named Team, groupsTab digs the list screen out of the
 * tab host, and groupRow returns the last backend group.
 */
package com.parse.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.parse.database.Group;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.CreateGroupActivity;
import com.parse.starting.R;

import host.OnPhone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GroupsTest extends OnPhone {

    @Before
    public void annWithFriends() throws Exception {
        annWithBobAndCarol();
    }

    /** New Group: the name, then the friends ticked; returns the CreateGroup screen after done. */
    private Activity createGroup(String name, String... members) {
        Activity naming = start(CreateGroupActivity.class, withMe(CreateGroupActivity.class));
        type(naming, R.id.groupName, name);
        click(naming, R.id.nextButton);
        Activity pick = follow();
        for (String member : members) {
            // Each friend is ticked through the checkbox on the tile found by the upper-case name.
            row(pick, R.id.gridview, member, R.id.checkBox1).performClick();
        }
        click(pick, R.id.doneButton);
        // The pick screen is returned so a test can press done again after a failure.
        return pick;
    }

    /** The group saved last. */
    private JSONObject groupRow() {
        // Waits for at least one row, so that index size - 1 is valid.
        idleUntil(() -> !backend.objects("GroupDetailsParse").isEmpty());
        java.util.List<JSONObject> groups = backend.objects("GroupDetailsParse");
        return groups.get(groups.size() - 1);
    }

    private Activity groupsTab() {
        TabHostActivity tabs = start(TabHostActivity.class, withMe(TabHostActivity.class));
        // Started with the user's extras, the tab host must open on tab index 1.
        assertEquals(1, tabs.getTabHost().getCurrentTab());
        return ((ActivityGroup) tabs.getLocalActivityManager().getActivity("Groups"))
                .getLocalActivityManager().getActivity("GroupsListGroupActivity");
    }

    private void teamOfBobAndCarol() {
        createGroup("Team", "BOB", "CAROL");
        // Names are stored lower-cased, so Team is looked up as team.
        idleUntil(() -> new MySQLiteHelper(app).groupExist("team"));
        // Clearing the started activities keeps the move to the tabs after creation from being
        // read by a later nextScreen.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void createStoresTheGroupForTheUserAndLocally() throws Exception {
        Activity naming = start(CreateGroupActivity.class, withMe(CreateGroupActivity.class));
        type(naming, R.id.groupName, "Team ");
        click(naming, R.id.nextButton);
        Activity pick = follow();
        // Cancel on the pick screen returns to naming with the typed name kept, trailing space and
        // all.
        click(pick, R.id.cancelButton);
        Activity back = follow();
        assertEquals("Team ", ((EditText) back.findViewById(R.id.groupName)).getText().toString());

        // While the user update fails, the group must not be stored locally; done on the same pick
        // screen then retries.
        backend.failing = "PUT classes/Users";
        pick = createGroup("Team ", "BOB", "CAROL");
        idleUntil(() -> dialogText().startsWith("Sorry Network Error ! Please try again"));
        assertFalse(new MySQLiteHelper(app).groupExist("team"));
        backend.failing = null;
        dialogButton(R.id.doneButton);
        click(pick, R.id.doneButton);
        idleUntil(() -> userRow(ME).has("groupList"));
        assertEquals(1, userRow(ME).getJSONArray("groupList").length());
        JSONObject group = groupRow();
        assertEquals("team", group.getString("groupName"));
        assertEquals(ME, group.getString("userPhone"));
        assertEquals(installationId(), group.getString("InstallationId"));
        // Channels are ch_ plus each member's installation id, in the same member order as
        // contactList and contactNamesList.
        assertEquals("[\"ch_inst-16505550102\",\"ch_inst-16505550103\"]", group.getJSONArray("channelList").toString());
        assertEquals("[\"16505550102\",\"16505550103\"]", group.getJSONArray("contactList").toString());
        assertEquals("[\"Bob\",\"Carol\"]", group.getJSONArray("contactNamesList").toString());
        idleUntil(() -> new MySQLiteHelper(app).groupExist("team"));
        // The user's groupList refers to the new row by its objectId.
        assertTrue(userRow(ME).getJSONArray("groupList").toString().contains(group.getString("objectId")));
        Group local = new MySQLiteHelper(app).getGroup("team");
        // Locally each member is the lower-case name, an underscore and the phone, joined by
        // "__,__", here bob_16505550102 and carol_16505550103.
        assertEquals("bob_16505550102__,__carol_16505550103", local.getContactlist());
        assertEquals("You created a new Group", texts(ShadowToast.getLatestToast().getView()));
        assertEquals("TabHostActivity", nextScreen());

        Activity groups = groupsTab();
        // The list shows the group name upper-cased.
        assertEquals("TEAM", texts(groups.findViewById(R.id.groupsgridview)));
    }

    @Test
    public void tapTellsEveryMemberImStarting() throws Exception {
        teamOfBobAndCarol();
        // The group tile is found by its upper-case name and tapped through its background image.
        row(groupsTab(), R.id.groupsgridview, "TEAM", R.id.bgImage).performClick();
        idleUntil(() -> backend.objects("Notifications").size() == 2);
        // The group alert has two spaces between "is" and "Starting", unlike the single space of
        // the friend alert.
        assertEquals("ANN is  Starting", backend.pushes.get("inst-16505550102").get(0).getString("alert"));
        assertEquals("ANN is  Starting", backend.pushes.get("inst-16505550103").get(0).getString("alert"));
        for (JSONObject sent : backend.objects("Notifications")) {
            assertEquals("team", sent.getString("GroupName"));
            assertEquals(ME, sent.getString("SenderPhone"));
            assertEquals("group", sent.getString("NotificationType"));
            // Each member gets its own Notifications row, tied to that member's installation.
            assertEquals("inst-" + sent.getString("ReceiverPhone"), sent.getString("ReceiverInstallationId"));
        }
    }

    @Test
    public void sendFailuresAreToldAndNotRecorded() throws Exception {
        teamOfBobAndCarol();
        Activity groups = groupsTab();
        // Either failing request, the group lookup or the push, gives the same dialog and records
        // nothing.
        for (String failing : new String[] {"GET classes/GroupDetailsParse", "POST push"}) {
            backend.failing = failing;
            row(groups, R.id.groupsgridview, "TEAM", R.id.bgImage).performClick();
            idleUntil(() -> dialogText().startsWith("Sorry Network Error ! Please try again"));
            dialogButton(R.id.doneButton);
        }
        assertTrue(backend.objects("Notifications").isEmpty());
    }

    @Test
    public void longPressSendsMyLocationToTheGroup() throws Exception {
        teamOfBobAndCarol();
        Activity groups = groupsTab();
        lastLocation(groups, 51.5008, -0.1247);
        row(groups, R.id.groupsgridview, "TEAM", R.id.bgImage).performLongClick();
        idleUntil(() -> !backend.objects("Notifications").isEmpty());
        for (String member : new String[] {"inst-16505550102", "inst-16505550103"}) {
            assertEquals("ANN is @ London", backend.pushes.get(member).get(0).getString("alert"));
        }
        // Only the first row's location is checked; each member's push carries the city.
        assertEquals(51.5008, backend.objects("Notifications").get(0).getJSONObject("Location").getDouble("latitude"), 1e-9);
    }

    @Test
    public void editRenamesAndChangesTheMembers() throws Exception {
        teamOfBobAndCarol();
        Activity choose = start(EditGroupActivity.class, withMe(EditGroupActivity.class));
        // Done with no group chosen is refused with a prompt.
        click(choose, R.id.doneButton);
        assertTrue(dialogText().startsWith("Select Group to Edit"));
        dialogButton(R.id.doneButton);
        // Choosing the group by its radio button and pressing done opens the editor for it.
        row(choose, R.id.gridview, "TEAM", R.id.radio).performClick();
        click(choose, R.id.doneButton);
        Activity edit = follow();
        // The edit screen sets its action bar view later, so wait for it before reading the title.
        idleUntil(() -> edit.getActionBar().getCustomView() != null);
        View bar = edit.getActionBar().getCustomView();
        EditText title = bar.findViewById(R.id.program_title);
        assertEquals("TEAM", title.getText().toString());
        // Members who are already in the group start ticked.
        assertTrue(((android.widget.CheckBox) row(edit, R.id.gridview, "BOB", R.id.checkBox1)).isChecked());

        title.requestFocus();
        title.performClick();
        title.setText("Nobody");
        // Cancel restores the stored name, shown as TEAM, and discards the typed one.
        bar.findViewById(R.id.cancelActionButton).performClick();
        assertEquals("TEAM", title.getText().toString());

        // Unticking Carol, renaming to Crew, confirming the title and pressing done saves the
        // group locally as crew with only Bob and updates the backend row to match.
        row(edit, R.id.gridview, "CAROL", R.id.checkBox1).performClick();
        title.requestFocus();
        title.performClick();
        title.setText("Crew");
        bar.findViewById(R.id.editGroupbutton).performClick();
        click(edit, R.id.doneButton);
        assertEquals("TabHostActivity", nextScreen());
        Group local = new MySQLiteHelper(app).getGroup("crew");
        assertEquals("bob_16505550102", local.getContactlist());
        // The backend update lands after the tabs open, so wait for the renamed row.
        idleUntil(() -> groupRow().optString("groupName").equals("crew"));
        assertEquals("[\"16505550102\"]", groupRow().getJSONArray("contactList").toString());
        assertEquals("[\"ch_inst-16505550102\"]", groupRow().getJSONArray("channelList").toString());
    }

    @Test
    public void selectionsSurviveRecreation() throws Exception {
        teamOfBobAndCarol();
        ActivityController<EditGroupActivity> choose =
                Robolectric.buildActivity(EditGroupActivity.class, withMe(EditGroupActivity.class)).setup();
        row(choose.get(), R.id.gridview, "TEAM", R.id.radio).performClick();
        // recreate puts the activity through a configuration change, and the radio choice must
        // come back.
        choose.recreate();
        assertTrue(((android.widget.RadioButton) row(choose.get(), R.id.gridview, "TEAM", R.id.radio)).isChecked());

        ActivityController<EditGroup> edit =
                Robolectric.buildActivity(EditGroup.class, withMe(EditGroup.class).putExtra("groupName", "team")).setup();
        row(edit.get(), R.id.gridview, "CAROL", R.id.checkBox1).performClick();
        edit.recreate();
        // Carol, once unticked, must stay unticked after recreation, so done saves only Bob.
        assertFalse(((android.widget.CheckBox) row(edit.get(), R.id.gridview, "CAROL", R.id.checkBox1)).isChecked());
        click(edit.get(), R.id.doneButton);
        assertEquals("bob_16505550102", new MySQLiteHelper(app).getGroup("team").getContactlist());
    }

    @Test
    public void deleteRemovesTheGroupEverywhere() throws Exception {
        teamOfBobAndCarol();
        // The objectId is kept to check later that groupList no longer names it.
        String id = groupRow().getString("objectId");
        Activity edit = start(EditGroup.class, withMe(EditGroup.class).putExtra("groupName", "team"));
        idleUntil(() -> edit.getActionBar().getCustomView() != null);
        // The delete confirmation is accepted while the Users lookup fails: an error dialog
        // follows and the local group remains.
        backend.failing = "GET classes/Users";
        edit.getActionBar().getCustomView().findViewById(R.id.doneButton).performClick();
        dialogButton(R.id.doneButton);
        idleUntil(() -> dialogText().startsWith("Sorry Network Error ! Please try again"));
        assertTrue(new MySQLiteHelper(app).groupExist("team"));
        backend.failing = null;
        // On the second attempt, once confirmed, the backend row, its id in groupList and the
        // local group are all gone.
        edit.getActionBar().getCustomView().findViewById(R.id.doneButton).performClick();
        assertTrue(dialogText().startsWith("Are you sure you want to delete group ?"));
        dialogButton(R.id.doneButton);
        idleUntil(() -> dialogText().startsWith("Group deleted"));
        assertTrue(backend.objects("GroupDetailsParse").isEmpty());
        assertFalse(userRow(ME).getJSONArray("groupList").toString().contains(id));
        assertTrue(new MySQLiteHelper(app).getAllGroups().isEmpty());
    }

    @Test
    public void namesAndSelectionsAreChecked() throws Exception {
        Activity naming = start(CreateGroupActivity.class, withMe(CreateGroupActivity.class));
        // Each row holds the typed name and the expected first dialog line; a leading space makes
        // the name invalid.
        String[][] cases = {{"", "Please enter group name"}, {" team", "Please enter valid group name"}};
        for (String[] c : cases) {
            type(naming, R.id.groupName, c[0]);
            click(naming, R.id.nextButton);
            assertEquals(c[1], dialogText().split("\n")[0]);
            // Pressing Enter in the name field runs the same check as the next button.
            naming.findViewById(R.id.groupName).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(c[1], dialogText().split("\n")[0]);
        }
        // Done with nobody ticked is refused.
        Activity pick = createGroup("Team");
        assertEquals("Group cannot be empty", dialogText().split("\n")[0]);
        network(false);
        row(pick, R.id.gridview, "BOB", R.id.checkBox1).performClick();
        click(pick, R.id.doneButton);
        assertEquals("Check Internet Connectivity", dialogText().split("\n")[0]);
        network(true);

        // A group added only to the local database makes the name taken; the next button and the
        // Enter key word the message differently.
        new MySQLiteHelper(app).addGroup(new Group("team", "-", "bob_16505550102"));
        type(naming, R.id.groupName, "Team ");
        click(naming, R.id.nextButton);
        assertEquals("Group Exists", dialogText().split("\n")[0]);
        naming.findViewById(R.id.groupName).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Group already exists", dialogText().split("\n")[0]);

        // Tapping this group, which exists only in the local database, ends in the not-using
        // dialog.
        row(groupsTab(), R.id.groupsgridview, "TEAM", R.id.bgImage).performClick();
        idleUntil(() -> dialogText().startsWith("User is not using Starting"));
    }
}
