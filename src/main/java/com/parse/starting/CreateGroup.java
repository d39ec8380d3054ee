/*
 * Lets the user pick contacts from the local SQLite contact table and saves them as a named group
 * on the Parse Users row and in the local database. The group name and phone number arrive as
 * intent extras. onCreate builds the action bar and starts myAsyncTask, whose onPostExecute fills
 * the grid and wires the done and cancel buttons. Ticked contacts collect in checkedList, which
 * the adapter edits and onSaveInstanceState preserves. Done needs at least one pick and a live
 * network. storeGroupParse then appends the group to the current user's groupList, and only a
 * successful save writes the local group and returns to the groups tab.
 */
package com.parse.starting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.database.Group;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.tabs.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateGroup extends Activity implements AdapterView.OnItemClickListener{
		private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
		private List<ContactsDetailsParse> groupDetailsList = new ArrayList<ContactsDetailsParse>();
		public List<ParseObject> currentUser;
		public List detailsList = new ArrayList();
		ImageButton doneButton;
		ImageButton cancelButton;
		public List<ContactsDetailsParse> contactsList;
		public List<GroupDetailsParse> groupsList;
		public List<ContactsDetailsParse> contactsListParse;
		/**
		 * Reused buffer for the Users row's groupList: storeGroupParse clears it, copies the
		 * existing groups in, then appends the new one before saving.
		 */
		final ArrayList<GroupDetailsParse> gdList = new ArrayList<GroupDetailsParse>();
		 PopupWindow pwindo;
		 String[] contacts;
		 String[] channels;
		 EditText groupName;
		 Button btnClosePopup;
		 /**
		  * Contacts the user has ticked, shared by the adapter's checkbox listeners, the done
		  * button and onSaveInstanceState; onPostExecute may replace it with the list restored
		  * from the saved bundle.
		  */
		 ArrayList<ContactsDetailsParse> checkedList= new ArrayList<ContactsDetailsParse>();
		 private GridView groupList;
		 
		
		
		@SuppressLint("NewApi")
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.create_group);
	        ActionBar bar ;
	        bar = getActionBar();
            bar.setDisplayShowCustomEnabled(true);
	        bar.setDisplayShowHomeEnabled(false); 
	        bar.setDisplayShowTitleEnabled(false);
	        bar.setDisplayShowCustomEnabled(true);
	        ActionBar.LayoutParams  layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
	        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_custom_title, null);
	        TextView title = (TextView) actionBarLayout.findViewById(R.id.program_title);
	        title.setText("Select Friends");
	        bar.setCustomView(actionBarLayout,layout);
	        Button home = (Button) actionBarLayout.findViewById(R.id.button);
	        home.setOnClickListener(new View.OnClickListener( ) {
	    	

				@Override
				public void onClick(View v) {
					
					// Returns to the groups tab, forwarding the phone number this screen was
					// started with.
					Intent intent = getIntent();
					Intent nextScreen = new Intent(CreateGroup.this, TabHostActivity.class);
					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
					nextScreen.putExtra("tabFlag", "groups");
					startActivity(nextScreen);
				}
	        });
			// The saved state goes through the task so that onPostExecute, on the UI thread, can
			// restore the ticked contacts.
			new myAsyncTask().execute(savedInstanceState);
	}
		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) { 
		    super.onSaveInstanceState(savedInstanceState); 
		    // Keeps the ticks across recreation such as rotation; onPostExecute reads this key
		    // back, which requires ContactsDetailsParse to be Parcelable.
		    savedInstanceState.putParcelableArrayList("checkedList", checkedList);
		}
		
		/**
		 * Joins the entries with the separator "__,__" placed only between them: ["ann_555",
		 * "bob_777"] gives "ann_555__,__bob_777", and a single entry comes back unchanged.
		 */
		protected String convertArrayToString(List<String> array){
			    String str = "";
			    String strSeparator = "__,__";
			    for (int i = 0;i<array.size(); i++) {
			        str = str+array.get(i);
			        // Do not append the separator after the last element
			        if(i<array.size()-1){
			            str = str+strSeparator;
			        }
			    }
			    return str;
			}
		
		protected void initiatePopWindow1() {
			setContentView(R.layout.transparent_layout);
		}
		
        /**
         * Uses the inflated popup layout as the view of a horizontally stretched toast, then opens
         * the groups tab; it is called after the Parse save succeeds.
         */
        protected void initiatePopWindow() {
    	
    	LayoutInflater inflater = getLayoutInflater(); 
    	View layout = inflater.inflate(R.layout.popup_screen,  (ViewGroup) findViewById(R.id.popup_element)); 
    	layout.setBackgroundResource(R.color.White);
    	TextView text = (TextView) layout.findViewById(R.id.txtView);
    	text.setText("You created a new Group"); 
    	
    	// Toast...
    	Toast toast = new Toast(getApplicationContext());
    	toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0); 
    	toast.setDuration(Toast.LENGTH_SHORT); 
    	toast.setView(layout); 
    	toast.show();
    	
		Intent intent = getIntent();
		Intent nextScreen = new Intent(CreateGroup.this, TabHostActivity.class);
		nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
		nextScreen.putExtra("tabFlag", "groups");
		startActivity(nextScreen);
		
		}
		
		/**
		 * The background step does no work and only hands the bundle on, so all setup happens in
		 * onPostExecute on the UI thread.
		 */
		class myAsyncTask extends AsyncTask<Bundle, Void, Bundle> {
			final HelperActivity helper = new HelperActivity(CreateGroup.this);
			List<ParseObject> grList;
			private String phoneNum;
			private Contact contact;
			Bundle savedInstanceState;
			
			public myAsyncTask() {
			}
			
			public myAsyncTask(CreateGroup mainActivity) {
			}
			
			@SuppressLint("NewApi")
			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected Bundle doInBackground(Bundle... params) {
				savedInstanceState = params[0];
				return savedInstanceState;
			}

			@Override
			protected void onPostExecute(Bundle savedInstanceState) {
				GridView contactList = (GridView) findViewById(R.id.gridview);
				MySQLiteHelper db = new MySQLiteHelper(CreateGroup.this);
				// Every stored contact becomes a grid entry, in the order getAllContacts returns
				// them.
				List<Contact> sqlLiteContacts = db.getAllContacts();
				for(int i=0;i<sqlLiteContacts.size();i++){
					ContactsDetailsParse cd = new ContactsDetailsParse(sqlLiteContacts.get(i).getName(), sqlLiteContacts.get(i).getPhoneNum(), 0);
					contactDetailsList.add(cd);
				}
					
				// Prepare the list view and its adapter
				if(savedInstanceState != null && savedInstanceState.containsKey("checkedList"))
				{
					// After recreation the restored ticks replace checkedList before the adapter
					// is built, so getView can tick the matching rows.
					checkedList = savedInstanceState.getParcelableArrayList("checkedList"); 
					AdapterCLass inactive_adapter = new AdapterCLass(CreateGroup.this,
					    contactDetailsList,checkedList);
				
					contactList.setAdapter(inactive_adapter);
				}	
				else
				{	AdapterCLass inactive_adapter = new AdapterCLass(CreateGroup.this,
				    contactDetailsList,checkedList);
			
				contactList.setAdapter(inactive_adapter);
				} 	
				
					doneButton = (ImageButton) findViewById(R.id.doneButton);
					cancelButton = (ImageButton) findViewById(R.id.cancelButton);
					
					cancelButton.setOnClickListener(
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									System.out.println("CANCEl -------" );
									Intent intent = getIntent();
									// Goes back to the name screen and passes groupName along so
									// that screen refills its text field.
									Intent nextScreen = new Intent(CreateGroup.this, CreateGroupActivity.class);
									nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
									nextScreen.putExtra("groupName", intent.getStringExtra("groupName"));
									startActivity(nextScreen);
									
									
								}
							}	);
					
					doneButton.setOnClickListener(
							new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							System.out.println("DONE CLICKED" );
							List<String> groupContacts = new ArrayList<String>();
							// Each pick becomes lowercase name, underscore, phone: a contact "Ann"
							// with phone "555" gives "ann_555".
							int count = checkedList.size();
							for (int i = 0; i < count; i++) {
							groupContacts.add(checkedList.get(i)
										.getSqluserName().toLowerCase()
										+ "_"+checkedList.get(i).getSqluserPhone());
										
							}
							
						
							
						String contactList=convertArrayToString(groupContacts);
						// An empty selection is rejected before any database or network work.
						if(count>0){
							MySQLiteHelper db = new MySQLiteHelper(CreateGroup.this);
							Intent intent = getIntent();
							
							// The name is trimmed and lowercased, the same form
							// CreateGroupActivity passes to groupExist, so later duplicate checks
							// match what is stored here.
							Group group = new Group(intent.getStringExtra("groupName").trim().toLowerCase(), "-", contactList); 
							ConnectivityManager cm = (ConnectivityManager)
									CreateGroup.this.getSystemService(Context.CONNECTIVITY_SERVICE);

							NetworkInfo netInfo = cm.getActiveNetworkInfo();
							// Without an active connection nothing is saved, either locally or on
							// Parse.
							if (netInfo != null && netInfo.isConnected()) {
								storeGroupParse(checkedList, db, group);
							} else 
							{
							helper.showErrorMessage("Check Internet Connectivity");
						}
						}
						else
							{helper.showErrorMessage("Group cannot be empty");
							}
						}
						});
				

			
			}

			/**
			 * Fetches the Users rows of the selected phones and the current phone, collects the
			 * channels of the selected phones, then appends a new GroupDetailsParse to the
			 * groupList of the row that matches both the current phone and this installation.
			 */
			protected void storeGroupParse(ArrayList<ContactsDetailsParse> checkedList, final MySQLiteHelper db, final Group group) {
				final List<String> groupContacts = new ArrayList<String>();
				final List<String> groupContactsNames = new ArrayList<String>();
				final List<String> groupChannels=new ArrayList<String>();
				
				// Phones and names are added in the same order, so index k of both lists describes
				// the same contact.
				for (int i = 0; i < checkedList.size(); i++) {
					groupContacts.add(checkedList.get(i).getSqluserPhone());
					groupContactsNames.add(checkedList.get(i).getSqluserName());
				}
				ParseACL acl = new ParseACL();
				acl.setPublicReadAccess(true);
				acl.setWriteAccess(ParseUser.getCurrentUser(), true);
				final String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
				ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
				 query.include("groupList");
				// The current user's own phone is added so its row, the one updated below, comes
				// back too; include fetches the groupList entries with each row.
				List<String> phones = new ArrayList<String>(groupContacts);
				phones.add(getIntent().getStringExtra("phoneNum"));
				query.whereContainedIn("userPhone", phones);
			
				query.findInBackground(new FindCallback<ParseObject>() {

					@Override
					public void done(List<ParseObject> objects, ParseException e) {
				
						if (e == null) 
						{ 
							if (objects.size() > 0) {
									int i=0;		
									for (i = 0; i < objects.size(); i++) 
									{
										// Only rows of picked contacts contribute a channel; the
										// current user's row adds none unless its phone was also
										// picked.
										if (groupContacts.contains(objects.get(i).get("userPhone").toString()))
										groupChannels.add(objects.get(i).get("userChannel").toString());
									}
									// Append the new group to the current user's row on this installation
									for(i=0;i<objects.size();i++){
										
									Intent intent = getIntent();
									// Matching the installation id as well as the phone limits the
									// update to the row of this device.
									if (intent.getStringExtra("phoneNum").equals(objects.get(i).get("userPhone").toString())
											&& installationId.equals(objects.get(i).get("InstallationId").toString())) {
									String userPhone=objects.get(i).get("userPhone").toString();
									String ObjId = objects.get(i).getObjectId();

									// gdList is a field, so it is cleared first to drop groups
									// left from an earlier call.
									gdList.clear();
									grList = objects.get(i).getList("groupList");
									if(grList!=null){
										for (int h = 0; h < grList.size(); h++) {
											// Each stored entry is cast to GroupDetailsParse; an
											// entry of any other type would throw
											// ClassCastException here.
											gdList.add((GroupDetailsParse) grList.get(h));
			                           }
										
									}
									
									GroupDetailsParse cd = new GroupDetailsParse();	
									cd.setgroupName(intent.getStringExtra("groupName").trim().toLowerCase());
									cd.setuserPhone(userPhone);
									cd.setInstallationId(ParseInstallation.getCurrentInstallation().getInstallationId());
									cd.setchannelList(groupChannels);
									cd.setcontactList(groupContacts);
									cd.setcontactNamesList(groupContactsNames);
									gdList.add(cd);

									// A pointer-only object identified by the object id sends just
									// the groupList change to the existing row.
									ParseObject user = ParseObject.createWithoutData("Users", ObjId);
									user.put("groupList", gdList);
									
									user.saveInBackground(new SaveCallback() {
										@Override
										public void done(ParseException e) {
												
											// The local group, the toast and the navigation all
											// wait for a successful save.
											if (e != null) {
												helper.showErrorMessage("Sorry Network Error ! Please try again");
												return;
											}
											db.addGroup(group);
											db.close();
											initiatePopWindow(); 
											
										}}); 
									// Returning after the first matching row ends the loop and
									// skips the error message at the end of done.
									return; }}
									
						}
					}
					// Reached on a query error, when no rows come back, or when no row matches
					// both the phone and the installation.
					helper.showErrorMessage("Sorry Network Error ! Please try again");
					}});

			}
		}
		
	
