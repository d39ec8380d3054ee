/*
 * Shows a screen for editing one saved group: the group name comes from the launching intent, and
 * a grid lists every locally stored contact with a tick box. The bundle passes through an
 * AsyncTask whose onPostExecute does all the wiring on the main thread: it sets up the action bar,
 * loads the group from SQLite and binds the grid adapter. The adapter and the buttons share
 * checkedList, which holds the selected members as "name_phone" strings and survives activity
 * recreation through the instance state. Saving writes the new name and members to SQLite and then
 * to the Parse GroupDetailsParse row. Deleting removes that row, prunes it from the user's
 * groupList, and then deletes the local group.
 */
package com.parse.tabs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.database.Group;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class EditGroup extends Activity {

	EditText selectText;
	private GridView contactList;
	TextView groupNameText;
	public List detailsList = new ArrayList();
	private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
	private List<ContactsDetailsParse> groupDetailsList = new ArrayList<ContactsDetailsParse>();
	ArrayList<String> phoneContacts = new ArrayList<String>();
	/**
	 * Filled by updateGroupParse with bare phone numbers and matching user channels and sent to
	 * Parse; the callback only appends, so entries from earlier saves in the same activity stay in
	 * the lists.
	 */
	ArrayList<String> groupContacts = new ArrayList<String>();
	ArrayList<String> groupChannels = new ArrayList<String>();
	public List allPhoneContacts = new ArrayList();
	public List<ParseObject> currentUser;
	
	final ArrayList<GroupDetailsParse> gdList = new ArrayList<GroupDetailsParse>();
	PopupWindow pwindo;
	Button btnClosePopup;
	ImageButton doneButton,cancelButton,deleteGroup,editGroupName,cancelActionButton;
	Button appLogoButton;
	public List<GroupDetailsParse> groupsList;
	public List<ContactsDetailsParse> contactsListParse;
	EditText groupName;
	List contactsList;
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	 super.onRestoreInstanceState(savedInstanceState);
	 // Replaces the whole selection with the saved one, so ticks made before recreation come back
	 // rather than the stored membership.
	 checkedList = savedInstanceState.getStringArrayList("checkedList");
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	 // Stores the "name_phone" strings exactly as kept, so no case or format changes are made on
	 // the round trip.
	 savedInstanceState.putStringArrayList("checkedList", checkedList);
	 super.onSaveInstanceState(savedInstanceState);
	}
	/**
	 * Selected group members as "name_phone" strings; the adapter reads it to tick boxes and edits
	 * it on clicks, and the done button and updateGroupParse read it on save.
	 */
	ArrayList<String> checkedList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		// The background step only hands the bundle back, so onPostExecute runs every findViewById
		// and listener setup on the main thread once the task completes.
		new myAsyncTask().execute(savedInstanceState);
		// The keyboard starts hidden; tapping the title switches the mode to visible while the
		// name is edited.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Left empty, so the back key does nothing; the user leaves only through buttons that start
	 * another activity.
	 */
	@Override
    public void onBackPressed() {
    }
	
	/**
	 * Shows a modal dialog with the given text; its done button always opens the groups tab of
	 * TabHostActivity, even when the text reports an error such as lost connectivity.
	 */
	protected void  showSuccessMessage(String successMessage){

		LayoutInflater factory = LayoutInflater.from(EditGroup.this);
		final View deleteDialogView = factory.inflate(R.layout.success_message, null);
		final AlertDialog deleteDialog = new AlertDialog.Builder(EditGroup.this).create();
		deleteDialog.setView(deleteDialogView);
		TextView text = (TextView)deleteDialogView.findViewById(R.id.successMessage);
		ImageView image = (ImageView)deleteDialogView.findViewById(R.id.imageView1);
		// Only the exact text "Group deleted", with case ignored, switches the icon; every other
		// message keeps the layout's default image.
		if(successMessage.equalsIgnoreCase("Group deleted")){
		image.setImageResource(R.drawable.ic_action_action_done);
		}
		text.setText(successMessage);
		deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				Intent intent = getIntent();
				Intent nextScreen = new Intent(EditGroup.this, TabHostActivity.class);
				// Forwards the phone number from the launching intent, so the next screen gets the
				// same user even if the extra is null.
				nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
				nextScreen.putExtra("tabFlag", "groups");
				startActivity(nextScreen);
			}

		});
		deleteDialog.show();
	}
	
	
	
	/**
	 * Shows the message as a full-width custom toast and at once opens the groups tab; a toast is
	 * not tied to this window, so it stays on screen while the next activity starts.
	 */
	protected void initiatePopWindow(String message) {
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.popup_screen,(ViewGroup) findViewById(R.id.popup_element));
        layout.setBackgroundResource(R.color.White);
        TextView text = (TextView) layout.findViewById(R.id.txtView);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        Intent intent = getIntent();
		Intent nextScreen = new Intent(EditGroup.this, TabHostActivity.class);
		nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
		nextScreen.putExtra("tabFlag", "groups");
		startActivity(nextScreen);
		
        
        }
	
	/**
	 * Group members parsed from the stored contact string; the adapter receives it, but the ticks
	 * follow checkedList.
	 */
	ArrayList<String> contactListArray = new ArrayList<String>();
	ArrayList<String> channelListArray = new ArrayList<String>();
	/**
	 * Every locally stored contact as "name_phone", one entry per grid cell in database order.
	 */
	ArrayList<String> sqlLiteContactsStringArray = new ArrayList<String>();
	
	/**
	 * Runs the screen setup after a background step that does nothing but return the bundle it was
	 * given.
	 */
	class myAsyncTask extends AsyncTask<Bundle, Void, Bundle> {
		private ArrayList<Contact> phoneContactList = new ArrayList<Contact>();
		List<ParseObject> grList;
		private EditText title;
		Bundle savedInstanceState;
		
		public myAsyncTask() {
		}
		
		public myAsyncTask(EditGroup mainActivity) {
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			}
		@Override
		protected Bundle doInBackground(Bundle... params) {
			// Kept in a field so displayFeed can tell a fresh start (null) from a recreation.
			savedInstanceState = params[0];
			return savedInstanceState;
		}
		
		
		
		protected void onPostExecute(final Bundle savedInstanceState) {
			
			// These two buttons come from the content view; the action bar's own buttons are
			// looked up in actionBarLayout below.
			doneButton = (ImageButton) findViewById(R.id.doneButton);
			cancelButton = (ImageButton) findViewById(R.id.cancelButton);
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			@SuppressWarnings({ "deprecation", "unchecked" })
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
			// Inflated without a parent and installed later with setCustomView, after every
			// listener on it has been set.
			ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
			R.layout.action_edit_group,null);
			title = (EditText) actionBarLayout.findViewById(R.id.program_title);
			cancelActionButton = (ImageButton) actionBarLayout.findViewById(R.id.cancelActionButton);
			appLogoButton = (Button) actionBarLayout.findViewById(R.id.button);
			// Looked up inside the action bar layout, so this is a different view from the content
			// view's doneButton even though both use the same id.
			deleteGroup = (ImageButton) actionBarLayout.findViewById(R.id.doneButton);
			editGroupName = (ImageButton) actionBarLayout.findViewById(R.id.editGroupbutton);
			Intent intent = getIntent();
			// The intent must carry groupName; a missing extra makes toUpperCase throw and the
			// screen never finishes setting up.
			final String groupname = intent.getStringExtra("groupName");
			
			title.setText(groupname.toUpperCase());
			title.setCursorVisible(false);
			
			// Same id as appLogoButton, so this is the same view, and tapping the logo opens the
			// groups tab.
			Button home = (Button) actionBarLayout.findViewById(R.id.button);

			home.setOnClickListener(new OnClickListener() {
				@Override
	    		public void onClick(View v) {
	    			Intent intent = getIntent();
	    			Intent nextScreen = new Intent(EditGroup.this, TabHostActivity.class);
	    			nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
	    			nextScreen.putExtra("tabFlag", "groups");
	    			startActivity(nextScreen);
				
	    		}
			});
			
			// Enters name-editing mode: only the confirm and cancel-edit buttons stay visible, and
			// the title gets a cursor, black text and an input background.
			title.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			EditGroup.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    			deleteGroup.setVisibility(EditText.INVISIBLE);
	    			editGroupName.setVisibility(EditText.VISIBLE);
	    			doneButton.setVisibility(EditText.INVISIBLE);
	    			cancelButton.setVisibility(EditText.INVISIBLE);
	    			cancelActionButton.setVisibility(EditText.VISIBLE);
	    			appLogoButton.setVisibility(EditText.INVISIBLE);
	    			title.setCursorVisible(true);
	    			title.setTextColor(getResources().getColor(R.color.Black));
	    			// setBackground exists only from API 16, so older devices use the deprecated
	    			// setBackgroundDrawable for the same drawable.
	    			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	    				title.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_background));
	    			} else {
	    				title.setBackground(getResources().getDrawable(R.drawable.edittext_background));
	    			}
	    		}
			});
			
	    	
	    	// Confirms the name edit: hides the keyboard and restores the normal title look,
	    	// keeping the typed text until done saves it.
	    	editGroupName.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			InputMethodManager inputManager = (InputMethodManager) EditGroup.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	        inputManager.hideSoftInputFromWindow(EditGroup.this.getCurrentFocus().getWindowToken(),
	    	        InputMethodManager.HIDE_NOT_ALWAYS);
	    	        editGroupName.setVisibility(EditText.INVISIBLE);
	    	        cancelActionButton.setVisibility(EditText.INVISIBLE);
	    			appLogoButton.setVisibility(EditText.VISIBLE);
	    			deleteGroup.setVisibility(EditText.VISIBLE);
	    			title.setCursorVisible(false);
	    			title.setTextColor(getResources().getColor(R.color.Blue));
	    			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	    				title.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_edittext));
	    			} else {
	    				title.setBackground(getResources().getDrawable(R.drawable.transparent_edittext));
	    			}
	    			Intent intent = getIntent();
	    			String groupname = intent.getStringExtra("groupName");
	    			// Compares without case, so "FRIENDS" against a stored "friends" counts as
	    			// unchanged and both done and cancel remain; any real rename hides cancel.
	    			if(!title.getText().toString().toLowerCase().equals(groupname.toLowerCase())){
	    				cancelButton.setVisibility(EditText.INVISIBLE);
	    				doneButton.setVisibility(EditText.VISIBLE);
	    				// With cancel hidden, done is stretched to the full row width.
	    				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    				 
	    		        doneButton.setLayoutParams(params);
	    			}else{
	    				doneButton.setVisibility(EditText.VISIBLE);
		    			cancelButton.setVisibility(EditText.VISIBLE);
	    			}
	    			
	    		}
			});
			
			// Drops the edit by resetting the title to the intent's group name in upper case and
			// restoring both bottom buttons.
			cancelActionButton.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			InputMethodManager inputManager = (InputMethodManager) EditGroup.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	        inputManager.hideSoftInputFromWindow(EditGroup.this.getCurrentFocus().getWindowToken(),
	    	        InputMethodManager.HIDE_NOT_ALWAYS);
	    	        editGroupName.setVisibility(EditText.INVISIBLE);
	    	        cancelActionButton.setVisibility(EditText.INVISIBLE);
	    			appLogoButton.setVisibility(EditText.VISIBLE);
	    			deleteGroup.setVisibility(EditText.VISIBLE);
	    			title.setCursorVisible(false);
	    			title.setTextColor(getResources().getColor(R.color.Blue));
	    			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	    				title.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_edittext));
	    			} else {
	    				title.setBackground(getResources().getDrawable(R.drawable.transparent_edittext));
	    			}
	    			Intent intent = getIntent();
	    			String groupname = intent.getStringExtra("groupName");
	    			title.setText(groupname.toUpperCase());
	    			title.clearFocus();
	    			doneButton.setVisibility(EditText.VISIBLE);
	    			cancelButton.setVisibility(EditText.VISIBLE);
	    		}
			});
			
			deleteGroup.setVisibility(EditText.VISIBLE);
			// Asks for confirmation in a custom dialog; only the dialog's done button with a live
			// network starts the Parse delete chain.
			deleteGroup.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			final MySQLiteHelper db = new MySQLiteHelper(EditGroup.this);
	    			final Intent intent = getIntent();
	    			LayoutInflater factory = LayoutInflater.from(EditGroup.this);
	    	        final View deleteDialogView = factory.inflate(R.layout.delete_dialog, null);
	    	        final AlertDialog deleteDialog = new AlertDialog.Builder(EditGroup.this).create();
	    	        deleteDialog.setView(deleteDialogView);
	    	        TextView tv = (TextView)deleteDialogView.findViewById(R.id.textView1);
	    	        TextView tv2 = (TextView)deleteDialogView.findViewById(R.id.textView2);
	    	        tv2.setText("");
	    	        tv.setText("Are you sure you want to delete group ?");
	    	        deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new OnClickListener() {

	    				@Override
	    				public void onClick(View v) {
	    					ConnectivityManager cm =
	    					        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    					NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    					// The dialog is dismissed only when online; offline the message dialog
	    					// opens on top, and its button leaves the screen.
	    					if (netInfo != null && netInfo.isConnected()) {
	    						deleteGroupParse(db,intent);
	    						deleteDialog.dismiss();
	    					}else{
	    						showSuccessMessage("Check Internet Connectivity");
	    					}
	    					
	    				}
	    				
	    			});
	    			deleteDialogView.findViewById(R.id.cancelButton).setOnClickListener(new OnClickListener() {

	    				@Override
	    				public void onClick(View v) {
	    					deleteDialog.dismiss();
	    				}
	    			});
	    	        deleteDialog.show();
	    		}

			});
			actionBar.setCustomView(actionBarLayout,layout);
			// Runs after the action bar is set up and before the bottom buttons get their
			// listeners.
			displayFeed();
			cancelButton.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			// Discards all changes by opening EditGroupActivity with only the phone
	    			// number.
	    			Intent intent = getIntent();
	    			Intent nextScreen = new Intent(EditGroup.this, EditGroupActivity.class);
	    			nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
	    			startActivity(nextScreen);
	    		}
			});
			// Saves name and members: SQLite first, then a Parse update that runs in the
			// background while the toast and navigation happen right away.
			doneButton.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			List<String> groupContacts = new ArrayList<String>();
	    			List<String> groupChannels = new ArrayList<String>();
	    			// Copies checkedList so the stored contact string holds the same "name_phone"
	    			// entries, in selection order.
	    			int count = checkedList.size();
	    			for (int i = 0; i <count; i++) {
	    				groupContacts.add(checkedList.get(i));
	    			}
	    			// This local groupChannels list is always empty here, so the stored channel
	    			// string is "".
	    			String channelList = convertArrayToString(groupChannels);
	    			String contactList = convertArrayToString(groupContacts);
    				final MySQLiteHelper db = new MySQLiteHelper(EditGroup.this);
    				final Intent intent = getIntent();
    				// The new name is trimmed and lowercased, matching how groups are looked up by
    				// lowercased name.
    				Group group = new Group(title.getText().toString().trim().toLowerCase(), channelList,
    						contactList);
	    			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    			NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    			if (netInfo != null && netInfo.isConnected()) {
	    				// The row is found by the old name from the intent, lowercased, since the
	    				// title may hold a new one.
	    				db.updateGroup(group,intent.getStringExtra("groupName").toLowerCase());
	    				db.close();
	    				updateGroupParse();
	    				initiatePopWindow("Group has been modified");
	    			}else{
	    				showSuccessMessage("Check Internet Connectivity");
	    			}
	    		}

			});
		}
		
		/**
		 * Builds the Parse member list from checkedList: finds active users whose phone is
		 * selected, collects their channels, then rewrites the group row found by the old name.
		 */
		protected void updateGroupParse() {
			
				ParseACL acl = new ParseACL();
				acl.setPublicReadAccess(true);
				acl.setWriteAccess(ParseUser.getCurrentUser(), true);
				final Intent intent = getIntent();
				ParseQuery<ParseObject> que = ParseQuery.getQuery("Users");
				que.whereEqualTo("userActive", true);
				List<String> phones = new ArrayList<String>();
				for (String s : checkedList)
					phones.add(s.substring(s.lastIndexOf("_") + 1));
				que.whereContainedIn("userPhone", phones);
				que.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> objects, ParseException e) {
						if (e == null) {
							// When no selected phone belongs to an active user, nothing is written
							// to Parse, while the local update has already happened.
							if (objects.size() > 0) {

								int count = checkedList.size();
								for (int i = 0; i <count; i++) {
									String s = checkedList.get(i);
									// Writes to the activity-level list, not the local one in the
									// done handler, which is out of scope here.
									groupContacts.add(s.substring(s.lastIndexOf("_") + 1));
								}
								for (int i = 0; i < objects.size(); i++) {
									// Only users whose phone is among the selected members add
									// their userChannel.
									if(groupContacts.contains(objects.get(i).get("userPhone").toString())){
										groupChannels.add(objects.get(i).get("userChannel").toString());
									}
								}
								
								ParseQuery<ParseObject> query = ParseQuery.getQuery("GroupDetailsParse");
								// Matches the name exactly as stored in the intent, not
								// lowercased, together with this installation and phone.
								query.whereEqualTo("groupName", intent.getStringExtra("groupName"));
								query.whereEqualTo("InstallationId",ParseInstallation.getCurrentInstallation()
												.getInstallationId());
								query.whereEqualTo("userPhone", intent.getStringExtra("phoneNum"));
								query.findInBackground(new FindCallback<ParseObject>() {

							
									public void done(List<ParseObject> objects,ParseException e) {
										if (e == null){
											if (objects.size() > 0) {
												// Only the first match is updated; the name,
												// channels and contacts replace the old values, and
												// any save error is ignored.
												String objectId = objects.get(0).getObjectId();
												ParseObject group = ParseObject.createWithoutData("GroupDetailsParse", objectId);
												group.put("groupName", title.getText().toString().trim().toLowerCase());
												group.put("channelList", groupChannels);
												group.put("contactList", groupContacts);
												group.saveInBackground(new SaveCallback() {
													
													@Override
													public void done(ParseException e) {
														
													}
												});
											}
										}
									}
								});
								
							}
						}
					}
				});
		}

		/**
		 * Deletes the group in order: find its Parse row, load the user's groupList, delete the
		 * row, save the pruned list, and only then delete the local group.
		 */
		protected void deleteGroupParse(final MySQLiteHelper db, final Intent groupIntent) {
				final Intent intent = getIntent();
				ParseQuery<ParseObject> query = ParseQuery.getQuery("GroupDetailsParse");
				query.whereEqualTo("groupName", intent.getStringExtra("groupName"));
				query.whereEqualTo("InstallationId",ParseInstallation.getCurrentInstallation()
								.getInstallationId());
				query.whereEqualTo("userPhone", intent.getStringExtra("phoneNum"));
				query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> objects,ParseException e) {
						// If the query fails or finds nothing, no message is shown and the dialog
						// is already closed.
						if (e == null && objects.size() > 0) {
							// delete parse object from user list
							final String objectId = objects.get(0).getObjectId();
							final Intent intent = getIntent();
							ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
							query.whereEqualTo("InstallationId",ParseInstallation.getCurrentInstallation().getInstallationId());
							query.whereEqualTo("userPhone", intent.getStringExtra("phoneNum"));
							// include makes the groupList entries arrive as fetched objects, so
							// their object ids can be read and compared.
							query.include("groupList");
							query.findInBackground(new FindCallback<ParseObject>() {
								
								public void done(final List<ParseObject> objects, ParseException e) {
									if (e != null || objects.isEmpty()) {
										showSuccessMessage("Sorry Network Error ! Please try again");
										return;
									}
									// The list is taken from the first matching user only.
									final List groupList = objects.get(0).getList("groupList");
									for(int i=0;i<groupList.size();i++){
										GroupDetailsParse gd = (GroupDetailsParse) groupList.get(i);
										// Entries whose id equals the deleted row's id are removed
										// from the copy that is saved back.
										if(gd.getObjectId().equals(objectId)){
											groupList.remove(i);
										}
									}
									// The group row is deleted before the user is saved, so a
									// failed save leaves the user pointing at a deleted row and
									// the local group in place.
									ParseObject.createWithoutData("GroupDetailsParse", objectId).deleteInBackground(new DeleteCallback() {

										@Override
										public void done(ParseException arg0) {
											if (arg0 != null) {
												showSuccessMessage("Sorry Network Error ! Please try again");
												return;
											}
											ParseObject user = ParseObject.createWithoutData("Users",
													objects.get(0).getObjectId());
											user.put("groupList", groupList);
											user.saveInBackground(new SaveCallback() {

												@Override
												public void done(ParseException e) {
													if (e == null) {
														// The local delete uses the lowercased name, like
														// every other SQLite lookup here.
														db.deleteGroup(groupIntent.getStringExtra("groupName").toLowerCase());
														showSuccessMessage("Group deleted");
													}
													else{
														showSuccessMessage("Sorry Network Error ! Please try again");
													}
												}
											});
										}
									});
								}
							});
						}
					}
				});
				
			}
		
		/**
		 * Loads the group by lowercased name and fills the grid with all local contacts, ticking
		 * the selected ones.
		 */
		private void displayFeed() {
			contactList = (GridView) findViewById(R.id.gridview);
			final Intent intent = getIntent();
			final MySQLiteHelper db = new MySQLiteHelper(EditGroup.this);
			// Assumes the group exists locally, since its contact and channel strings are read
			// from it at once.
			Group sqlLiteGroup = db.getGroup(intent.getStringExtra("groupName").toLowerCase());
			String contactsList = sqlLiteGroup.getContactlist();
			String channelList = sqlLiteGroup.getChannelList();
			// Stored group members seed checkedList, unless a selection was restored. The grid
			// then shows every locally stored contact and ticks the ones that are in checkedList.
			contactListArray = new ArrayList<String>(convertStringToArray(contactsList));
			channelListArray = new ArrayList<String>(convertStringToArray(channelList));
			if (savedInstanceState == null)
			for(int k=0;k<contactListArray.size();k++){
				checkedList.add(contactListArray.get(k));
			}
			List<Contact> sqlLiteContacts = db.getAllContacts();
			for (int i = 0; i < sqlLiteContacts.size(); i++) {
				sqlLiteContactsStringArray.add(sqlLiteContacts.get(i).getName()+"_"+sqlLiteContacts.get(i).getPhoneNum());
			}
			
			final AdapterCLass active_adapter = new AdapterCLass(EditGroup.this, contactListArray,sqlLiteContactsStringArray, checkedList);
			contactList.setAdapter(active_adapter);
			
		}
	}
	/**
	 * Joins entries with "__,__": ["ann_1","bob_2"] gives "ann_1__,__bob_2", one entry gives
	 * itself, and an empty list gives "".
	 */
	protected String convertArrayToString(List<String> array) {
		String strSeparator = "__,__";
		String str = "";
		for (int i = 0; i < array.size(); i++) {
			str = str + array.get(i);
			if (i < array.size() - 1) {
				str = str + strSeparator;
			}
		}
		return str;
	}

	/**
	 * Reverses convertArrayToString; an entry that itself contains "__,__" would be split in two.
	 */
	private List<String> convertStringToArray(String str) {
		String strSeparator = "__,__";
		// split takes a regex, but the separator has no special characters; an empty string yields
		// one empty entry and trailing empty pieces are dropped.
		String[] arr = str.split(strSeparator);
		// Arrays.asList gives a fixed-size list, which is why displayFeed wraps the results in
		// ArrayLists before using them.
		return Arrays.asList(arr);
	}

	/**
	 * Grid adapter with one cell per local contact; it shares the activity's checkedList and keeps
	 * a per-position tick flag.
	 */
	private class AdapterCLass extends BaseAdapter {

		ArrayList<String> sqlLiteContactsStringArray = new ArrayList<String>();
		ArrayList<String> groupcontactListArray = new ArrayList<String>();
		private Activity activity;
		private LayoutInflater inflater = null;
		private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
		private SparseBooleanArray mCheckStates;

		public AdapterCLass(EditGroup editGroup,ArrayList<String> contactListArray,ArrayList<String> ContactsStringArray, ArrayList<String> checkedList) {
			activity = editGroup;
			groupcontactListArray = contactListArray;
			sqlLiteContactsStringArray = ContactsStringArray;
			mCheckStates = new SparseBooleanArray(10);
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// One flag per contact, fixed at construction, so the contact list must not grow while
			// this adapter is in use.
			checkBoxState = new boolean[sqlLiteContactsStringArray.size()];
		}

		@Override
		public int getCount() {
			return sqlLiteContactsStringArray.size();
		}

		public Object getItem(int position) {
			return sqlLiteContactsStringArray.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		
		boolean[] checkBoxState;

		/**
		 * Binds a recycled or new cell: shows the name in upper case and sets its tick from the
		 * flag and from checkedList.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			final String details;
			details = sqlLiteContactsStringArray.get(position);
			ViewHolder holder;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.friend_list_item_inactive,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) vi.findViewById(R.id.contactName);
				// The bold face set here is replaced by the regular one below on every bind.
				Typeface font = Typeface.createFromAsset(activity.getAssets(),"HelveticaNeueBold.ttf");
				holder.name.setTypeface(font);
				holder.name.setSelected(true);
				holder.checkbox = (CheckBox) vi
						.findViewById(R.id.checkBox1);
				holder.checkbox.setOnCheckedChangeListener(null);
				holder.checkbox.setTag(position);
				holder.name.setSelected(true);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// s1[0] is the text before the first underscore, so a name containing "_" shows only
			// its first part.
			String[] s1 = details.split("_");

			Typeface font = Typeface.createFromAsset(activity.getAssets(),"HelveticaNeue.ttf");
			holder.name.setTypeface(font);
			holder.name.setText(s1[0].toUpperCase());
			
			// Clearing any change listener keeps setChecked from notifying one while the recycled
			// box is reset for this position.
			holder.checkbox.setOnCheckedChangeListener(null);
					holder.checkbox.setChecked(checkBoxState[position]);
					
					// Case is ignored here, so a stored "Ann_1" ticks the cell for "ann_1"; the
					// flag is only ever set to true in this loop.
					for(int j =0;j<checkedList.size();j++) {
						if(checkedList.get(j).equalsIgnoreCase(details)){
							checkBoxState[position]=true;
							holder.checkbox.setChecked(checkBoxState[position]);
						}
					}
			final ViewHolder holder1 = holder;
			// A new click listener is set on each bind, so a recycled box always acts on the
			// current position.
			holder.checkbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;

					if (holder1.checkbox.isChecked() == false) {
						checkBoxState[position] = false;
						// Entries are added in lowercase, and remove matches exactly, so it only
						// drops an entry whose stored form is already lowercase.
						checkedList.remove(sqlLiteContactsStringArray
								.get(position).toLowerCase());
					} else {
						if (cb.isChecked()) {
							checkBoxState[position] = true;
							checkedList.add(sqlLiteContactsStringArray
									.get(position).toLowerCase());
						} else {
							checkBoxState[position] = false;
							if(checkedList.contains(sqlLiteContactsStringArray.get(position))){
								checkedList.remove(sqlLiteContactsStringArray.get(position).toLowerCase());
							}
						}
					}

				}

			});

			return vi;
		}

		public void onClick(View v) {

		}

		public class ViewHolder {
			public TextView name;
			public CheckBox checkbox;
		}

		@Override
		public int getItemViewType(int arg0) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEmpty() {
			// Reports non-empty even when getCount is 0.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int arg0) {
			// Cells take no item clicks, so only the check boxes react to touches.
			return false;
		}

		/**
		 * Registration is ignored, so notifyDataSetChanged on this adapter reaches no observer.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver arg0) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver arg0) {

		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
	}
}
