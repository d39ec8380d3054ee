/*
 * Lists the phone contacts whose numbers are not yet in the local SQLite contacts, lets the user
 * tick some of them, and sends each ticked number to the "inviteFriends" Parse cloud function. The
 * selection lives in checkedList, which the activity and the inner adapter share; it is saved and
 * restored as a parcelable list when the activity is recreated. The action-bar back button and the
 * cancel button go to TabHostActivity with the "phoneNum" extra, and the hardware back key is
 * ignored.
 */
package com.parse.tabs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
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

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteFriendsActivity extends Activity implements AdapterView.OnItemClickListener
{

	PopupWindow pwindo;
	TextView selectText;
	EditText groupName;
	Button btnClosePopup;
	public List<ContactsDetailsParse> contactsListParse;
	public List<GroupDetailsParse> groupsList;
	public List<ContactsDetailsParse> contactsList;
	/**
	 * Contacts shown in the grid, built once in onCreate from phone contacts that are missing from
	 * the local database.
	 */
	private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
	public List<?> detailsList = new ArrayList();
	/**
	 * Phone numbers from the local database, used only as the exclusion set when
	 * contactDetailsList is built.
	 */
	final ArrayList<String> cdList = new ArrayList<String>();
	final ArrayList<String> nonUserList = new ArrayList<String>();
	final ArrayList<GroupDetailsParse> gdList=new ArrayList<GroupDetailsParse>();
	public List<ParseObject> currentUser;
	ImageButton doneButton,cancelButton;
	private GridView contactList;
	/**
	 * The current selection: adapter checkbox clicks add and remove entries, the done button reads
	 * it, and onSaveInstanceState stores it; onCreate may replace it with the restored list.
	 */
	ArrayList<ContactsDetailsParse> checkedList = new ArrayList<ContactsDetailsParse>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.invite_friends);

			contactList = (GridView) findViewById(R.id.inviteGridview);


			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			// To set the action bar layout with back button and title
			ActionBar.LayoutParams layout = 
					new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			ViewGroup actionbarLayout = (ViewGroup) getLayoutInflater().inflate(
					R.layout.actionbar_custom_title, null);
			TextView title = (TextView) actionbarLayout.findViewById(R.id.program_title);
			title.setText("Invite Friends");
			actionBar.setCustomView(actionbarLayout, layout);

			Button back = (Button) actionbarLayout.findViewById(R.id.button);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = getIntent();
		
					Intent nextScreen = new Intent(InviteFriendsActivity.this, TabHostActivity.class);
			        nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
			        nextScreen.putExtra("tabFlag", "groups");
					startActivity(nextScreen);
				}
			});

			MySQLiteHelper db = new MySQLiteHelper(this);

			HelperActivity helper = new HelperActivity(this);
			//fetching all contacts from the phone

			ArrayList<Contact> phoneContacts = helper.getPhoneContacts();
			// Reading all contacts from sqlite local
			List<Contact> sqlLiteContacts = db.getAllContacts();
			// Numbers are compared as exact strings, so the same number stored in a different
			// format counts as a different contact.
			for (int j = 0; j < sqlLiteContacts.size (); j++)
				cdList.add(sqlLiteContacts.get(j).getPhoneNum());
			
			// Phone contacts not yet stored locally can be invited
			for (int k = 0; k < phoneContacts.size (); k++) {
				String match = phoneContacts.get(k).getPhoneNum();
				// contains scans the whole list, so the filter costs phone contacts times local
				// contacts comparisons.
				if (!cdList.contains(match)) {
					ContactsDetailsParse cd = new ContactsDetailsParse(phoneContacts.get(k).getName(),
							phoneContacts.get(k).getPhoneNum(), 0);
					contactDetailsList.add(cd);	
				}
			}

			// All three branches build the same adapter; only the restore branch first replaces
			// checkedList, and it must do so before the adapter is built because getView reads the
			// outer checkedList field.
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("checkedList")) {
					// putParcelableArrayList and getParcelableArrayList need ContactsDetailsParse
					// to be Parcelable; the restored entries are new objects, not the ones held in
					// contactDetailsList.
					checkedList = savedInstanceState.getParcelableArrayList("checkedList");
					AdapterCLass inactive_adapter = new AdapterCLass(this, contactDetailsList, checkedList);
					contactList.setAdapter(inactive_adapter);
				} else {
					AdapterCLass inactive_adapter = new AdapterCLass(this, contactDetailsList, checkedList);
					contactList.setAdapter(inactive_adapter);
				}
			} else {
				AdapterCLass inactive_adapter = new AdapterCLass(this, contactDetailsList, checkedList);
				contactList.setAdapter(inactive_adapter);
			}

			doneButton = (ImageButton)findViewById(R.id.inviteButton);
			cancelButton = (ImageButton)findViewById(R.id.cancelinviteButton);
			
			
			// Cancel returns to TabHostActivity with only "phoneNum", without the tabFlag that the
			// back button adds.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent i=getIntent();
					 Intent nextScreen = new Intent(InviteFriendsActivity.this, TabHostActivity.class);
					 nextScreen.putExtra("phoneNum", i.getStringExtra("phoneNum"));
			         startActivity(nextScreen);
				}
			});
			
			doneButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// One cloud call is made per checked contact. The toast appears in every case,
					// even when nothing is checked and before any call has finished.
					int counter = checkedList.size();
					if (counter > 0) {
						for (int count = 0; count < counter; count++) {
							inviteWhatsapp(checkedList.get(count).getSqluserPhone());
						}
					}

					Toast.makeText(InviteFriendsActivity.this, "Invite Sent!", 
							Toast.LENGTH_LONG).show();
				
				}
			});
								
		}
		
		@Override
		public void onBackPressed() {
			return;
		}

		/**
		 * Puts a "+" in front of the stored number and sends it as the "number" parameter; a
		 * stored "15550100" goes out as "+15550100". The result is only printed.
		 */
		protected void inviteWhatsapp(String sqluserPhone) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("number", "+"+sqluserPhone);
			System.out.println(sqluserPhone);
			// The function runs in the background, and done is called later with either a result
			// or the exception.
			ParseCloud.callFunctionInBackground("inviteFriends", params, new FunctionCallback<String>(){

				@Override
				public void done(String arg0, ParseException e) {
					if (e == null)
						System.out.println("SUCCESS");
					else
						System.out.println("Error----"+e);
					
				}
				
			});
			
		}
		
		/**
		 * getPackageInfo throws NameNotFoundException when WhatsApp is not installed, so the
		 * chooser is never started in that case and a toast is shown instead.
		 */
		protected void inviteWhatsapp()
		{		
			PackageManager pm=getPackageManager();
		    try {
		    	Intent waIntent = new Intent(Intent.ACTION_SEND);
		        waIntent.setType("text/plain");
		        String text = "Start using Starting ! market://details?id=<com.parse.starting>";
		        pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
		        //Check if package exists or not. If not then code in catch block will be called
		        waIntent.setPackage("com.whatsapp");
		        waIntent.putExtra(Intent.EXTRA_TEXT, text);
		        startActivity(Intent.createChooser(waIntent, "Share with"));
		    } catch (PackageManager.NameNotFoundException e) {
		    	Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
		    }
		}

		/**
		 * The grid's item clicks are not used; selection goes through the checkbox listeners in
		 * the adapter.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		/**
		 * Storing checkedList here lets onCreate restore the ticks after recreation, for example
		 * after a rotation.
		 */
		@Override
	    public void onSaveInstanceState(Bundle savedInstanceState)
	    {
	    	super.onSaveInstanceState(savedInstanceState);

	    	savedInstanceState.putParcelableArrayList("checkedList", checkedList);
	    }


	 /**
	  * Grid adapter showing each contact's name in capitals with a checkbox. checkBoxState keeps
	  * each position's tick so that recycled views are redrawn correctly, and ticks are also
	  * synced into the outer checkedList.
	  */
	 private class AdapterCLass extends BaseAdapter {
			public int i = 0;
			private List<ContactsDetailsParse> contacts;
			boolean[] checkBoxState;
			private Activity activity;
			GridView gd;
			private LayoutInflater inflater = null;
			private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
			private SparseBooleanArray mCheckStates;
				
					public AdapterCLass(InviteFriendsActivity createGroup,
							List<ContactsDetailsParse> contactDetailsList, ArrayList<ContactsDetailsParse> checkedList) {
						this.activity = createGroup;
						this.contacts = contactDetailsList;
						this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// The array is sized once, so the contact list must not grow after the
						// adapter is built or the indexing in getView would overrun.
						checkBoxState = new boolean[contacts.size()];
					}

					@Override
					public int getCount() {
						return contacts.size();
					}
					
					@Override
					public boolean isEmpty() {
						// Reports non-empty even when there are no contacts.
						return false;
					}
					
					@Override
					public boolean areAllItemsEnabled() {
						return false;
					}
					
					@Override
					public boolean isEnabled(int position) {
						// Every position is disabled, so the grid's own item clicks never fire;
						// only the checkboxes react.
						return false;
					}

					@Override
					public Object getItem(int position) {
						return contacts.get(position);
					}

					@Override
					public long getItemId(int pos) {
						return pos;
					}
					public void onClick(View arg0) {
					}
					@Override					
					public int getItemViewType(int position) {
						return 0;
					}
					
					@Override
					public int getViewTypeCount() {
						// Two view types are declared, but getItemViewType always returns 0, so
						// only one is ever used.
						return 2;
					}
					
					@Override
					public boolean hasStableIds() {
						return false;
					}
					
					@Override
					public void registerDataSetObserver(DataSetObserver arg0) {
					}
					
					@Override
					public void unregisterDataSetObserver(DataSetObserver arg0) {
					}
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {

						final ViewHolder holder;
						View vi = convertView;
						// To display the details for each case
						ContactsDetailsParse details = contacts.get(position);

						// A row is inflated only when there is no recycled view to reuse; the bold
						// font is loaded from assets each time a row is inflated.
						if (convertView == null) {
							vi = inflater.inflate(R.layout.friend_list_item_inactive, null);
							holder = new ViewHolder();

							holder.name = (TextView) vi.findViewById(R.id.contactName);
							Typeface font = Typeface.createFromAsset(activity.getAssets(), "HelveticaNeueBold.ttf" );
							holder.name.setTypeface(font);
							holder.name.setSelected(true);
							holder.checkbox = (CheckBox) vi.findViewById(R.id.checkBox1);
							holder.checkbox.setTag(Integer.valueOf(position));

			                holder.name.setSelected(true);
							vi.setTag(holder);
						} else
							holder = (ViewHolder) vi.getTag();	
							
						holder.name.setText(details.getSqluserName().toUpperCase());
						// The stored state is applied first; then any contact whose phone string
						// matches an entry in checkedList is forced to checked, which also covers
						// restored entries that are different objects.
						holder.checkbox.setChecked(checkBoxState[position]);
						// Restore the checked state of contacts already selected
						for(int h=0;h<checkedList.size();h++) {
							if(checkedList.get(h).getSqluserPhone().equals(details.getSqluserPhone())){
								checkBoxState[position]=true;
								holder.checkbox.setChecked(checkBoxState[position]);

							}
						}	
						// A fresh listener is set on every bind and captures this call's position.
						// Unchecking uses List.remove(Object), so it depends on
						// ContactsDetailsParse equality and removes only the first match.
						holder.checkbox.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
								final CheckBox cb = (CheckBox) v ;
								if (cb.isChecked()) {
									checkBoxState[position] = true;
									checkedList.add(contacts.get(position));
								} else {
									checkBoxState[position] = false;
									if(checkedList.contains(contacts.get(position))) {
										checkedList.remove(contacts.get(position));

									}

								}
							}
						});

						return vi;
					}
					/**
					 * Caches the row's looked-up views on the row's tag so that getView does not
					 * search for them again on reuse.
					 */
					public class ViewHolder {
						public ImageView bgImage;
						public TextView name;
						public CheckBox checkbox;
					}
					
				}
			
	}
