/*
 * Lets the user pick one locally stored group and then opens EditGroup for it. onCreate loads the
 * groups through MySQLiteHelper, wraps each one as a GroupDetailsParse in gdList, and attaches the
 * inner AdapterCLass. That adapter draws a radio button per group in a grid and keeps the
 * activity's checkedList holding the chosen group's lower-cased name. The done button sends
 * checkedList.get(0) onward. checkedList is saved and restored with the instance state so a
 * selection survives recreation. If there are no groups, a different layout offers to create a
 * group or to return to the tabs. Back presses are ignored.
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
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.database.Group;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.CreateGroupActivity;
import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class EditGroupActivity extends Activity {

	Button btnClosePopup;
	private GridView contactList;
	public List<ContactsDetailsParse> contactsList;
	public List<ContactsDetailsParse> contactsListParse;
	public List<ParseObject> currentUser;
	private GridView groupList;
	private List<ContactsDetailsParse> contactDetailsList = new ArrayList<ContactsDetailsParse>();
	public List<GroupDetailsParse> groupsList;
	private List<ContactsDetailsParse> groupDetailsList = new ArrayList<ContactsDetailsParse>();
	PopupWindow pwindo;
	public List detailsList = new ArrayList();
	final ArrayList<GroupDetailsParse> gdList = new ArrayList<GroupDetailsParse>();
	TextView groupName;
	ImageButton nextButton;
	ImageButton cancelButton;
	
	/**
	 * Holds the selected group's name in lower case, and entry 0 is what the done button forwards.
	 * While a row is drawn it can briefly hold two copies.
	 */
	ArrayList<String> checkedList = new ArrayList<String>();

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the adapter is already attached. Because the adapter reads
		// this outer field on every getView, the restored list is used on the next redraw.
		checkedList = savedInstanceState.getStringArrayList("checkedList");

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Saving the list keeps the chosen group across recreation, for example a rotation.
		savedInstanceState.putStringArrayList("checkedList", checkedList);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_group);
		groupList = (GridView) findViewById(R.id.gridview);
		nextButton = (ImageButton) findViewById(R.id.doneButton);
		cancelButton = (ImageButton) findViewById(R.id.cancelButton);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.actionbar_custom_title, null);

		TextView title = (TextView) actionBarLayout
				.findViewById(R.id.program_title);

		title.setText("Select Group");

		actionBar.setCustomView(actionBarLayout, layout);
		Button home = (Button) actionBarLayout.findViewById(R.id.button);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent intent = getIntent();
				final Intent nextScreen = new Intent(EditGroupActivity.this,
						TabHostActivity.class);

				nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
				nextScreen.putExtra("tabFlag","groups");
				startActivity(nextScreen);
			}
		});
		MySQLiteHelper db = new MySQLiteHelper(this);
		// Each Group becomes a GroupDetailsParse built from its name, contact list and channel
		// list.
		List<Group> sqlLiteGroups = db.getAllGroups();
		
		if (sqlLiteGroups.size() > 0) {
			
			for (int i = 0; i < sqlLiteGroups.size(); i++) {
				
					GroupDetailsParse cd = new GroupDetailsParse(sqlLiteGroups
							.get(i).getGroupName(), sqlLiteGroups.get(i)
							.getContactlist(), sqlLiteGroups.get(i)
							.getChannelList());
					
					gdList.add(cd);
				}
				
			
			
			if (gdList.size() > 0) {
				AdapterCLass active_adapter = new AdapterCLass(
						EditGroupActivity.this, gdList, checkedList);
				
				groupList.setAdapter(active_adapter);
			
			}

		} else {
			// Swapping the layout makes groupList and nextButton point at views from the discarded
			// edit_group layout.
			setContentView(R.layout.no_edit_groups);
			ImageButton createGroup = (ImageButton) findViewById(R.id.createGroupButton1);
			createGroup.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				Contact mycontact = db.getSelfDetail();
				Intent k = new Intent(
						EditGroupActivity.this,
						CreateGroupActivity.class);
				
				// The phone number comes from the stored self record here, not from the incoming
				// intent.
				k.putExtra("phoneNum", mycontact.getPhoneNum());	
				startActivity(k);	
				}
			});

			cancelButton = (ImageButton) findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					final Intent intent = getIntent();
					final Intent nextScreen = new Intent(EditGroupActivity.this,
							TabHostActivity.class);
					
					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));	
						startActivity(nextScreen);
					

				}
			});
		}
		// This runs in both branches, so cancel always returns to the tab host with the caller's
		// phoneNum. In the empty case it uses the button found in no_edit_groups.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				final Intent intent = getIntent();
				final Intent nextScreen = new Intent(EditGroupActivity.this,
						TabHostActivity.class);
				
				nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));	
					startActivity(nextScreen);
				

			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Only the first entry is sent on. An empty list shows an error dialog instead of
				// moving on.
				int count = checkedList.size();

				if (count > 0) {
					final Intent intent = getIntent();
					final Intent nextScreen = new Intent(
							EditGroupActivity.this, EditGroup.class);
					// The name is sent in lower case, so a group called "Team" is sent as "team".
					nextScreen.putExtra("groupName", checkedList.get(0));
					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));			
					startActivity(nextScreen);
					
				} else {
					showErrorMessage("Select Group to Edit");
				}
			}
		});

	}

	/**
	 * Draws one row per group with a radio button and allows a single selection. Clicks and
	 * redraws both update the outer activity's checkedList, not the checkedList parameter.
	 */
	private class AdapterCLass extends BaseAdapter {

		GridView gd;
		private SparseBooleanArray mCheckStates;
		private RadioButton mSelectedRB;
		/**
		 * -1 means no row is selected yet. Together with mSelectedRB it tracks the one checked
		 * button so that picking another row can uncheck it.
		 */
		private int mSelectedPosition = -1;
		private Activity activity;

		ArrayList<GroupDetailsParse> groupcontactListArray = new ArrayList<GroupDetailsParse>();

		boolean[] checkBoxState;

		public int i = 0;

		private LayoutInflater inflater = null;
		private List<String> contacts;

		private List<GroupDetailsParse> contactDetailsList = new ArrayList<GroupDetailsParse>();

		public AdapterCLass(EditGroupActivity mainActivity,
				ArrayList<GroupDetailsParse> gdList,
				ArrayList<String> checkedList) {
			activity = mainActivity;
			this.groupcontactListArray = gdList;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			checkBoxState = new boolean[groupcontactListArray.size()];
			
		}

		public int getCount() {
			return groupcontactListArray.size();
		}

		public Object getItem(int position) {
			return groupcontactListArray.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {

			public TextView name;
			RadioButton radioButton;

		}
	
		 
			

		/**
		 * Reuses a recycled row through its ViewHolder, sets the upper-cased group name, and then
		 * restores the row's checked state from checkedList and mSelectedPosition. Because grid
		 * rows are recycled, the checked state has to be set explicitly on every call.
		 */
		public View getView(final int position, final View convertView,
				ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;
			GroupDetailsParse details = groupcontactListArray.get(position);
			if (convertView == null) {

				vi = inflater.inflate(R.layout.group_list_item_inactive, null);

				holder = new ViewHolder();
				holder.name = (TextView) vi.findViewById(R.id.contactName);
				Typeface font = Typeface.createFromAsset(activity.getAssets(),
						"HelveticaNeueBold.ttf");
				holder.name.setTypeface(font);
				holder.name.setSelected(true);
				holder.radioButton = (RadioButton) vi.findViewById(R.id.radio);
				holder.radioButton.setOnCheckedChangeListener(null);

				// The position tag is later replaced by the group's contact list, both on click
				// and when the selected row is redrawn.
				holder.radioButton.setTag(Integer.valueOf(position));
				holder.name.setSelected(true);

				vi.setTag(holder);

			} else {
				holder = (ViewHolder) vi.getTag();
			}
			Typeface font = Typeface.createFromAsset(activity.getAssets(),
					"HelveticaNeue.ttf");
			holder.name.setTypeface(font);
			holder.name.setText(details.getsqlGroupName().toUpperCase());

			// If the saved first entry matches this row ignoring case, it is swapped for two
			// lower-case copies and the row becomes the selected one. The remove further down
			// then takes one away. For example, ["Team"] becomes ["team","team"] and then ["team"].
			if(checkedList.size()>0)
			{
				if (checkedList.get(0).equalsIgnoreCase(details.getsqlGroupName())) 
				{
					checkedList.remove(0);
					checkedList.add(details.getsqlGroupName().toLowerCase());
					checkedList.add(details.getsqlGroupName().toLowerCase());
					holder.radioButton.setChecked(true);
					mSelectedPosition = position;
					mSelectedRB = holder.radioButton;
					
				}
			}
			
			
			// A click unchecks the radio button selected before, records this row as selected, and
			// replaces entry 0 with this row's lower-cased name. For example, ["alpha"] becomes
			// ["beta"] when the row "Beta" is tapped.
			holder.radioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					RadioButton cb = (RadioButton)v;
			        cb.setTag(details.getsqlContactList());
			        
			        
			        if(position!=mSelectedPosition && mSelectedRB != null){
						mSelectedRB.setChecked(false);
						
		            }
		             
		            mSelectedPosition = position;
		             
		            mSelectedRB = cb;
		             
					
					
					if (checkedList.size() > 0) {
						checkedList.remove(0);
					}
					checkedList.add(groupcontactListArray.get(position).getsqlGroupName().toLowerCase());
				}
			});
	        // Rows that are not selected are unchecked, because a recycled view may still be
	        // checked. This row's lower-cased name is removed once from checkedList, since
	        // ArrayList.remove(Object) drops only the first match.
	        if(mSelectedPosition != position)
	        {
	        	  holder.radioButton.setChecked(false);
	        	  
	        	  checkedList.remove(groupcontactListArray.get(position).getsqlGroupName().toLowerCase());
	        }
	    
	        else
	        {
	        	// On the selected row, this removes one of the two copies added above, which
	        	// leaves checkedList with a single entry.
	        	checkedList.remove(groupcontactListArray.get(position).getsqlGroupName().toLowerCase());
	        	
	        	holder.radioButton.setChecked(true);
	            //If current view is holding selected radio button, assign it to current RadioButton
	            if(mSelectedRB != null && holder.radioButton != mSelectedRB){
	                    mSelectedRB = holder.radioButton;
	            }
	            holder.radioButton.setTag(details.getsqlContactList());
	    }
			
			return vi;
		}

		public void onClick(View arg0) {

		}

		@Override
		public int getItemViewType(int position) {
			// Every row reports type 0, even though two view types are declared.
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
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * The observer hooks do nothing, so notifyDataSetChanged on this adapter would not reach
		 * the grid.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	/**
	 * Shows the given text in a dialog built from the success_message layout, and its done button
	 * closes the dialog.
	 */
	protected void showErrorMessage(String string) {
		LayoutInflater li = LayoutInflater.from(this);
		View deleteDialogView = li.inflate(R.layout.success_message, null);

		final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
		deleteDialog.setView(deleteDialogView);

		TextView text = (TextView) deleteDialogView
				.findViewById(R.id.successMessage);
		text.setText(string);


		View doneButton = deleteDialogView
				.findViewById(R.id.doneButton);

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteDialog.dismiss();

			}
		});
		deleteDialog.show();

	}

}