/**
 * Grid adapter that shows each contact's name in upper case beside a checkbox and mirrors ticks
 * into checkedList.
 */
private class AdapterCLass extends BaseAdapter {

		GridView gd;
		private Activity activity;
		private List<ContactsDetailsParse> contacts;
		private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
		public int i = 0;
		private LayoutInflater inflater = null;
		private SparseBooleanArray mCheckStates;
		
		public AdapterCLass(CreateGroup createGroup, List<ContactsDetailsParse> list,
				ArrayList<ContactsDetailsParse> checkedList) {
			 activity = createGroup;
			 contacts = list;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // One tick flag per contact, indexed by grid position; its size is fixed when the
			 // adapter is built.
			 checkBoxState = new boolean[ contacts.size()];
			
		
		}

		public class ViewHolder {
			public TextView name;
			public CheckBox checkbox;
			public ImageView bgImage;
		}
		
		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		 boolean[] checkBoxState;
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			
			final ViewHolder holder;
			final ContactsDetailsParse details = contacts.get(position);
			// Rows are recycled: the holder is created and tagged only for a new row, and later
			// calls reuse its views.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.friend_list_item_inactive, null);
				holder = new ViewHolder();
				holder.name = (TextView) vi.findViewById(R.id.contactName);
				Typeface font = Typeface.createFromAsset(activity.getAssets(), "HelveticaNeueBold.ttf");
				holder.name.setTypeface(font);
				holder.name.setSelected(true);
				holder.checkbox = (CheckBox) vi.findViewById(R.id.checkBox1);
				holder.checkbox.setTag(position);
				holder.name.setSelected(true);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			
				holder.name.setText(details.getSqluserName().toUpperCase());
				// State is reapplied on every call because a recycled row may still show the tick
				// of another position.
				holder.checkbox.setChecked(checkBoxState[position]);
				// Restore the checked state of contacts already selected
				for(int h = 0; h < checkedList.size(); h++)
				{
					// Matching by phone lets entries restored from the saved bundle tick the right
					// rows even though they are different objects.
					if(checkedList.get(h).getSqluserPhone().equals(details.getSqluserPhone()))
					{
					checkBoxState[position] = true;
					holder.checkbox.setChecked(checkBoxState[position]);
					}
				}
				
				holder.checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							CheckBox cb = (CheckBox) v;
							// Ticking appends the contact and unticking removes it, keeping
							// checkedList and checkBoxState in step.
							if (cb.isChecked()) {
								checkBoxState[position] = true;
								checkedList.add(contacts.get(position));
							} else {
								checkBoxState[position] = false;
								if (checkedList.contains(contacts
										.get(position))) {
									checkedList.remove(contacts
											.get(position));
								 }}}
								
								});
				
					return vi;
				}
			

	

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// No row is clickable as a whole; selection happens only through the checkboxes.
			return false;
		}

		public void onClick(View arg0) {
			
			
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
}
