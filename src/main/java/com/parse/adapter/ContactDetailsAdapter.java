/*
 * Backs the friends list: each ContactsDetailsParse becomes a row showing the contact's name in
 * upper case and a button whose background is the contact's image. Tapping the button while a
 * network is connected queries the Parse Users class for an active user with that phone. On a
 * match it pushes "<NAME> is Starting" to that user's channel and, once the send succeeds, stores
 * a Notifications record. Long-pressing runs the same lookup but hands a match to
 * notificationAsyncTask. With no active match, a dialog removes the contact from the local SQLite
 * store, rebuilds the list from what remains and restarts TabHostActivity on its contacts tab.
 */
package com.parse.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SendCallback;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.R;
import com.parse.tabs.FriendListContactsActivity;
import com.parse.tabs.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailsAdapter extends BaseAdapter implements ListAdapter,LocationListener {

	/**
	 * Shared by all instances and incremented each time getView inflates a fresh row, so it counts
	 * inflations rather than rows shown.
	 */
	public static int i=0;
	/**
	 * The list the rows are drawn from; it is the caller's list object itself, so the delete
	 * dialog's clear and refill change the caller's list too.
	 */
	private List<ContactsDetailsParse> contacts;
	private Activity activity;
	private Context context;
	/**
	 * The sender's own name, which goes into the push text, the Notifications record and the
	 * dialogs' flow; userPhone below is the sender's phone.
	 */
	private String myName;
	protected String lat;
	protected String lon;
	protected String city;
	protected String userPhone;
	protected Double latitude;
	protected Double longitude;
	/**
	 * Scratch list rebuilt from the SQLite contacts after a deletion and then copied into
	 * contacts.
	 */
	private List<ContactsDetailsParse> friends = new ArrayList<ContactsDetailsParse>();
	private ContactDetailsAdapter adapterContacts;
	private LayoutInflater inflater=null;
	public ContactDetailsAdapter(Context context, List<ContactsDetailsParse> myContactsList,String name,Context context2, String myPhone,ContactDetailsAdapter adapterContacts2){
		this.context = context;
	}
	/**
	 * The activity supplies the inflater, font assets, connectivity checks and toasts, and through
	 * getParent the context for dialogs and the SQLite helper; myContactsList is kept by
	 * reference.
	 */
	public ContactDetailsAdapter(FriendListContactsActivity friendListContactsActivity, List<ContactsDetailsParse> myContactsList,String name,Context context, String myPhone,ContactDetailsAdapter adapterContacts2){
		activity=friendListContactsActivity;
		contacts = myContactsList;	
		this.context = context;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapterContacts = adapterContacts2;
		myName = name;
		userPhone = myPhone;

	}



	@Override
	public int getCount() {
		return contacts.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {                        
		return position;
	}
	//ViewHolder class declaration
	public static class ViewHolder{
		public TextView name;
		public Button bgImage;
	}
	//List view items onClick perform
	public View getView(final int position, View vi, ViewGroup parent) {
		ViewHolder holder;
		final ContactsDetailsParse details =contacts.get(position);
		// Only a fresh row is inflated and given the bold typeface; a recycled vi already carries
		// both, so its holder is simply read back from the tag.
		if(vi==null){
			vi = inflater.inflate(R.layout.friends_list_item, null);
			holder = new ViewHolder();
			i+=1;
			Typeface font = Typeface.createFromAsset(activity.getAssets(), "HelveticaNeueBold.ttf");
			holder.name =(TextView)vi.findViewById(R.id.contactName);
			holder.name.setTypeface(font);
			holder.bgImage = (Button)vi.findViewById(R.id.bgImage);
			holder.name.setSelected(true);
			holder.bgImage.setBackgroundResource(details.getSqlImage());
			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag(); 
		// Text, background and both listeners are set again on every call because a recycled row
		// may have shown another contact; details is final so the listeners capture this row's
		// contact.
		holder.name.setText(details.getSqluserName().toUpperCase());
		holder.name.setSelected(true);
		holder.bgImage.setBackgroundResource(details.getSqlImage());
		holder.bgImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Check the availability of network
				ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

				// Nothing is queried or sent without a connected active network; the else branch
				// shows a dialog instead.
				if (netInfo != null && netInfo.isConnected()) {
					Context context = activity.getApplicationContext();
					LayoutInflater iInflate = activity.getLayoutInflater();
					// This long toast only says sending has started; the success toast comes later
					// from the push callback.
					View customToastroot =iInflate.inflate(R.layout.notification_sending, null);
					Toast customtoast = new Toast(context);
					customtoast.setView(customToastroot);
					customtoast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
					customtoast.setDuration(Toast.LENGTH_LONG);
					customtoast.show();
					ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
					// Both conditions must hold, so a registered but inactive user is handled the
					// same as no user at all.
					query.whereEqualTo("userPhone", details.getSqluserPhone());
					query.whereEqualTo("userActive", true);
					query.findInBackground(new FindCallback<ParseObject>() {
						@Override
						public void done(List<ParseObject> friendArray, ParseException e) {		
							// A query failure is reported through HelperActivity and stops here,
							// so neither a push nor the not-using dialog follows.
							if (e != null) {
								new HelperActivity(activity.getParent()).showErrorMessage("Sorry Network Error ! Please try again");
								return;
							}
							// Only the first matching user is used if several rows share this
							// phone.
							if(friendArray.size()>0){
								ParsePush push = new ParsePush();
								// userChannel and InstallationId are read with toString, so both
								// fields must be set on the matched row.
								push.setChannel(friendArray.get(0).get("userChannel").toString());
								// For example, myName "abc" gives "ABC is Starting", the same text
								// that is pushed and later saved.
								final String pushMessage = myName.toUpperCase()+" is Starting";
								String friendInstallationId = friendArray.get(0).get("InstallationId").toString();
								push.setMessage(myName.toUpperCase()+" is Starting");
								push.sendInBackground(new SendCallback() {
									@Override
									public void done(ParseException e) {
										if (e != null) {
											new HelperActivity(activity.getParent()).showErrorMessage("Sorry Network Error ! Please try again");
											return;
										}
										Context context = activity.getApplicationContext();
										LayoutInflater iInflate = activity.getLayoutInflater();
										View customToastroot =iInflate.inflate(R.layout.notification_success, null);
										Toast customtoast = new Toast(context);
										customtoast.setView(customToastroot);
										customtoast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
										customtoast.setDuration(Toast.LENGTH_SHORT);
										customtoast.show();					
										// The record is saved from inside the send callback, so it
										// is written only after the push was sent.
										savePushNotification(pushMessage,details.getSqluserPhone(),friendInstallationId,details.getSqluserName(),userPhone,myName);
									}					
								});
							} 
							else {
								showErrorMessage(details.getSqluserPhone(),details.getSqluserName());
							}			
						}

						// Writes one Notifications row holding sender and receiver phone, name and
						// installation id, where the sender's id comes from the current
						// ParseInstallation and the receiver's from the matched user. It is saved
						// in the background with no callback, so a failed save is not reported.
						private void savePushNotification(String pushMessage,String friendPhone,String friendInstallId,String friendName,String myPhone,String myName) {
							ParseObject notifications = new ParseObject("Notifications");
							notifications.put("SenderPhone",myPhone);
							notifications.put("SenderName",myName);
							notifications.put("SenderInstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
							notifications.put("ReceiverPhone",friendPhone);
							notifications.put("ReceiverName",friendName);
							notifications.put("ReceiverInstallationId", friendInstallId);
							notifications.put("PushMessage",pushMessage);
							notifications.put("NotificationType","single");
							notifications.saveInBackground();
						}


						// Takes the phone first and the name second, the opposite order from the
						// long-press version below.
						private void showErrorMessage(final String userPhone, final String userName) {
							// Let the user know that the contact is not using the app
							LayoutInflater deleteDialogInflate = LayoutInflater.from(activity.getParent());
							View deleteDialogView  = deleteDialogInflate.inflate(R.layout.success_message, null);
							final Builder deleteDialogBuilder = new AlertDialog.Builder(activity.getParent());
							final AlertDialog deleteDialog = deleteDialogBuilder.create();
							deleteDialog.setView(deleteDialogView);
							TextView text = (TextView)deleteDialogView.findViewById(R.id.successMessage);
							text.setText("User is not using Starting");
							deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {	

									// Deletes the contact by its phone, then reloads all remaining
									// contacts to rebuild the list, giving every entry the same
									// five_contact image whatever it showed before.
									MySQLiteHelper db = new MySQLiteHelper(activity.getParent());
									db.deleteContact(userPhone);

									db.close();

									List<Contact> contactsList = db.getAllContacts();
									friends.clear();

									for (int i = 0; i < contactsList.size();i++){
										int imageResourceNum = R.drawable.five_contact;
										friends.add(new ContactsDetailsParse(contactsList.get(i).getName(),contactsList.get(i).getPhoneNum(),imageResourceNum));
									}

									// contacts is cleared and refilled in place rather than
									// replaced, so the list shared with the caller stays the same
									// object before the redraw is requested.
									contacts.clear();
									contacts.addAll(friends);
									notifyDataSetChanged();	
									deleteDialog.dismiss();

									// Move back to Activity

									Intent nextScreen = new Intent(activity,TabHostActivity.class);
									// The qualifier is needed because this method's userPhone
									// parameter, the deleted contact's phone, shadows the field
									// that holds the sender's phone.
									nextScreen.putExtra("phoneNum", ContactDetailsAdapter.this.userPhone);
									nextScreen.putExtra("tabFlag","contacts");
									activity.startActivity(nextScreen);
								}

							});
							deleteDialog.show();
						}		
					});
				}
				else{
					// Offline: a dialog whose done button only dismisses it, with no query made.
					LayoutInflater deleteDialogInflate = LayoutInflater.from(activity.getParent());
					View deleteDialogView  = deleteDialogInflate.inflate(R.layout.success_message, null);
					final Builder deleteDialogBuilder = new AlertDialog.Builder(activity.getParent());
					final AlertDialog deleteDialog = deleteDialogBuilder.create();
					deleteDialog.setView(deleteDialogView);
					TextView text = (TextView)deleteDialogView.findViewById(R.id.successMessage);
					text.setText("Check Internet Connection");
					deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {						
							deleteDialog.dismiss();
						}
					});
					deleteDialog.show();
				}		
			}
		});

		// Same connectivity check and lookup as a tap, but a match is handed to
		// notificationAsyncTask with the "friend" mode string instead of a direct push, and no
		// Notifications record is written here.
		holder.bgImage.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {

				ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

				if (netInfo != null && netInfo.isConnected()) {
					Context context = activity.getApplicationContext();
					LayoutInflater iInflate = activity.getLayoutInflater();
					View customToastroot =iInflate.inflate(R.layout.notification_sending, null);
					Toast customtoast = new Toast(context);
					customtoast.setView(customToastroot);
					customtoast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
					customtoast.setDuration(Toast.LENGTH_LONG);
					customtoast.show();

					ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
					query.whereEqualTo("userPhone", details.getSqluserPhone());
					query.whereEqualTo("userActive", true);
					query.findInBackground(new FindCallback<ParseObject>() {
						@Override
						public void done(List<ParseObject> friendArray, ParseException e) {		
							if (e != null) {
								new HelperActivity(activity.getParent()).showErrorMessage("Sorry Network Error ! Please try again");
								return;
							}
							if(friendArray.size()>0){
								// execute gets no arguments; the task receives the name, contact,
								// activity, mode and sender phone through its constructor.
								AsyncTask<ContactsDetailsParse, Void, Location> myAsyncTask = new notificationAsyncTask(myName,details,activity,"friend",userPhone).execute();
							} 
							else {
								showErrorMessage(details.getSqluserName(),details.getSqluserPhone());
							}			
						}

						private void showErrorMessage(final String userName, final String userPhone) {
							// Let the user know that the contact is not using the app
							LayoutInflater deleteDialogInflate = LayoutInflater.from(activity.getParent());
							View deleteDialogView  = deleteDialogInflate.inflate(R.layout.success_message, null);
							final Builder deleteDialogBuilder = new AlertDialog.Builder(activity.getParent());
							final AlertDialog deleteDialog = deleteDialogBuilder.create();
							deleteDialog.setView(deleteDialogView);
							TextView text = (TextView)deleteDialogView.findViewById(R.id.successMessage);
							// Unlike the tap version, this message puts the contact's name before
							// " is not using Starting".
							text.setText(userName +" is not using Starting");
							deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {	

									MySQLiteHelper db = new MySQLiteHelper(activity.getParent());
									db.deleteContact(userPhone);

									db.close();

									List<Contact> contactsList = db.getAllContacts();
									friends.clear();

									for (int i = 0; i < contactsList.size();i++){
										int imageResourceNum = R.drawable.five_contact;
										friends.add(new ContactsDetailsParse(contactsList.get(i).getName(),contactsList.get(i).getPhoneNum(),imageResourceNum));
									}
									contacts.clear();
									contacts.addAll(friends);
									notifyDataSetChanged();	
									deleteDialog.dismiss();

									// Move back to Activity

									Intent nextScreen = new Intent(activity,TabHostActivity.class);
									nextScreen.putExtra("phoneNum", ContactDetailsAdapter.this.userPhone);
									nextScreen.putExtra("tabFlag","contacts");
									activity.startActivity(nextScreen);
								}

							});
							deleteDialog.show();
						}	
					});
				}
				else{
					LayoutInflater deleteDialogInflate = LayoutInflater.from(activity.getParent());
					View deleteDialogView  = deleteDialogInflate.inflate(R.layout.success_message, null);
					final Builder deleteDialogBuilder = new AlertDialog.Builder(activity.getParent());
					final AlertDialog deleteDialog = deleteDialogBuilder.create();
					deleteDialog.setView(deleteDialogView);
					TextView text = (TextView)deleteDialogView.findViewById(R.id.successMessage);
					text.setText("Please Check Internet Connection");
					deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {						
							deleteDialog.dismiss();
						}
					});
					deleteDialog.show();
				}
				// Returning true consumes the long press, so the button's plain click listener
				// does not also fire for it.
				return true;
			}
		});       
       // Each getView call attaches a new row listener bound to this position, replacing the one a
       // recycled view carried.
       vi.setOnClickListener(new OnItemClickListener( position ));

		return vi;
	}

	public void onClick(View arg0) {
	}

	//On List view item click
	private class OnItemClickListener  implements  OnClickListener {           
		/**
		 * The row position handed over by getView when the listener is attached.
		 */
		private int mPosition;
		OnItemClickListener(int position){         
			mPosition = position;
		}

		public void onClick(View arg0) { 
			// Check the availability of network
			ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isConnected()) {
			}
		} 

	}



	/**
	 * Together with isEnabled this reports every row as disabled, so the list does not treat rows
	 * as selectable items and interaction goes through the listeners set in getView.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}



	@Override
	public boolean isEnabled(int position) {
		return false;
	}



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



	/**
	 * Only forwards to BaseAdapter; the delete dialogs call it after refilling contacts.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	
	}



	@Override
	public void onLocationChanged(Location location) {


	}



	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}



	@Override
	public void onProviderEnabled(String provider) {

	}



	@Override
	public void onProviderDisabled(String provider) {

	}



}
