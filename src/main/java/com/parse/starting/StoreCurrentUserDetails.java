/*
 * Shows a loading screen that finishes sign-up: it fades in a label, runs a timed progress bar and
 * registers the user. storeUserDetailsParse tags the Parse installation with name and phone,
 * subscribes to a push channel named after the installation id, then looks up active Users rows
 * for the phone. Each row found is fetched by id and marked inactive. Afterwards saveCurrentUser
 * writes a new active row, stores the user and matching phone contacts in the local SQLite
 * database, and opens the tab screen. The phone and name come from the phoneNum and userName
 * extras.
 */
package com.parse.starting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.tabs.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreCurrentUserDetails extends Activity implements Animation.AnimationListener{
	private Animation animFadein;
	private TextView name;
	ProgressIndicator mProgressIndicator1;
	/**
	 * Progress state shared by the worker thread and the UI runnable: update climbs toward max
	 * while threadRunning marks the loop.
	 */
	float max = 1.0f;
	float update = 0f;
	boolean threadRunning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading);
		ActionBar mActionBar = this.getActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setBackgroundDrawable(null);
		
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
		name = (TextView) findViewById(R.id.userName);
		// set animation listener
		animFadein.setAnimationListener(this);
		name.startAnimation(animFadein);
		startProgressBar();
		Intent intent = getIntent();
		storeUserDetailsParse(intent.getStringExtra("phoneNum"),intent.getStringExtra("userName"));
		
	}
	
	
	protected void storeUserDetailsParse(final String phoneNum,final String uname){
		final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// saveEventually queues the save so it can complete once connectivity returns; the code
		// continues without waiting.
		installation.put("username", uname);
		installation.put("userPhone", phoneNum);
		installation.saveEventually();
		subscribeForPushNotifications(phoneNum);
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
		query.whereEqualTo("userPhone", phoneNum);
		// Only rows still marked active are matched, so rows for this phone that are already
		// inactive are left alone.
		query.whereEqualTo("userActive",true);
		query.findInBackground(new FindCallback<ParseObject>() {
		  public void done(List<ParseObject> object, ParseException e) {
			  // On a failed query the user sees a connection message, no new row is created and no
			  // navigation happens, so the loading screen stays.
			  if (e != null) {
				  new HelperActivity(StoreCurrentUserDetails.this).showErrorMessage("Check Internet Connection");
				  return;
			  }
			  for(int i= 0; i<object.size();i++){
				  ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");

					// Retrieve the object by id
					query.getInBackground(object.get(i).getObjectId(), new GetCallback<ParseObject>() {
						public void done(ParseObject previousUser, ParseException e) {
	            if (e == null) {
	              // Deactivate the previous record
	              previousUser.put("userActive", false);
	              previousUser.saveEventually();
	            }
	          }
	        });
			  }
			  // One new active record, whether or not a previous one was found
			  saveCurrentUser(uname,phoneNum,installation);
		  }
			    
		});
		
	}


	
	private void saveCurrentUser(String uname,String phoneNum,ParseInstallation installation) {
		TelephonyManager tm = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The stored country is the SIM's ISO code in upper case, not the one chosen at sign-up.
		String CountryID = tm.getSimCountryIso().toUpperCase();
		
		ParseObject userDetails = new ParseObject("Users");
		userDetails.put("userName", uname);
		userDetails.put("userPhone", phoneNum); 
		userDetails.put("userCountry", CountryID);
		userDetails.put("InstallationId", installation.getInstallationId());
		// The channel name matches the one subscribed in subscribeForPushNotifications, so the
		// stored userChannel names the channel this installation joined.
		userDetails.put("userChannel", "ch_"+installation.getInstallationId());
		userDetails.put("userActive",true);

		// Saves the new object.
		try{
			// Any exception in this block is swallowed, which also skips the local store and the
			// move to TabHostActivity.
			userDetails.saveEventually();
			Intent intent = getIntent();
			storeUserDetailsLocally(intent.getStringExtra("phoneNum"),intent.getStringExtra("userName")); 
			
			Intent tabIntent = new Intent(StoreCurrentUserDetails.this, TabHostActivity.class);
			tabIntent.putExtra("phoneNum", phoneNum);
			StoreCurrentUserDetails.this.startActivity(tabIntent);
		}catch(Exception e){
		}
	}
	protected void subscribeForPushNotifications(String phoneNum) {
		String subscribeNum = "ch_"+ParseInstallation.getCurrentInstallation().getInstallationId();
		// channel name is derived from the installation id
		ParsePush.subscribeInBackground(subscribeNum);
	}
	
	protected void storeUserDetailsLocally(String phoneNum,String uname){
		// Saves this user as the self entry and an intro flag of "true", then compares the device
		// contacts with Users phones to store only the contacts who have signed up.
		MySQLiteHelper db = new MySQLiteHelper(this); // new database initiated 
		ArrayList<String> parseContacts = new ArrayList<String>();
		Contact contact = new Contact(uname,phoneNum);
		db.addSelfDetail(contact);
		db.addIntroMessage("true");
		HelperActivity helper = new HelperActivity(this);
		ArrayList<Contact> phoneContacts=helper.getPhoneContacts();
		
		try{
			// One blocking query fetches every Users row whose userPhone is among the contacts'
			// numbers; any failure leaves parseContacts empty, so no contacts are stored while the
			// self entry remains.
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
			ArrayList<String> phones = new ArrayList<String>();
			for(int i=0;i<phoneContacts.size();i++)
				phones.add(phoneContacts.get(i).getPhoneNum());
			query.whereContainedIn("userPhone", phones);
			List<ParseObject> User = query.find();
			
			if(User.size() > 0){
				for(int i=0;i<User.size();i++){
					parseContacts.add(User.get(i).get("userPhone").toString());
					   
				}
			}
		}catch(Exception e){
		}

		for(int i=0;i<phoneContacts.size();i++){

			String friendPhone = phoneContacts.get(i).getPhoneNum();
			 
			String name = phoneContacts.get(i).getName();

			// Matching is exact string equality, so a contact number written in another format
			// than its userPhone value is not recognised.
			if(parseContacts.contains(friendPhone)){
				 
				// Matched contacts are saved with the literal "InstallationId" as the first value,
				// followed by the contact's name and number.
				Contact contact1 = new Contact("InstallationId",name,friendPhone);
				db.addContact(contact1);
				db.close();
			}
		}

	}
	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	protected void startProgressBar() {
		mProgressIndicator1 = (ProgressIndicator) findViewById(R.id.determinate_progress_indicator2);
		mProgressIndicator1.setForegroundColor(Color.parseColor("#3399FF"));
		mProgressIndicator1.setBackgroundColor(Color.parseColor("#4c4c4c"));
		startThread();
		
	}
	private void startThread() {
		new Thread(new Runnable() {
			public void run() {
				threadRunning = true;
				update = 0f;
				// Starting from 0, the value grows by 0.1 each second until it passes max, about
				// ten steps, so the bar fills over roughly ten seconds regardless of the actual
				// save progress.
				while (update <= max) {
					update+=0.1;
					updateProgressIndicatorValue();
					try {
						Thread.sleep(1000);
					} catch (Exception e) {

					}

				}
				threadRunning = false;
			}
		}).start();
	}
	private void updateProgressIndicatorValue() {
		// Views may only be changed on the UI thread, so the worker posts each value there; the
		// runnable reads update when it runs, not when it is posted.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressIndicator1.setValue(update);
				

			}
		});

	}

}
