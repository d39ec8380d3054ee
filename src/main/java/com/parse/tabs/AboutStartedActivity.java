/*
 * Shows a menu screen with a custom action bar and a four-row list, and sends each tap to another
 * screen along with the "phoneNum" extra this screen was started with. onCreate builds everything.
 * The action bar's home and done buttons both open TabHostActivity, and only home adds tabFlag
 * "groups". The list handler sends position 0 to settings, positions 1 and 2 to the web page
 * screen with the labels "starting" and "privacy", and position 3 to help. Back presses are
 * ignored, so the action bar buttons and the list are how the user leaves this screen.
 */
package com.parse.tabs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.adapter.AboutStartingAdapter;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.R;

public class AboutStartedActivity extends Activity {

	ImageButton done;
	TextView text1;
	TextView text2;
	TextView text3;
	Button deleteAccount;
	private AboutStartingAdapter adapter;

	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_started); 
		ListView list = (ListView) findViewById(R.id.listView1);
	
		
		deleteAccount = (Button) findViewById(R.id.deleteAccount);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The layout is inflated with no parent, so its sizing comes from the
		// ActionBar.LayoutParams passed to setCustomView below.
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.actionbar_custom_title, null);

		TextView title = (TextView) actionBarLayout
				.findViewById(R.id.program_title);
		Button home = (Button) actionBarLayout.findViewById(R.id.button);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent intent = getIntent();
				final Intent nextScreen = new Intent(AboutStartedActivity.this,
						TabHostActivity.class);

				// The caller's phone number is passed on so the tab host can open for the same
				// user.
				nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
				nextScreen.putExtra("tabFlag","groups");
				startActivity(nextScreen);
			}
		});
		
		done = (ImageButton) actionBarLayout
				.findViewById(R.id.doneButton);
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent intent = getIntent();
				final Intent nextScreen = new Intent(AboutStartedActivity.this,
						TabHostActivity.class);

				nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
				
				startActivity(nextScreen);
			}
		});
		// A single space leaves the title area blank.
		title.setText(" ");

		actionBar.setCustomView(actionBarLayout, layout);
		
		
		// The position checks in the click handler assume this order, so reordering these strings
		// means remapping positions 0 to 3.
		String[] values = new String[] { "Settings", "About Starting!",
				"Privacy Policy", "Help" };
		adapter = new AboutStartingAdapter(this, getApplicationContext(),
				values);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if (position == 0) {
					final Intent intent = getIntent();
					final Intent nextScreen = new Intent(
							AboutStartedActivity.this,
							StartingSettingsActivity.class);

					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
					MySQLiteHelper db = new MySQLiteHelper(AboutStartedActivity.this);
					// The settings row reads the user's own record from the local database to pass
					// userName, so it relies on that record existing.
					Contact user = db.getSelfDetail();
					nextScreen.putExtra("userName", user.getName());					
					nextScreen.putExtra("label", "starting");
					startActivity(nextScreen);
				}
				if (position == 1) {
					final Intent intent = getIntent();
					final Intent nextScreen = new Intent(
							AboutStartedActivity.this,
							StartingWebPageActivity.class);

					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));					
					// Positions 1 and 2 open the same web page screen and differ only by this
					// label.
					nextScreen.putExtra("label", "starting");
					startActivity(nextScreen);
				}
				if (position == 2) {
					final Intent intent = getIntent();
					final Intent nextScreen = new Intent(
							AboutStartedActivity.this,
							StartingWebPageActivity.class);

					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));					
					nextScreen.putExtra("label", "privacy");
					startActivity(nextScreen);
				}
				if (position == 3) {

					final Intent intent = getIntent();
					final Intent nextScreen = new Intent(
							AboutStartedActivity.this, HelpActivity.class);

					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));

					startActivity(nextScreen);
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}
}
