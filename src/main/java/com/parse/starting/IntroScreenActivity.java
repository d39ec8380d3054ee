/*
 * Shows the introduction screen and applies the bundled fonts to the welcome and body text. Both
 * the submit button and a touch on the root layout start SignUpActivity.
 */
package com.parse.starting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IntroScreenActivity extends Activity implements View.OnTouchListener
{

	private Button getStarting;
	private TextView welcomeText;
	private TextView text1;
	private TextView text2;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or every lookup below returns null.
		setContentView(R.layout.starting_introduction);
		getActionBar().hide();
		
		//getting fonts
		Typeface font = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "HelveticaNeueBold.ttf");
		Typeface fontThin = Typeface.createFromAsset(getAssets(), "HelveticaNeueThin.ttf");
		
		LinearLayout ll=(LinearLayout)findViewById(R.id.linearLayout);
		welcomeText=(TextView)findViewById(R.id.welcomeMessage);
		getStarting=(Button)findViewById(R.id.submitButton);
		text2=(TextView)findViewById(R.id.text2);
		
		welcomeText.setTypeface(font);
		// Any touch anywhere on the root layout goes to onTouch, so the user can continue without
		// finding the button.
		ll.setOnTouchListener(this);
		text2.setTypeface(font);
		// The button and the layout touch open the same screen.
		getStarting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(IntroScreenActivity.this,SignUpActivity.class);
				startActivity(intent);
				
			}
		});
		
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		Intent intent=new Intent(IntroScreenActivity.this,SignUpActivity.class);
		startActivity(intent);
		
		
			// Returning false leaves the touch unconsumed, so the layout's own touch handling
			// still runs afterward.
			return false;
	}
	
	
}
