/*
 * Shows a web page in a WebView with JavaScript enabled, with the same custom action bar as the
 * settings screen. The "label" extra picks the page: "starting" loads the about page titled
 * "About", and any other value loads the privacy policy page. The home button opens
 * TabHostActivity and the done button opens AboutStartedActivity, both passing on "phoneNum".
 */
package com.parse.tabs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.starting.R;

public class StartingWebPageActivity extends Activity {

	ImageButton done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.starting_layout);

		// Setting the custom title
		ActionBar ab = getActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);

		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);

		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.actionbar_custom_title, null);
		TextView title = (TextView) actionBarLayout
				.findViewById(R.id.program_title);
		Button buttonHome = (Button) actionBarLayout.findViewById(R.id.button);
		// Returns to the tab host and passes on the phone number and a "tabFlag" of "groups".
		buttonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startingIntent = getIntent();
				Intent homeIntent = new Intent(StartingWebPageActivity.this,
						TabHostActivity.class);
				homeIntent.putExtra("phoneNum",
						startingIntent.getStringExtra("phoneNum"));
				homeIntent.putExtra("tabFlag", "groups");
				startActivity(homeIntent);
			}
		});

		// The done button is hidden by default in the shared layout, so it is made visible here
		// before its listener is attached.
		done = (ImageButton) actionBarLayout.findViewById(R.id.doneButton);
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final Intent startingIntent = getIntent();
				Intent homeIntent = new Intent(StartingWebPageActivity.this,
						AboutStartedActivity.class);
				homeIntent.putExtra("phoneNum",
						startingIntent.getStringExtra("phoneNum"));
				startActivity(homeIntent);
				
			}
		});

		ab.setCustomView(actionBarLayout, layout);

		WebView myWebView = (WebView) findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// The launching intent must carry a "label" extra, because equals is called on it
		// directly. Only the exact value "starting" picks the about page, and everything else
		// falls through to the privacy policy.
		if (getIntent().getStringExtra("label").equals("starting")) {
			myWebView.loadUrl("http://www.appsite.example");
			title.setText("About");
		} else {
			
			
			myWebView.loadUrl("http://appsite.example/privacypolicy.html");
			title.setText("Privacy Policy ");
		}
	}
}
