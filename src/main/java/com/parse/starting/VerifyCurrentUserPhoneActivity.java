/*
 * Screen where an existing user enters the verification code they received. The entry is checked
 * against the "code" intent extra, and a match starts StoreCurrentUserDetails with the name and
 * phone number, while cancel returns to SignUpActivity. After 17 seconds a call button appears
 * that asks the "makeCall" cloud function to phone the number. fetchParseDetails separately reads
 * the group list stored on a user's Parse row.
 */
package com.parse.starting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.database.HelperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerifyCurrentUserPhoneActivity extends Activity{
	private Button callButton;
	private ImageButton done, cancel;
	private TextView callText;
	private EditText code;
	
	ProgressIndicator mProgressIndicator1;
	
	float max = 1.0f;
	float update = 0.0f;
	
	boolean threadRunning = false;
	
	/**
	 * Holds GroupDetailsParse objects; fetchParseDetails builds and returns its own list instead
	 * of filling this one.
	 */
	List<GroupDetailsParse> parseGroupList = new ArrayList<GroupDetailsParse>();

	
	/**
	 * Touches that reach the activity hide the soft keyboard, and returning true marks the event
	 * as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	  return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_mobile_number);
		//ActionBar 
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(null);
		
		code = (EditText) findViewById(R.id.verificationCode);
		done = (ImageButton) findViewById(R.id.nextButton);
		cancel = (ImageButton) findViewById(R.id.cancelButton);
		callText = (TextView) findViewById(R.id.callText);
		callButton = (Button) findViewById(R.id.callButton);
		final HelperActivity helper = new HelperActivity(VerifyCurrentUserPhoneActivity.this);
		
		// The call button and its text stay hidden until 17000 ms, or 17 seconds, after the screen
		// is created.
		callButton.postDelayed(new Runnable() {
		
		@Override
		public void run() {
		callButton.setVisibility(View.VISIBLE);
		
		}
		}, 17000);
		callText.postDelayed(new Runnable() {
			@Override
			public void run() {
				callText.setVisibility(View.VISIBLE);
			}
			}, 17000);
		
		
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("ButtonClicked");
				
				Intent intent = getIntent();
				callVerificationCode(intent.getStringExtra("userPhone"));
				
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input gets its own message. Any other text must equal the "code" extra
				// exactly, so " 1234" with a leading space fails.
				if(code.getText().toString().length() == 0){
					helper.showErrorMessage("Please enter the verification code");
					code.setText("");
				} else {
					Intent intent = getIntent();
					if(!code.getText().toString().equals(intent.getStringExtra("code"))){
						helper.showErrorMessage("Invalid Code, Please try again");
						code.setText("");
					} else {						
						Intent i = new Intent(VerifyCurrentUserPhoneActivity.this, StoreCurrentUserDetails.class);
						i.putExtra("userName", intent.getStringExtra("userName"));
						i.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
						startActivity(i);
					}
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(VerifyCurrentUserPhoneActivity.this, SignUpActivity.class);
				startActivity(i);
			}
		});
		
	}
	
	// Asks the cloud function to deliver the verification code by phone call
	protected void callVerificationCode(String userNumber){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("number", userNumber);
        System.out.println("Calling---"+userNumber);
        // Runs in the background. A failure is only printed to stdout, and the result string is
        // not used.
        ParseCloud.callFunctionInBackground("makeCall", params, new FunctionCallback<String>() {
          public void done(String result, ParseException e) {
            if (e != null) {
            	System.out.println("Error----"+e);
            }
          }
        });
	}
	
	/**
	 * Finds the Users row for this phone number, using include so that groupList entries come back
	 * as full objects, and copies them into a new list. A matching row must exist, because
	 * objects.get(0) throws on an empty result and only ParseException is caught, which returns an
	 * empty list.
	 */
	protected List<GroupDetailsParse> fetchParseDetails(String phoneNum){
		List<GroupDetailsParse> gdList = new ArrayList<GroupDetailsParse>();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
        query.whereEqualTo("userPhone", phoneNum);
        query.include("groupList");
        
        
        try {
			List<ParseObject> objects = query.find();
			// Only the first matching row is read; a missing groupList gives null and so an empty
			// returned list.
			List<GroupDetailsParse> groupList = objects.get(0).getList("groupList");
			if(groupList != null)
			{
				for(int h =0;h<groupList.size();h++)
				{
					GroupDetailsParse group = groupList.get(h);
					gdList.add(group);
				}
			}
        } catch (ParseException e) {
			e.printStackTrace();
		}
        
		return gdList;
	}
}
