/*
 * Finishes sign-up once the phone is verified. onCreate fades in the name label, starts a timed
 * progress bar and passes the "phoneNum" and "userName" extras to storeUserDetailsParse. That
 * method tags the Parse installation, subscribes it to its own push channel and queues a "Users"
 * row. storeUserDetailsLocally then writes the user and every phone contact also found on Parse to
 * SQLite before TabHostActivity opens. The progress bar runs on its own thread and shares the
 * update field with posts to the UI thread.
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

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.tabs.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreUserDetails extends Activity implements Animation.AnimationListener{
	
	private Animation animFadein;
	private TextView name;
	
	/**
	 * Set in startProgressBar; the worker thread reaches it only through runOnUiThread.
	 */
	ProgressIndicator mProgressIndicator1;
	
	/**
	 * update climbs from 0 by 0.1 each second until it passes max, so the indicator spans 0 to 1.
	 */
	float max = 1.0f;
	float update = 0.0f;
	
	/**
	 * True for as long as the progress thread is looping.
	 */
	boolean threadRunning = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		//ActionBar 
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(null);
		
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
		        R.anim.fade_in);

		name = (TextView) findViewById(R.id.userName);
		animFadein.setAnimationListener(this);
		name.startAnimation(animFadein);
		
		startProgressBar();
		
		Intent intent = getIntent();
		// The Parse and SQLite work runs directly in onCreate after the views are set up, so the
		// synchronous contact query inside blocks this thread until it returns.
		storeUserDetailsParse(intent.getStringExtra("phoneNum"), intent.getStringExtra("userName"));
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
	
	protected void storeUserDetailsParse(String phoneNum, String uname){
		ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
		currentInstallation.put("username", uname);
		currentInstallation.put("userPhone", phoneNum);
		// saveEventually queues the save so it can finish later, even offline; nothing here waits
		// for it.
		currentInstallation.saveEventually();
		subscribeForPushNotifications(phoneNum);
		TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// SIM country code, upper-cased, so "us" becomes "US".
		String CountryID= tm.getSimCountryIso().toUpperCase();
		
		//Store Details in Parse
		ParseObject userDetails = new ParseObject("Users");
		userDetails.put("userName", uname);
		userDetails.put("userPhone", phoneNum);
		userDetails.put("userCountry", CountryID);
		userDetails.put("InstallationId", currentInstallation.getInstallationId());
		// Same "ch_" plus installation id string that subscribeForPushNotifications subscribes to,
		// so a push sent to userChannel reaches this device.
		userDetails.put("userChannel", "ch_" + currentInstallation.getInstallationId());
		userDetails.put("userActive", true);
		try {
			
			Intent intent = getIntent();
			
			userDetails.saveEventually();
			//Store Details in SqlLite
			storeUserDetailsLocally(intent.getStringExtra("phoneNum"), intent.getStringExtra("userName"), true);
			
			// Starting TabHostActivity sits inside the try, so it is skipped if any earlier step
			// in the block throws.
			Intent i = new Intent(StoreUserDetails.this, TabHostActivity.class);
			i.putExtra("newUser", true);
			i.putExtra("phoneNum", phoneNum);
			startActivity(i);  
		} catch (Exception e) {
		}
		
	}
	
	protected void subscribeForPushNotifications(String phoneNum){
		ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
		// "ch_" followed by the installation id, matching the userChannel column written in
		// storeUserDetailsParse.
		String ch = "ch_"+currentInstallation.getInstallationId();
		ParsePush.subscribeInBackground(ch);
	}
	
	protected void storeUserDetailsLocally(String phoneNum, String uname, boolean myApp){
		final MySQLiteHelper db = new MySQLiteHelper(StoreUserDetails.this);
		List<ParseObject> Users = null;
		ArrayList<String> parseContacts = new ArrayList<String>();

		// The user's own name and number are stored as the self row only when myApp is true.
		if(myApp){
			Contact self = new Contact(uname, phoneNum);
			db.addSelfDetail(self);
		}
		db.addIntroMessage("true");

		//now get the contacts from phone
		HelperActivity helper = new HelperActivity(StoreUserDetails.this);
		ArrayList<Contact> phoneContacts = helper.getPhoneContacts();

		//get the contacts on parse
		//get the contacts from parse which have the app
		try {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
			ArrayList<String> phones = new ArrayList<String>();
			for (int i=0;i<phoneContacts.size(); i++)
				phones.add(phoneContacts.get(i).getPhoneNum());
			// Matching is exact string equality on userPhone, so a contact saved as "555 1234"
			// does not find a user stored as "5551234".
			query.whereContainedIn("userPhone", phones);
			// find() runs synchronously. If it or the loop below throws, parseContacts stays empty
			// or partly filled, and fewer contacts are stored.
			Users = query.find();
			if(Users.size()>0){
				for(int i =0; i<Users.size();i++)
				{
					parseContacts.add(Users.get(i).get("userPhone").toString());
				}
			}

		} catch (Exception e) {

		}

		// Keeps only phone contacts whose number came back from the query, and stores each with
		// the literal "InstallationId" as its first field.
		for (int i=0;i<phoneContacts.size(); i++){
			String friendPhone = phoneContacts.get(i).getPhoneNum();
			String name = phoneContacts.get(i).getName();
			if(parseContacts.contains(friendPhone)){
				Contact c = new Contact("InstallationId", name, friendPhone);
				db.addContact(c);
				db.close();
			}
		}
	}
	
	
	
	
	
	protected void startProgressBar(){
		mProgressIndicator1 = (ProgressIndicator) findViewById(R.id.determinate_progress_indicator2);
        mProgressIndicator1.setForegroundColor(Color.parseColor("#3399FF"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#4c4c4c"));
        
        startThread();
        
	}
	
	private void startThread()
    {
    	new Thread(new Runnable() {
			public void run() {
				threadRunning = true;
				update = 0;
				// Adds 0.1 per second, so the loop makes roughly ten updates. Float rounding
				// decides whether the last pass lands just under or just over 1.0.
				while(update <= max) {
	    			update += .1;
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
       // Views must be changed on the UI thread, so each step posts the current update value
       // there.
       runOnUiThread(new Runnable() {
			
			public void run() {
				mProgressIndicator1.setValue(update);
			}
		});
    }
	
	
}
