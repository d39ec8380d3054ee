/*
 * Shows the user's locally stored groups in a grid, reading the self contact and every group from
 * the SQLite helper and wrapping each group in a GroupDetailsParse with one of seven rotating
 * images. When there are no groups it swaps in a different layout whose button opens
 * CreateGroupActivity with the user's phone number. The back key does nothing on this screen.
 */
package com.parse.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.adapter.GroupDetailsAdapter;
import com.parse.database.Group;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.CreateGroupActivity;
import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends Activity
{
	Button createGroup, createGroupSubmit, deleteGroup, deleteDone;
	public  List detailsList = new ArrayList();
	public List<GroupDetailsParse> contactsListParse;
	public List<ParseObject> currentUser;
	public List<GroupDetailsParse> groupsList;
	public List<GroupDetailsParse> contactsList;
	private GridView contactList;
	EditText groupName;
	TextView groupTitle;
	final ArrayList<GroupDetailsParse> gdList = new ArrayList<GroupDetailsParse>();
	ListView friend_list;
	LinearLayout layout;
	private List<Integer> imageList = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list_groups);
		contactList = (GridView) findViewById(R.id.groupsgridview);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// On displays wider than 1024 pixels the grid shows four columns; otherwise the column
		// count from the layout stays.
		if(width>1024) {
			this.contactList.setNumColumns(4);
		}
		int count = 0, dpimg = 0;
		// Fetching local sqlite db
		MySQLiteHelper db = new MySQLiteHelper(this);

		// Reading user data from sqlite db
		Contact myContact = db.getSelfDetail();

		// Reading all groups data from sqlite db
		List<Group> sqlLiteGroups = db.getAllGroups();

		// Building the group list, cycling through the seven group images
		for (int j = 0; j < sqlLiteGroups.size (); j++) {
			// count picks the image and cycles through 0..6, so groups repeat the images in order;
			// for example the eighth group (j = 7) sees count 0 again and gets one_contact.
			if (count == 0)
				dpimg = R.drawable.one_contact;
			else if (count == 1)
				dpimg = R.drawable.two_contact;
			else if (count == 2)
				dpimg = R.drawable.three_contact;
			else if (count == 3)
				dpimg = R.drawable.four_contact;
			else if (count == 4)
				dpimg = R.drawable.five_contact;
			else if (count == 5)
				dpimg = R.drawable.six_contact;
			else if (count == 6) 	
				dpimg = R.drawable.seven_contact;

			// Resetting after 6 keeps count in 0..6, so every group matches one branch above and
			// dpimg is never left at its initial 0.
			if (count == 6)
				count =	0;
			else					
				count++;

			// Each entry carries the group's name, its contact and channel lists, the chosen image
			// and the user's own phone number.
			GroupDetailsParse cd = new GroupDetailsParse(sqlLiteGroups.get(j).getGroupName(), sqlLiteGroups.get(j).getContactlist(), sqlLiteGroups.get(j).getChannelList(), dpimg, myContact.getPhoneNum());

			gdList.add(cd);
		}
		int gdListSize = gdList.size();
		// The adapter is attached only when at least one group exists; otherwise the whole content
		// view is replaced, so contactList is no longer on screen.
		if(gdListSize > 0) {
			GroupDetailsAdapter adapterContacts = new GroupDetailsAdapter(GroupListActivity.this, gdList, myContact.getName(), myContact.getPhoneNum());
			contactList.setAdapter(adapterContacts);
		} else {
			setContentView(R.layout.no_groups);
			ImageButton createGroup = (ImageButton) findViewById(R.id.createGroupButton);
			createGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//create group button
					Contact mycontact = db.getSelfDetail();
					// The self contact is read again when the button is clicked, and its number is
					// passed under "phoneNum".
					final Intent k = new Intent(GroupListActivity.this, CreateGroupActivity.class);
					k.putExtra("phoneNum", mycontact.getPhoneNum());
					startActivity(k);
				}
			});
		}
	}
	/**
	 * The empty override swallows the back key, so this screen cannot be left that way.
	 */
	@Override
	public void onBackPressed() {
		 
	}
}
