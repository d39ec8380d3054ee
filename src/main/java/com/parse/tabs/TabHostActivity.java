/*
 * Main screen with two tabs, Friends (FriendListGroupActivity) and Groups
 * (GroupsListGroupActivity), plus a navigation drawer and a custom action bar. onCreate reads the
 * local SQLite database: if any groups are stored it opens the Groups tab, otherwise Friends. It
 * shows an intro dialog while the stored intro flag is "true", and the dialog's done button sets
 * that flag to "false". A tab-change listener sets every tab label to the inactive colour and the
 * current tab's label to white. Drawer items open other screens, passing on the "phoneNum" extra
 * from the launching intent.
 */
package com.parse.tabs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.parse.adapter.DrawerItemCustomAdapter;
import com.parse.database.Group;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.CreateGroupActivity;
import com.parse.starting.ObjectDrawerItem;
import com.parse.starting.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class TabHostActivity extends TabActivity {

	/**
	 * Static so other classes can reach the tab widget. It is assigned only in onCreate, so it is
	 * null until this activity has been created.
	 */
	public static TabWidget tabWidget;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mNavigationDrawerItemTitles;
	/**
	 * Set from the local group count in onCreate, not from the launching intent.
	 */
	private String tabFlag;

	private TextView title;

	protected Bitmap roundedImage;

	public static TabHost tabs;

	public boolean checkTabsListener = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_screen);

		Resources res = getResources();

		MySQLiteHelper db = new MySQLiteHelper(TabHostActivity.this);
		db.getSelfDetail();
		// The group count decides the starting tab: at least one stored group gives "groups", zero
		// gives "contacts".
		List<Group> sqlLiteGroups = db.getAllGroups();
		if (sqlLiteGroups.size() > 0) {
			tabFlag="groups";
		} else {
			tabFlag="contacts";
		}
		TabHost tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();

		// set font
		Typeface font1 = Typeface
				.createFromAsset(getAssets(), "HelveticaNeue.ttf");

		// Inflated against the tab widget with attachToRoot false, so the layout params suit the
		// widget while addTab does the actual attaching.
		View tab1 = LayoutInflater.from(this).inflate(
				R.layout.tab_contacts,
				getTabWidget(), false);

		((TextView) tab1.findViewById(R.id.tab_text)).setText("Friends");

		((TextView) tab1.findViewById(R.id.tab_text)).setTypeface(font1);

		View tab2 = LayoutInflater.from(this).inflate(
				R.layout.tab_groups,
				getTabWidget(), false);

		((TextView) tab2.findViewById(R.id.tab_text)).setText("Groups");
		((TextView) tab2.findViewById(R.id.tab_text)).setTypeface(font1);

		// Friends is added first and becomes index 0, Groups becomes index 1. The setCurrentTab
		// calls below depend on this order.
		tabHost.addTab(tabHost
				.newTabSpec("Friends")
				.setIndicator(tab1)
				.setContent(
						new Intent(this, FriendListGroupActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("Groups")
				.setIndicator(tab2)
				.setContent(
						new Intent(this, GroupsListGroupActivity.class)));
		tabHost.setBackgroundColor(getResources().getColor(R.color.tab_blue));

		Intent mainIntent = getIntent();

		// Tab default logic implemented
		if (tabFlag.equals("groups")) {
			tabFlag = "groups";
			tabHost.setCurrentTab(1);
			tabHost.getTabWidget().setDividerDrawable(null);
			/** Tabs with default colors and fonts */
			TextView tv;
			tv = (TextView) tabHost.getTabWidget().getChildAt(0)
					.findViewById(R.id.tab_text);
			tv.setTextColor(Color.parseColor("#AFD0FB"));
			Typeface font = Typeface.createFromAsset(getAssets(),
					"HelveticaNeue.ttf");
			tv.setTypeface(font);
			tv = (TextView) tabHost.getCurrentTabView().findViewById(
					R.id.tab_text);
			tv.setTextColor(Color.parseColor("#FFFFFF"));
			tv.setTypeface(font);
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String arg0) {
					/** Tabs with default colors change on every change */
					Typeface font = Typeface.createFromAsset(getAssets(),
							"HelveticaNeue.ttf");
					// Resets every tab label to the inactive colour and font first, so only the
					// newly current tab ends up white.
					for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
						TextView tv;
						tv = (TextView) tabHost.getTabWidget().getChildAt(i)
								.findViewById(R.id.tab_text);
						tv.setTextColor(Color.parseColor("#AFD0FB"));
						tv.setTypeface(font);
					}
					TextView tv;
					tv = (TextView) tabHost.getCurrentTabView().findViewById(
							R.id.tab_text);
					tv.setTextColor(Color.parseColor("#FFFFFF"));
					tv.setTypeface(font);
				}
			});
		} else {
			// tabFlag can only be "contacts" here. Unlike the groups branch, no initial colouring
			// is applied, so the labels keep their layout colours until the first tab change.
			if (tabFlag.equalsIgnoreCase("contacts"))
				tabHost.setCurrentTab(0);
			tabHost.getTabWidget().setDividerDrawable(null);

			/** Tabs with default colors and fonts */

			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				// This listener loads the typeface once when it is created, whereas the
				// groups-branch listener loads it again on every change.
				Typeface font = Typeface.createFromAsset(getAssets(),
						"HelveticaNeue.ttf");

				@Override
				public void onTabChanged(String arg0) {
					/** Tabs with default colors change on every change */
					for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
						TextView tv;
						tv = (TextView) tabHost.getTabWidget().getChildAt(i)
								.findViewById(R.id.tab_text);
						tv.setTextColor(Color.parseColor("#AFD0FB"));
						tv.setTypeface(font);
					}

					TextView tv;
					tv = (TextView) tabHost.getCurrentTabView().findViewById(
							R.id.tab_text);
					tv.setTextColor(Color.parseColor("#FFFFFF"));
					tv.setTypeface(font);
				}
			});
		}

		/** CODE for intro dialog */
		System.out.println(db.getIntroMessage());
		// The stored flag is compared ignoring case, so "TRUE" also shows the dialog.
		// getIntroMessage must not return null here.
		if (db.getIntroMessage().equalsIgnoreCase("true")) {
			showIntroDialog();
		}

		mTitle = mDrawerTitle = getTitle();
		mNavigationDrawerItemTitles = getResources().getStringArray(
				R.array.nav_drawer_items);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		/** list view in Drawer */
		ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[4];

		drawerItem[0] = new ObjectDrawerItem("New Group");
		drawerItem[1] = new ObjectDrawerItem("Edit Group");
		drawerItem[2] = new ObjectDrawerItem("Invite Friends");
		drawerItem[3] = new ObjectDrawerItem("More");

		DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this,
				R.layout.listview_item_row, drawerItem);

		// custom ListView Adapter
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		mDrawerLayout.setFocusableInTouchMode(false);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The toggle links the drawer to the action bar's home icon. onPostCreate syncs its
		// indicator state, and onOptionsItemSelected passes icon taps to it.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				R.drawable.ic_action_navigation_menu, /*
													 * nav drawer icon to
													 * replace 'Up' caret
													 */
				R.string.drawer_open, /* "open drawer" description */
				R.string.drawer_close /* "close drawer" description */
		) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// The setTitle override below only stores into mTitle and does not call super, so
				// getTitle here returns the title the activity already had.
				getActionBar().setTitle(TabHostActivity.this.getTitle().toString());

			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Actionbar customization
		ActionBar actionBar = getActionBar();
		// The menu icon replaces the app icon, and home is enabled so tapping it reaches
		// onOptionsItemSelected, where the toggle opens or closes the drawer.
		actionBar.setIcon(R.drawable.ic_action_navigation_menu);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		// Inflating through the action bar's themed context makes the custom view use the action
		// bar's theme rather than the activity's.
		LayoutInflater inflater = (LayoutInflater) getActionBar()
				.getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View customActionBarView = inflater.inflate(R.layout.action_layout,
				null);

		// inner text view
		title = (TextView) customActionBarView
				.findViewById(R.id.program_title);
		title.setText("");

		// set custom view layout parameter
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		actionBar.setCustomView(customActionBarView, layoutParams);

	}

	/**
	 * Shows the intro dialog from the intro_dialog layout. Only its done button closes it and
	 * records that the intro has been seen.
	 */
	protected void showIntroDialog() {
		View deleteDialogView = LayoutInflater.from(TabHostActivity.this)
				.inflate(R.layout.intro_dialog, null);

		// create the alert dialog and show it
		final AlertDialog deleteDialog = new AlertDialog.Builder(TabHostActivity.this).create();
		deleteDialog.setView(deleteDialogView);
		TextView t1 = (TextView) deleteDialogView
				.findViewById(R.id.introtextView1);
		TextView t2 = (TextView) deleteDialogView
				.findViewById(R.id.introtextView2);
		deleteDialogView.findViewById(R.id.introdonebutton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MySQLiteHelper db = new MySQLiteHelper(
								TabHostActivity.this);
						// Storing "false" makes the intro check in onCreate skip the dialog on
						// later launches.
						db.updateIntroMessage("false");
						System.out.println(db.getIntroMessage());
						deleteDialog.dismiss();
					}
				});
		deleteDialog.show();
	}

	/**
	 * Keeps the new title in mTitle only; the activity's own title is left unchanged.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item

			mDrawerLayout.closeDrawers();
			Bundle args = new Bundle();
			String phoneNum = getIntent().getStringExtra("phoneNum");

			// Each position opens a different screen with the same "phoneNum" extra. Any position
			// outside 0 to 3 does nothing, though the drawer has already been closed.
			switch (position) {
			case 0:
				Intent newGroup = new Intent(TabHostActivity.this,
						CreateGroupActivity.class);
				newGroup.putExtra("phoneNum", phoneNum);
				startActivity(newGroup);
				break;
			case 1:
				Intent editGroup = new Intent(TabHostActivity.this,
						EditGroupActivity.class);
				editGroup.putExtra("phoneNum", phoneNum);
				startActivity(editGroup);
				break;
			case 2:
				Intent inviteFriends = new Intent(TabHostActivity.this,
						InviteFriendsActivity.class);
				inviteFriends.putExtra("phoneNum", phoneNum);
				startActivity(inviteFriends);
				break;
			case 3:
				// The "More" item opens AboutStartedActivity, the same screen as the done buttons
				// on the settings and web page screens.
				Intent settings = new Intent(TabHostActivity.this,
						AboutStartedActivity.class);
				settings.putExtra("phoneNum", phoneNum);
				startActivity(settings);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle's indicator is synced here rather than in onCreate so it reflects any drawer
		// state restored in between.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event

		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;

		// Reached only when the toggle did not consume the item, such as any menu item other than
		// the home icon.
		return super.onOptionsItemSelected(item);

	}

}
