/*
 * Tests TabHostActivity. It shows the intro dialog once, stores the dismissal, hosts the friend
 * and group lists inside nested activity groups, colours the tab labels, and offers a drawer of
 * four screens. The nested lookups work because the host's shadows let TabHost and ActivityGroup
 * start real activities. A second start, with a group saved, opens on the Groups tab without the
 * intro.
 */
package com.parse.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.parse.database.Group;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.R;

import host.OnPhone;

import org.junit.Test;

public class TabsTest extends OnPhone {

    @Test
    public void tabsShowFriendsAndGroupsWithTheIntroOnceAndTheDrawer() throws Exception {
        friendUses("Bob", "16505550102");
        addressBook.set("Bob", "+1 650-555-0102");
        signedUp("Ann", ME);
        Intent intent = withMe(TabHostActivity.class);

        TabHostActivity tabs = start(TabHostActivity.class, intent);
        // The intro dialog appears on the first start.
        assertTrue(dialogText().contains("Tap a friend or a group"));
        dialogButton(R.id.introdonebutton);
        // Pressing done stores "false" as the intro flag.
        assertEquals("false", new MySQLiteHelper(app).getIntroMessage());

        TabHost host = tabs.getTabHost();
        assertEquals(0, host.getCurrentTab());
        // Each tab holds an ActivityGroup found by the tab's tag. The list activity sits inside it
        // under its own id.
        Activity friends = ((ActivityGroup) tabs.getLocalActivityManager().getActivity("Friends"))
                .getLocalActivityManager().getActivity("FriendListGroupActivity");
        assertTrue(friends instanceof FriendListContactsActivity);
        assertEquals("BOB", texts(friends.getWindow().getDecorView()));

        host.setCurrentTab(1);
        Activity groups = ((ActivityGroup) tabs.getLocalActivityManager().getActivity("Groups"))
                .getLocalActivityManager().getActivity("GroupsListGroupActivity");
        assertTrue(groups instanceof GroupListActivity);
        TextView friendsTab = host.getTabWidget().getChildAt(0).findViewById(R.id.tab_text);
        TextView groupsTab = host.getTabWidget().getChildAt(1).findViewById(R.id.tab_text);
        // The tab that is not selected is light blue and the selected one is white.
        assertEquals(Color.parseColor("#AFD0FB"), friendsTab.getCurrentTextColor());
        assertEquals(Color.WHITE, groupsTab.getCurrentTextColor());

        ListView drawer = tabs.findViewById(R.id.left_drawer);
        shadowOf(drawer).populateItems();
        // The drawer rows start these screens in this order.
        String[] screens = {"CreateGroupActivity", "EditGroupActivity", "InviteFriendsActivity", "AboutStartedActivity"};
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            assertEquals(screens[i], nextScreen());
            // Taking the intent here removes it from the queue, so the next nextScreen sees only
            // the next row's screen.
            assertEquals(ME, shadowOf(app).getNextStartedActivity().getStringExtra("phoneNum"));
        }

        new MySQLiteHelper(app).addGroup(new Group("team", "-", "bob_16505550102"));
        TabHostActivity again = start(TabHostActivity.class, intent);
        assertEquals(1, again.getTabHost().getCurrentTab());
        // dialogText reads only a dialog that is still showing, so the old intro cannot match
        // here.
        assertFalse(dialogText().contains("Tap a friend"));
    }
}
