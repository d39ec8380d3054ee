/*
 * Shows a friend's shared location on a map. onCreate titles the screen with the name stored
 * locally for the sender's phone number, falling back to the "userName" extra, then requests the
 * map asynchronously. onMapReady places a marker titled with the city at the latitude/longitude
 * extras and moves the camera there. Tapping the marker opens a directions link in an external
 * maps app. The cancel button returns to the launcher activity, and the back key does nothing.
 */
package com.parse.starting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.database.MySQLiteHelper;

import java.util.Locale;

/**
 * ShowLocationActivity displays the map with a friend's location when a location notification is opened
 *
 */
public class ShowLocationActivity extends Activity implements OnMapReadyCallback {
	
	private GoogleMap map;
	/**
	 * Set in onMapReady, after the map has loaded.
	 */
	private Marker locationMarker;
	private ImageButton cancel;
	private Button maps;
	private TextView location;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.location_layout);
		
		location = (TextView)findViewById(R.id.locationName);
		
		Intent intent = getIntent();
		MySQLiteHelper db = new MySQLiteHelper(this);
		// Looks up the sender in the local contacts table by the phone number carried in the push.
		Contact contact = db.getContactName(intent.getStringExtra("userPhone"));
		String friendName = contact.getName();
		
		
		// A null local name means the sender is shown by the name sent in the push instead.
		if(friendName == null)
		{
			location.setText(intent.getStringExtra("userName"));
		}
		else
		{
		location.setText(friendName);
		}
		cancel = (ImageButton) findViewById(R.id.cancelButton);
		
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);

		// onMapReady runs later, once the fragment's map is ready; nothing in onCreate may use the
		// map.
		mapFragment.getMapAsync(this);
		
		cancel.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// go to home activity
		    	Intent nextScreen = new Intent(ShowLocationActivity.this, ParseStarterProjectActivity.class);
		    	// Starts the launcher activity, which runs its startup checks again to decide
		    	// where to go.
		    	startActivity(nextScreen); 
			}
		});
	}
		

	@Override
	protected void onResume() 
	{
		super.onResume();	
	}
	
	 /**
	  * The empty body swallows the back key, leaving the cancel button as the way out.
	  */
	 @Override
	    public void onBackPressed()
	    {
	    }
	 
	 
	public void onMapReady(GoogleMap map) {
		final Intent intent = getIntent();
		
		map.setMyLocationEnabled(true);
		MarkerOptions marker = new MarkerOptions().position(new LatLng(intent.getDoubleExtra("latitude", 100), 
				intent.getDoubleExtra("longitude", 100))).title(intent.getStringExtra("city"));
		locationMarker = map.addMarker(marker);
		
		// Opens the marker's info window at once, so the city shows without a tap.
		locationMarker.showInfoWindow();
		
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				// Locale.ENGLISH keeps '.' as the decimal separator; for example 12.5 becomes
				// "12.500000", never "12,500000", and %f always gives six decimals.
				String implicitIntentString = String.format(Locale.ENGLISH,
				        "http://maps.google.com/maps?daddr=%f,%f (%s)",
				        intent.getDoubleExtra("latitude", 0),
				        intent.getDoubleExtra("longitude", 0), intent.getStringExtra("userName"));
				 
				Intent implicitIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(implicitIntentString));
				 
				// Pins the intent to the maps app's activity; if that app is absent, startActivity
				// throws ActivityNotFoundException.
				implicitIntent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");

				try
				{
				         startActivity(implicitIntent);
				 
				} catch(ActivityNotFoundException ex)
				{
				    try
				    {
				        // The retry drops the class name, so any app that handles the link can
				        // open it; if none does, a toast is shown.
				        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(implicitIntentString));
				        startActivity(unrestrictedIntent);
				    } catch(ActivityNotFoundException innerEx)
				    {
				        Toast.makeText(ShowLocationActivity.this, "Please install a maps application", Toast.LENGTH_LONG).show();
				    }
				}
				// Returning true consumes the click, so the map skips its default marker behaviour
				// of moving the camera and toggling the info window.
				return true;
			}
		});
		
		// Centers on the same point as the marker, using the same defaults for missing extras.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(intent.getDoubleExtra("latitude", 100), 
				intent.getDoubleExtra("longitude", 100)))     
				.zoom(12)              
				.build(); 

				// animateCamera moves smoothly to the position instead of jumping there.
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				
	}
}
