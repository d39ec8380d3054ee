/*
 * Help screen that puts two asset fonts on ten text views, bold on the odd-numbered ones and
 * regular on the even ones, and replaces the action bar with a custom title view reading "Help".
 * Both action-bar buttons forward the "phoneNum" extra from the intent that launched this
 * activity: one opens TabHostActivity with tabFlag "groups", the other opens AboutStartedActivity.
 */
package com.parse.tabs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.adapter.HelpAdapter;
import com.parse.starting.R;

public class HelpActivity extends Activity {
	
	ImageButton done;
	TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10;
	private HelpAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		
		//setting up the action bar
		ActionBar actionBar = getActionBar();
		// Hiding the home icon and the default title and enabling custom display lets the inflated
		// view take the whole action bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "HelveticaNeueBold.ttf" );
		Typeface font = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf" );
		
		ActionBar.LayoutParams layout = 
				new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

			// The view is inflated with no parent; its size comes from the MATCH_PARENT params
			// passed to setCustomView further down.
			ViewGroup viewLayout = (ViewGroup) getLayoutInflater().inflate(
					R.layout.actionbar_custom_title, null);
			TextView title = (TextView) viewLayout.findViewById(R.id.program_title);
			title.setText("Help");
			title.setTypeface(fontBold);
			
			Button home = (Button)viewLayout.findViewById(R.id.button);
			home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            // The extra is read when the button is clicked; if the launching intent has no
		            // "phoneNum", null is forwarded.
		            Intent intent = getIntent(); 
		             
					Intent nextScreen = new Intent(HelpActivity.this, TabHostActivity.class);
					nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
			        nextScreen.putExtra("tabFlag", "groups");
					startActivity(nextScreen);
					
				}
			});
			
			done = (ImageButton)viewLayout.findViewById(R.id.doneButton);
			// Visibility is set explicitly here, so the default visibility of the done button in
			// the shared title layout does not matter.
			done.setVisibility(View.VISIBLE);
			done.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					
					Intent nextScreen = new Intent(HelpActivity.this, AboutStartedActivity.class);
			        nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));

					startActivity(nextScreen);
				}
			});
			
			// The custom view is installed only after both buttons have their listeners.
			actionBar.setCustomView(viewLayout, layout);
			// These views come from the content layout set at the top, not from the action-bar
			// view; each is looked up and given its font in turn.
			this.text1 = (TextView)findViewById(R.id.text1);
			this.text1.setTypeface(fontBold); 
			this.text2 = (TextView)findViewById(R.id.text2);
			this.text2.setTypeface(font);
			this.text3 = (TextView)findViewById(R.id.text3);
			this.text3.setTypeface(fontBold); 
			this.text4 = (TextView)findViewById(R.id.text4);
			this.text4.setTypeface(font);
			this.text5 = (TextView)findViewById(R.id.text5);
			this.text5.setTypeface(fontBold); 
			this.text6 = (TextView)findViewById(R.id.text6);
			this.text6.setTypeface(font);
			this.text7 = (TextView)findViewById(R.id.text7);
			this.text7.setTypeface(fontBold); 
			this.text8 = (TextView)findViewById(R.id.text8);
			this.text8.setTypeface(font);
			this.text9 = (TextView)findViewById(R.id.text9);
			this.text9.setTypeface(fontBold); 
			this.text10 = (TextView)findViewById(R.id.text10);
			this.text10.setTypeface(font);
	}
}
