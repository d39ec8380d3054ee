package com.parse.starting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;

import com.parse.FindCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.tabs.TabHostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ParseStarterProject activity is main launcher activity, it checks the state of phone list and SqLite database 
 * and performs suitable options for switching to different functionalities within the app
 *
 */
public class ParseStarterProjectActivity extends Activity 
{
	final ArrayList<String> currentSqliteContactNumbers = new ArrayList<String>();
	final ArrayList<String> currentParseFriendNumbers = new ArrayList<String>();

	private List<ParseObject> user;
	Button submit;
	Button countryCode;
	EditText phoneNum;
	EditText name;
	Button signUp;

    float max = 1.0f;
    float update = 0.0f;
    boolean threadRunning = false;
    ProgressIndicator mProgressIndicator1;
    private final MyCOntentObserver contactsObserver = new MyCOntentObserver();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.flash_screen);
		MySQLiteHelper db = new MySQLiteHelper(this);
		
		ParseAnalytics.trackAppOpened(getIntent());
			
		//starting the observer for getting details about any changes to the contact list in the phone 
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		
		//method to be run asynchronously
		myAsyncTask updateNewFriends = new myAsyncTask(null);
		updateNewFriends.execute();
		
	}

	@Override
	protected void onDestroy()
	{
		getContentResolver().unregisterContentObserver(contactsObserver);
		super.onDestroy();
	}

	/***
	 * method to fetch user detals from latest list of phone contacts and latest contacts in queries in parse
	 */
	protected void storeUserDetailsLocally()
	{
		//getting all current contacts from the phone
		MySQLiteHelper db = new MySQLiteHelper(this);
		HelperActivity helper = new HelperActivity(this);
		ArrayList<Contact> phoneContacts = helper.getPhoneContacts();
		//ArrayList of contacts stored in database
		List<Contact> contactList = db.getAllContacts();
		
		ArrayList<String> sqlContactList = new ArrayList<String>();
		
		//updating sqlContactList with latest contacts from phone list
		for(int i=0; i<phoneContacts.size(); i++)
		{
			sqlContactList.add(phoneContacts.get(i).getPhoneNum());
		}
		

		//deleting contacts from local database which are not present in phone list
		for(int k=0; k<contactList.size(); k++)
		{
			if(!sqlContactList.contains(contactList.get(k).getPhoneNum()))
			{
				db.deleteContact(contactList.get(k).getPhoneNum());
				db.close();
			}
		}
		
		
 		//getting all contacts from Parse database
		ConnectivityManager cm = (ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //should check null because in airplane mode it will be null
        if (netInfo != null && netInfo.isConnected()) 
        {
        	
        	ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
			query.whereEqualTo("userActive", true);
			query.whereContainedIn("userPhone", sqlContactList);
			query.findInBackground(new FindCallback<ParseObject>() {
			      private ArrayList<String> currentParseFriendNumbers = new ArrayList<String>();
			      private ArrayList<String> currentSqliteContactNumbers = new ArrayList<String>();
			      public void done(List<ParseObject> currentUsers, ParseException e) 
			      {
			          
					//current Parse friends who have signed up into the app
			        	if(currentUsers != null && currentUsers.size() > 0)
			        	{
			        		for(int j=0; j<currentUsers.size(); j++)
			        		{
			        			currentParseFriendNumbers.add(currentUsers.get(j).get("userPhone").toString());
			        		}
			        	}

			        	 for(int m=0;m<db.getAllContacts().size();m++)
					        {
					        		currentSqliteContactNumbers.add(db.getAllContacts().get(m).getPhoneNum());
					       }
			        	//adding User details to database
			        	for(int z=0; z<phoneContacts.size() ;z++)
				    	{
			        		String friendPhone = phoneContacts.get(z).getPhoneNum();
				    		String friendName = phoneContacts.get(z).getName();
				    		
				    		//adding friends who are in phone list as well in Parse server and inserting into Sqlite database
				    		if((!currentSqliteContactNumbers.contains(friendPhone)) && (currentParseFriendNumbers != null) && 
				    				(currentParseFriendNumbers.size() > 0) && (currentParseFriendNumbers.contains(friendPhone)))
				    		{
				    			MySQLiteHelper ddb = new MySQLiteHelper(ParseStarterProjectActivity.this);
					    		Contact contact = new Contact("Id", friendName, friendPhone);
					    		ddb.addContact(contact);
					    		ddb.close();
				    		}
				    	}
			        	
			      }
				    
			      	});
			    }
			   
		}
	
	private static boolean doesDatabaseExist(Context context, String dbName) 
	{
	    File dbFile = context.getDatabasePath(dbName);
	    return dbFile.exists();
	}

	//GUI updation runnable thread
	private void startThread()
	{
	    new Thread(new Runnable()
	    {
	    public void run()
	        {
	            threadRunning = true;

	            update = 0;
	            while(update <= max)
	            {
	                update += 0.05;
	                updateProgressIndicatorValue();

	                try{
	                    Thread.sleep(100);
	                }catch(Exception e){}
	            }

	            threadRunning = false;

	        }
	    } ).start();
	}

	/**
	 *updating views using runOnUiThread()
	 */
	private void updateProgressIndicatorValue()
	 {
	 runOnUiThread(new Runnable() 
	 {
	 public void run()
	 {
		 mProgressIndicator1.setValue(update);
		}
    });

    }
	private int i = 0;
	class myAsyncTask extends AsyncTask< Void , Void , String > 
	{
		// kept when the server cannot be reached
		String result = "no network";
		private Contact contact;
		List<ParseObject> parseContactsList;
		private ArrayList<Contact> contactList = new ArrayList<Contact>();
		int flag = 0;
		private String phoneNum;
		
		public myAsyncTask(ParseStarterProjectActivity mainActivity) 
		{ 
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() 
		{
		}
		
		
		@Override
		protected String doInBackground(Void... parseObject) 
		{
			MySQLiteHelper db = new MySQLiteHelper(ParseStarterProjectActivity.this);
			
			if(doesDatabaseExist(getApplicationContext(), "Starting"))
			{
				HelperActivity helperActivity = new HelperActivity(ParseStarterProjectActivity.this);
				//user current contacts
				final ArrayList<Contact> phoneContacts = helperActivity.getPhoneContacts();
				
				ArrayList<String> sqlContactList = new ArrayList<String>();
				
				for(int i=0; i<phoneContacts.size(); i++)
				{
					sqlContactList.add(phoneContacts.get(i).getPhoneNum());
				}

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo netInfo = cm.getActiveNetworkInfo();
		      		
		        if (netInfo != null && netInfo.isConnected()) 
		        {
		    		//Setting up to talk to Parse database
		    		ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
		    		query.whereEqualTo("InstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
					query.whereEqualTo("userPhone", db.getSelfDetail().getPhoneNum());
					query.whereEqualTo("userActive", false);
					List<ParseObject> parseContacts;
					try 
					{
						parseContacts = query.find();
						//user has been deleted at an earlier stage
						if(parseContacts.size()>0)
						{
							//deleting local user details
							db.delete(getApplicationContext());
							//deleting user details from Parse
							ParseObject.createWithoutData("Users", parseContacts.get(0).getObjectId()).deleteInBackground();
							result = "signupActivity";
						}
						else 	
						{
						result = "contactsScreen";
						
						//getting all contacts stored in local database
						List<Contact> contactList = db.getAllContacts();
						
						//deleting contacts from local database which are not present in phone list
						for(int k=0; k<contactList.size(); k++)
						{
							if(!sqlContactList.contains(contactList.get(k).getPhoneNum()))
							{
								db.deleteContact(contactList.get(k).getPhoneNum());
								db.close();
							}
						}
						
						//collecting phone numbers still stored in local database
						contactList = db.getAllContacts();
						for(int i=0; i<contactList.size(); i++)
							currentSqliteContactNumbers.add(contactList.get(i).getPhoneNum());
						
						
						ParseQuery<ParseObject> currentUsersQuery = ParseQuery.getQuery("Users");
					currentUsersQuery.whereEqualTo("userActive", true);
					currentUsersQuery.whereContainedIn("userPhone", sqlContactList);
						 List<ParseObject> currentUsers = currentUsersQuery.find();
						//adding contacts from phone list to database if they are active users in Parse
						 if(currentUsers.size() > 0)
							{
								for(int i=0; i<currentUsers.size(); i++)
								{
									currentParseFriendNumbers.add(currentUsers.get(i).get("userPhone").toString());
								}
										
								for(int i=0; i<phoneContacts.size(); i++)
								{
									String friendPhone = phoneContacts.get(i).getPhoneNum();
									String friendName = phoneContacts.get(i).getName();
						    		
						    		if((!currentSqliteContactNumbers.contains(friendPhone)) && (currentParseFriendNumbers != null) && 
						    				(currentParseFriendNumbers.size() > 0) && (currentParseFriendNumbers.contains(friendPhone)))
						    		{
						    			MySQLiteHelper ddb = new MySQLiteHelper(ParseStarterProjectActivity.this);
							    		Contact contact = new Contact("Id", friendName, friendPhone);
							    		ddb.addContact(contact);
							    		ddb.close();
							    		
						    		}
								}
							}
						}					
						
						
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
					}

					
				}
				else
					//no network connection
				{
					result = "no network";
				}
			}
			
			//local database has not been set up yet
			else
			{
				result = "signupActivity";
			}
			return result;
		
		}

		protected  void onPostExecute(String result )
		{
			if(result.equals("signupActivity"))
			{
				Intent intent=new Intent(ParseStarterProjectActivity.this, IntroScreenActivity.class);
				startActivity(intent);
			}
			//no network connection exception cannot retrieve data from the database
			else if(result.equals("no network"))
			{
				HelperActivity helper = new HelperActivity(ParseStarterProjectActivity.this);
				helper.showWarningMessage("Check Internet Connectivity");
			}
			else
			{
				MySQLiteHelper db = new MySQLiteHelper(ParseStarterProjectActivity.this);
				Intent intent=new Intent(ParseStarterProjectActivity.this, TabHostActivity.class);
				intent.putExtra("phoneNum", db.getSelfDetail().getPhoneNum().toString());
				startActivity(intent);			
			}
		}
	}
	
	/***
	 * ContentObserver class which is notified whenever there are any changes happening in the phone contacts list
	 */
	public class MyCOntentObserver extends ContentObserver
	{

			public MyCOntentObserver() 
			{
				super(null);
			}
			@Override
			public boolean deliverSelfNotifications() 
			{
				return true;
			}

			@Override
			public void onChange(boolean selfChange) 
			{
				super.onChange(selfChange);
				System.out.println("here");
				if(doesDatabaseExist(getApplicationContext(), "Starting"))
				{
					System.out.println(" DB");
					storeUserDetailsLocally ();
				}
				else
				{
					System.out.println("No DB");
				}
				
		}
	 }
}
