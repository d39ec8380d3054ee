/*
 * Handles the opening of a Parse push notification by choosing which screen to start. The payload
 * under "com.parse.Data" is parsed into pushData. A non-empty "uri" opens as a view intent. Both
 * coordinates present opens ShowLocationActivity with the location fields as extras, and anything
 * else opens the launcher activity. In the non-URI cases the alert text is added as "message", and
 * the incoming extras are then merged in. On Jelly Bean and later the target starts on a back
 * stack built from getActivity's parents; below that it starts as a new task.
 */
package com.parse.starting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Parse receiver receives the push notifications sent to the device 
 *
 */
public class Receiver extends ParsePushBroadcastReceiver {
    
    /**
     * Overwritten on each opened push.
     */
    private JSONObject pushData;

    @SuppressLint("NewApi")
	protected void onPushOpen(Context context, Intent intent) 
    {
        // Track an app open here that we received a push.
        ParseAnalytics.trackAppOpened(intent);
        
        String uri = null;
        try 
        {
            pushData = new JSONObject(intent.getStringExtra("com.parse.Data"));
            // optString returns "" when "uri" is absent, which the isEmpty check below treats as
            // no URI.
            uri = pushData.optString("uri");
        } catch (JSONException e) 
        {
        }

        // Used only as the root of the synthetic back stack, not as the screen that opens.
        Class<? extends Activity> cls = getActivity(context, intent);
        Intent activityIntent;

        if (uri != null && !uri.isEmpty())
        {
            // An optional URI was provided. Let's treat this as a deep-link and
            // fire it off as an Intent.
            activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        else 
        {
        	// opt returns null for a missing key, so a location screen needs both coordinates in
        	// the payload.
        	if(pushData.opt("latitude") != null && pushData.opt("longitude") != null)
        	{
        		activityIntent = new Intent(context, ShowLocationActivity.class);
        		activityIntent.putExtra("userPhone", pushData.optString("userPhone"));
        		activityIntent.putExtra("city" , pushData.optString("city"));
        		activityIntent.putExtra("userName", pushData.optString("userName"));
        		activityIntent.putExtra("address", pushData.optString("address"));
        		// optDouble yields NaN if the value is present but not numeric.
        		activityIntent.putExtra("latitude", pushData.optDouble("latitude"));
        		activityIntent.putExtra("longitude", pushData.optDouble("longitude"));
        	}
        	else
        	{	
        		// No location was provided, fall back to launching the application.
        		activityIntent = new Intent(context, ParseStarterProjectActivity.class);
        	}
        	
        	try 
        	{
        		// getString throws when "alert" is missing; the exception is caught so the intent
        		// still starts, just without "message".
        		activityIntent.putExtra("message", pushData.getString("alert"));
        	} catch (JSONException e) 
        	{
        		e.printStackTrace();
        	}
        	
          
        }

        // This runs after the custom extras, so any same-named key in the push intent replaces the
        // value set above.
        activityIntent.putExtras(intent.getExtras());
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
        {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Back navigation walks the manifest parents of cls, not those of the activity being
            // opened.
            stackBuilder.addParentStack(cls);
            stackBuilder.addNextIntent(activityIntent);
            stackBuilder.startActivities();
        } else 
        {
            // A receiver's context is not an activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activityIntent);
        }
    }

}
