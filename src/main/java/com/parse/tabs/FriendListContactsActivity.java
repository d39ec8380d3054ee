/*
 * Shows the user's locally stored contacts in a grid and reloads them from the database on a
 * swipe-down gesture. onCreate reads all contacts and the user's own record through
 * MySQLiteHelper. It turns each contact into a ContactsDetailsParse with the same placeholder
 * image and hands them to ContactDetailsAdapter together with the user's name and phone number.
 * getUpdatedContacts repeats that conversion for each refresh, and the grid gets a new adapter
 * each time. With no contacts, the no_contacts layout is shown with an invite button instead. Back
 * presses are ignored.
 */
package com.parse.tabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.adapter.ContactDetailsAdapter;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendListContactsActivity extends Activity  {

	private TextView latitudeField;
	private TextView longitudeField;
	private LocationManager locationManager;
	private String provider;
	private ProgressDialog pd;
	private GridView contactList;
	ContactDetailsAdapter adapterContacts;
	public List<ParseObject> currentUser;
	public List<ContactsDetailsParse> contactsListParse;
	private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
	private List<ContactsDetailsParse> searchDetailsList = new ArrayList<ContactsDetailsParse>();
	public List<GroupDetailsParse> groupsList;
	public List<ContactsDetailsParse> contactsList;
	ListView friend_list;

	public List detailsList = new ArrayList();
	final ArrayList<GroupDetailsParse> gdList = new ArrayList<GroupDetailsParse>();

	Button createGroupSubmit;

	TextView groupTitle;
	EditText groupName;


	Button createGroup;
	SwipeRefreshLayout mSwipeRefreshLayout;
	ArrayList<HashMap<String, ContactsDetailsParse>> searchResults;
	ArrayList<HashMap<String, ContactsDetailsParse>> originalValues;
	EditText searchText;
	ImageButton searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list_contacts);

		contactList = (GridView) findViewById(R.id.gridview);
		final MySQLiteHelper db = new MySQLiteHelper(this);

			List<Contact> sqlLiteContacts = db.getAllContacts();
			// mycontact is captured by the refresh listener below, so it must not be reassigned.
			Contact mycontact = db.getSelfDetail();
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			// Screens wider than 1024 pixels get four columns, so a 1080-pixel-wide display gets
			// four. Narrower screens keep the column count set in the layout.
			if(width>1024)
			{  contactList.setNumColumns(4); 
			}

			if (sqlLiteContacts.size() > 0) {
				
					for (int i = 0; i < sqlLiteContacts.size(); i++) {
						// Every contact gets the same placeholder drawable.
						int imageResourceNum = R.drawable.five_contact;
						ContactsDetailsParse cd = new ContactsDetailsParse(
								sqlLiteContacts.get(i).getName(), sqlLiteContacts
										.get(i).getPhoneNum(),
								imageResourceNum);

						contactDetailsList.add(cd);
						
					}
				

				if (contactDetailsList.size() > 0) {
					// The last argument is the field's current value. It is null when the adapter
					// is first built, and on a refresh it is the previous adapter.
					adapterContacts = new ContactDetailsAdapter(
							FriendListContactsActivity.this, contactDetailsList, mycontact.getName(),
							getApplicationContext(), mycontact.getPhoneNum(),adapterContacts);
					contactList.setAdapter(adapterContacts);
					// The swipe-refresh listener is set up only when contacts exist.
					mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
					mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

						@Override
						public void onRefresh() {
							refreshContent(mycontact.getName());

						}

						private void refreshContent(String string) {

							
							// This method performs the actual data-refresh
							// operation.
							// The method calls setRefreshing(false) when it's
							// finished.

							final Handler handler = new Handler();
							// A zero delay queues the reload on the main thread to run after
							// onRefresh returns. It then stops the refresh spinner.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// A refresh builds a new adapter from a fresh database read
									// instead of changing the existing list.
									adapterContacts = new ContactDetailsAdapter(
											FriendListContactsActivity.this, getUpdatedContacts(),
											mycontact.getName(), getApplicationContext(), mycontact.getPhoneNum(),adapterContacts);			
									contactList.setAdapter(adapterContacts);
									mSwipeRefreshLayout.setRefreshing(false);
								}
							}, 0);
						}
					});
				}

			}

			else {
				// In this case the swipe-refresh layout is never wired up.
				setContentView(R.layout.no_contacts);
				ImageButton inviteFriends = (ImageButton) findViewById(R.id.inviteButton);
				inviteFriends.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {

						Contact mycontact = db.getSelfDetail();
						Intent k = new Intent(
								FriendListContactsActivity.this, InviteFriendsActivity.class);
						
						k.putExtra("phoneNum", mycontact.getPhoneNum());	
						startActivity(k);	
						}
					});
				
				}
		}

	/**
	 * Returns a new list on every call, and the list is empty when the database has no contacts.
	 */
	private List<ContactsDetailsParse> getUpdatedContacts() {
		final MySQLiteHelper db = new MySQLiteHelper(this);

		List<Contact> sqlLiteContacts = db.getAllContacts();
		List<ContactsDetailsParse> updatedContactDetailsList = new ArrayList<ContactsDetailsParse>();
		
		for (int i = 0; i < sqlLiteContacts.size(); i++) {
			int imageResourceNum = R.drawable.five_contact;
			ContactsDetailsParse cd = new ContactsDetailsParse(
					sqlLiteContacts.get(i).getName(), sqlLiteContacts
							.get(i).getPhoneNum(),
					imageResourceNum);

			updatedContactDetailsList.add(cd);
		}

		return updatedContactDetailsList;
	}

	
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

}
