package com.parse.starting;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * ParseApplication class handles the basic communication between App and the database server 
 */

public class ParseApplication extends Application 
{

	@Override
    public void onCreate() 
    {
        super.onCreate();
        System.out.println("entry point");
  
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        ParseObject.registerSubclass(ContactsDetailsParse.class);
        ParseObject.registerSubclass(GroupDetailsParse.class);
        
        // Anonymous users let the app be used and save data before the user explicitly signs up.
        ParseUser.enableAutomaticUser();
        
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        
    }
	

}
