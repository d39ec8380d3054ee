/*
 * Finds the device's network location, turns it into a street address and locality through an HTTP
 * reverse geocoder, then sends a Parse push with that location to a friend's channel or a group's
 * channels and records it in the Notifications class. onPreExecute runs on the UI thread: it
 * stores the geocoder URL in a static field and registers the task as a network location listener.
 * doInBackground reads the last known fix. If there is one, it drops the listener and geocodes the
 * fix, and it calls sendPushNotification when an address comes back. The query callback shows a
 * toast and sends the push, and the send callback calls savePushNotification. onPostExecute shows
 * a dialog only when there was no fix. The static helpers read geocoderUrl, so some instance must
 * have run onPreExecute before they are used.
 */
package com.parse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SendCallback;
import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class notificationAsyncTask extends AsyncTask<ContactsDetailsParse, Void, Location>
implements LocationListener{

	/**
	 * Only one of contacts and groups is set, by whichever constructor ran; the other stays null.
	 */
	private ContactsDetailsParse contacts;
	private GroupDetailsParse groups;
	private LocationManager lm;
	final long TWO_MINUTES = 1000 * 60 * 2; // 2 minutes
	private Context mContext;
	protected String userName;
	protected String userNum;
	Handler mHandler;
	protected Double latitude;
	protected Double longitude;
	/**
	 * Chooses the branches: "group" makes doInBackground read groups, anything else reads
	 * contacts; "friend" makes sendPushNotification query Users, anything else queries
	 * GroupDetailsParse.
	 */
	private String notificationType;
	protected String city;
	// The reverse geocoder's address, a setting of the app (R.string.geocoder_url).
	private static String geocoderUrl;

	/**
	 * Sets contacts only, so flag must not be "group" here, or doInBackground would read the null
	 * groups field.
	 */
	public notificationAsyncTask(String myName, ContactsDetailsParse details, Context context, String flag, String myNum)
	{
		mContext = context;
		contacts = details;
		userName = myName;
		userNum = myNum;
		notificationType = flag;
	}

	/**
	 * Sets groups only; doInBackground reads groups only when flag is "group", so this constructor
	 * pairs with that flag.
	 */
	public notificationAsyncTask(String myName, GroupDetailsParse details, Context context, String flag, String myNum)
	{
		mContext = context;
		groups = details;
		userName = myName;
		userNum = myNum;
		notificationType = flag;
	}

	@Override
	protected void onPreExecute() {
		geocoderUrl = mContext.getString(R.string.geocoder_url);
		lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Runs on the UI thread, so updates come on its looper: network provider, at most every
		// 1000 ms, any distance (0). The registration gives the provider a chance to produce a fix
		// that later getLastKnownLocation calls can return.
		lm.requestLocationUpdates( 
				LocationManager.NETWORK_PROVIDER, 1000, 0, this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Location doInBackground(ContactsDetailsParse... params) 
	{
		// Null when the provider has no cached fix yet; then nothing is sent and the null result
		// makes onPostExecute show the dialog.
		Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (loc != null)
		{

			lm = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);

			// Updates stop once a fix is found; when loc is null the listener stays registered
			// until the first fix arrives.
			lm.removeUpdates(this);

			// Blocking HTTP call on this worker thread; it returns null when the geocoder status
			// is not OK or the reply can't be parsed.
			HashMap<String,String> address = getCurrentLocationViaJSON(loc.getLatitude(),loc.getLongitude());

			// A failed lookup sends nothing, yet loc is still returned non-null, so no dialog is
			// shown either.
			if(address!=null)
			{
				if(notificationType.equals("group"))
				{
					// The group name is lowercased before it becomes the groupName query value.
					sendPushNotification(address.get("address"),address.get("locality"), loc.getLatitude(), loc.getLongitude(),
							groups.getSqluserPhone(), groups.getsqlGroupName().toLowerCase());
				}
				else
				{
					// "not a group" only fills the groupName parameter, which is read only when
					// the query goes to GroupDetailsParse.
					sendPushNotification(address.get("address"),address.get("locality"), loc.getLatitude(), loc.getLongitude(),
							contacts.getSqluserPhone(), "not a group");
				}

			}
		}

		return loc;
	}

	// Send Push Notification
	private void sendPushNotification(final String address, final String locality, final double latitude, final double longitude,
			final String userPhone, String groupName) {

		ParseQuery<ParseObject> query;
		// Friend lookup: the active Users row with the given phone. Group lookup: the
		// GroupDetailsParse row for that phone, this device's installation and the group name.
		if(notificationType.equals("friend"))
		{
			query = ParseQuery.getQuery("Users");
			query.whereEqualTo("userPhone", userPhone);
			query.whereEqualTo("userActive", true);
		}
		else
		{
			query = ParseQuery.getQuery("GroupDetailsParse");
			query.whereEqualTo("userPhone", userPhone);
			query.whereEqualTo("InstallationId", 
					ParseInstallation.getCurrentInstallation().getInstallationId());
			query.whereEqualTo("groupName", groupName);
		}
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> objects,
					ParseException e) {
				// A query error or an empty result ends here silently; e is never read.
				if (objects != null && objects.size() > 0) {
					//userActive, is there in user table

					// Post a toast

					Context context = mContext;

					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


					// Inflate the Layout
					View customToastroot = inflater.inflate(R.layout.notification_success, null);


					TextView text = (TextView) customToastroot.findViewById(R.id.tab_text);
					ImageView image = (ImageView) customToastroot.findViewById(R.id.notificationImage);
					// The toast is shown as soon as a recipient row is found, before the push is
					// sent.
					text.setText("LOCATION SENT");
					image.setImageResource(R.drawable.ic_action_location_pin);

					Toast customtoast = new Toast(context);

					customtoast.setView(customToastroot);
					customtoast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
					customtoast.setDuration(Toast.LENGTH_SHORT);
					customtoast.show();


					ParsePush push = new ParsePush();
					if(notificationType.equals("friend"))
					{
						// Only the first matching row is used: one userChannel for a friend, or
						// its whole channelList for a group.
						push.setChannel(objects
								.get(0).get("userChannel").toString());
					}
					else
					{
						Collection<String> arrayList = objects.get(0).getList("channelList");
						push.setChannels(arrayList);
					}

					// For example, userName "sam" and locality "Springfield" give "SAM is @
					// Springfield".
					final String pushMessage = userName.toUpperCase() + " is @ "+ locality;

					// "alert" is the text the push displays; the other keys carry the coordinates,
					// locality, sender name, number and address to the receiver.
					JSONObject data = new JSONObject();
					try {
						data.put("alert", pushMessage);
						data.put("latitude", latitude);
						data.put("longitude", longitude);
						data.put("city", locality);
						data.put("userName", userName);
						data.put("userPhone", userNum);
						data.put("address", address);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					push.setData(data);
					push.sendInBackground(new SendCallback() {

						@Override
						public void done(ParseException e) {
							// The record is saved only when the push was sent.
							if (e != null) {
								return;
							}
							// Receiver phone and installation come from the first matched row;
							// sender phone is userNum for a friend and the passed userPhone for a
							// group.
							savePushNotification(pushMessage, objects
									.get(0).get("userPhone").toString(), 
									objects.get(0).get("InstallationId").toString(), notificationType.equals("friend") ? userNum : userPhone, latitude, longitude);

						}

					});

				}
			}
		});
	}


	private void savePushNotification(String pushMessage, String friendPhone, String friendInstallId, String phoneNum, 
			double latitude, double longitude) {
		// Send notification

		ParseObject notifications = new ParseObject("Notifications");
		// The fix is stored as a ParseGeoPoint so the row keeps the coordinates in Parse's geo
		// type.
		ParseGeoPoint point = new ParseGeoPoint(latitude,longitude);

		notifications.put("SenderPhone", phoneNum);
		notifications.put("SenderInstallationId",
				ParseInstallation.getCurrentInstallation().getInstallationId());
		notifications.put("ReceiverPhone", friendPhone);
		notifications.put("ReceiverInstallationId", friendInstallId);
		notifications.put("PushMessage", pushMessage);
		// NotificationType is written as "single" in both the friend and group paths.
		notifications.put("NotificationType", "single");
		notifications.put("Location", point);

		// Saved without a callback, so a failed save goes unreported.
		notifications.saveInBackground();

	}

	// The first fix is now the last known one: the updates are no longer needed.
	public void onLocationChanged(Location location) {
		lm.removeUpdates(this);
	}

	/**
	 * These three callbacks are required by LocationListener and do nothing here.
	 */
	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@SuppressLint("NewApi")
	private void showErrorMessage() {

		// mContext must be an Activity embedded in a parent; for a top-level activity getParent()
		// is null and inflating from it fails.
		Activity context = ((Activity)mContext).getParent();
		View deleteDialogView = LayoutInflater.from(context).inflate(R.layout.success_message, null);
		//Creating an alert dialog to confirm locationSettings
		final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
		deleteDialog.setView(deleteDialogView);


		TextView text = (TextView) deleteDialogView.findViewById(R.id.successMessage);
		ImageView image = (ImageView) deleteDialogView.findViewById(R.id.imageView1);
		image.setImageResource(R.drawable.ic_action_locationservice);
		text.setText("Turn on Location Services");

		deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		//show the dialog
		deleteDialog.show();
	}

	@Override
	protected void onPostExecute(Location message) {
		//no location available: ask the user to turn on location services
		if(message==null)
		{
			showErrorMessage();
		}
	}

	public static HashMap<String, String> getCurrentLocationViaJSON(double lat,
			double lng) {

		// Never null: getLocationInfo returns an empty JSONObject on failure, which makes
		// getString("status") throw and this method return null.
		JSONObject jsonObj = getLocationInfo(lat, lng);

		HashMap<String, String> currentAddress = new HashMap<String, String>();

		try {
			// The address stays "testing" unless a street address and a postal code are both
			// found.
			String currentLocation = "testing";
			String street_address = null;
			String locality = null;
			String postal_code = null;

			String status = jsonObj.getString("status");

			if (status.equalsIgnoreCase("OK")) {
				JSONArray results = jsonObj.getJSONArray("results");

				int i = 0;
				// An OK status with an empty results array makes getJSONObject(0) throw, and the
				// method returns null.
				do {
					JSONObject r = results.getJSONObject(i);

					// Only the first type of each result is checked.
					String types = r.getJSONArray("types").getString(0);

					if (types.equalsIgnoreCase("street_address")) {
						// Keeps the part before the first comma: "12 Main St, Springfield, IL
						// 62701, USA" gives "12 Main St".
						street_address = r.getString("formatted_address").split(",")[0];
					} else if (types.equalsIgnoreCase("postal_code")) {
						postal_code = r.getString("formatted_address");
					}
					if (types.equalsIgnoreCase("locality")) {
						locality = r.getString("formatted_address").split(",")[0];
					}

					if ((street_address != null)) 
					{
						if(postal_code!=null)
						{
							currentLocation = street_address + "," + postal_code;
							// Setting i to the length, then i++, ends the loop once both parts are
							// found. A locality result later in the array is then never read, and
							// locality can stay null.
							i = results.length();
						}
					}

					i++;
				} while (i < results.length());

				// For example, "12 Main St" and postal "Springfield, IL 62701, USA" give "12 Main
				// St,Springfield, IL 62701, USA".
				currentAddress.put("address", currentLocation);
				currentAddress.put("locality", locality);
				return currentAddress;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static JSONObject getLocationInfo(double lat, double lng) {

		// For example, 48.85 and 2.35 give geocoderUrl + "?latlng=48.85,2.35&sensor=true". This is
		// a network call, so it must run off the UI thread.
		HttpGet httpGet = new HttpGet(
				geocoderUrl + "?latlng="
						+ lat + "," + lng + "&sensor=true");
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			Reader stream = new InputStreamReader(entity.getContent(), "UTF-8");
			int b;
			// Reads one char at a time; network errors leave the builder empty or partial.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
			stream.close();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		// Starts empty so a body that fails to parse still yields a non-null object without
		// "status".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

}
