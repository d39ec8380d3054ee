/*
 * Asks for the new group's name, validates it, and starts CreateGroup with the name and phone
 * number as extras. The next button and the Enter or D-pad center key run the same checks. The
 * name must be non-empty and must not start with whitespace, and its trimmed, lowercased form must
 * not already exist in the local database. A name passed back by CreateGroup's cancel button
 * refills the field. Home opens the groups tab, cancel opens the tab screen without a tab flag,
 * and back does nothing.
 */
package com.parse.starting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.tabs.TabHostActivity;

public class CreateGroupActivity extends Activity {
	
		EditText groupName;
		ImageButton cancelButton;
		ImageButton nextButton;
		Button location;
	
	
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		// A touch outside the views hides the soft keyboard of the focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(CreateGroupActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		return true;
		  }

		@SuppressLint("NewApi")
		@Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.group_name);
		        
		        final Typeface font = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
				
		         groupName = (EditText) findViewById(R.id.groupName);
				 groupName.setTypeface(font);
		        cancelButton = (ImageButton) findViewById(R.id.cancelButton);
		        nextButton = (ImageButton) findViewById(R.id.nextButton);
			    final HelperActivity helper = new HelperActivity(this);
		        
		        ActionBar bar ;
		        bar = getActionBar();
	            bar.setDisplayShowCustomEnabled(true);
		        bar.setDisplayShowHomeEnabled(false); 
		        bar.setDisplayShowTitleEnabled(false);
		        bar.setDisplayShowCustomEnabled(true);
		        ActionBar.LayoutParams  layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.actionbar_custom_title, null);
		        TextView title = (TextView) actionBarLayout.findViewById(R.id.program_title);
		        title.setText("New Group");
		        bar.setCustomView(actionBarLayout,layout);
		        Button home = (Button) actionBarLayout.findViewById(R.id.button);
		        home.setOnClickListener(new View.OnClickListener( ) {
		    	

					@Override
					public void onClick(View v) {
						Intent intent = getIntent();
						
						Intent nextScreen = new Intent(CreateGroupActivity.this, TabHostActivity.class);
						nextScreen.putExtra("phoneNum", intent.getStringExtra("phoneNum"));
						nextScreen.putExtra("tabFlag", "groups");
						startActivity(nextScreen);
					}
		        });
				 
					Intent i = getIntent();
					// Set when CreateGroup's cancel returns here; the cursor is then placed at the
					// end of the restored name.
					String b = i.getStringExtra("groupName");
					if(b !=null){
						groupName.setText(b);
						groupName.setSelection(groupName.length());
						
					}
					

					groupName.setOnKeyListener(new View.OnKeyListener() {
			            @Override
			            public boolean onKey(View view, int keyCode, KeyEvent event) {
			                // Only key-down acts, so one press runs the check once instead of on
			                // both down and up; returning true consumes the key.
			                if (event.getAction() == KeyEvent.ACTION_DOWN) {
			                    switch (keyCode) {
			                        case KeyEvent.KEYCODE_DPAD_CENTER:
			                        case KeyEvent.KEYCODE_ENTER:
			                        	goToNextActivity();
			                        return true;
			                        default:
			                            break;
			                    }
			                }
			                return false;
			            }
			        });
				    
				
	        
		 
		cancelButton.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Unlike the home button, this sets no tabFlag extra.
						Intent nextScreen = new Intent(CreateGroupActivity.this, TabHostActivity.class);
						nextScreen.putExtra("phoneNum", getIntent().getStringExtra("phoneNum"));
						startActivity(nextScreen);
											
					}
				}	);
			
		nextButton.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = getIntent();
					
					
					// Only the first character is tested for whitespace: "  Team" is rejected,
					// while "Team  " passes and is looked up as "team".
					if(groupName.getText().toString().length()==0)
					helper.showErrorMessage("Please enter group name");
					else if(Character.isWhitespace(groupName.getText().toString().charAt(0)))    	 
					 {
						helper.showErrorMessage("Please enter valid group name");
					 }
					 else
					 {
						 MySQLiteHelper db = new MySQLiteHelper(CreateGroupActivity.this);
						 Boolean groupExists = db.groupExist(groupName.getText().toString().trim().toLowerCase());
						 
						 if(groupExists)
							 helper.showErrorMessage("Group Exists");
						 else {
							 Intent nextScreen = new Intent(CreateGroupActivity.this, CreateGroup.class);
							 nextScreen.putExtra("phoneNum", i.getStringExtra("phoneNum"));
							 // The raw text is passed on; CreateGroup trims and lowercases it
							 // before storing.
							 nextScreen.putExtra("groupName", groupName.getText().toString());
							 startActivity(nextScreen);
						 }
					 }
										
				}
			}	);
		}

		 /**
		  * Runs the same validation and navigation as the next button for the Enter key; only the
		  * duplicate message text differs.
		  */
		 protected void goToNextActivity() {
			 
			 Intent i = getIntent();
			 HelperActivity helper = new HelperActivity(this);
				if(groupName.getText().toString().length()==0)
				helper.showErrorMessage("Please enter group name");
				else if(Character.isWhitespace(groupName.getText().toString().charAt(0)))    	 
				 {
					helper.showErrorMessage("Please enter valid group name");
				 }
				 else
				 {
					 MySQLiteHelper db = new MySQLiteHelper(CreateGroupActivity.this);
					 Boolean groupExists = db.groupExist(groupName.getText().toString().trim().toLowerCase());
					 
					 if(groupExists)
					 {
						 helper.showErrorMessage("Group already exists");
					 }
					 else {
						 Intent nextScreen = new Intent(CreateGroupActivity.this, CreateGroup.class);
						 nextScreen.putExtra("phoneNum", i.getStringExtra("phoneNum"));
						 nextScreen.putExtra("groupName", groupName.getText().toString());
						 startActivity(nextScreen);
					 }
				 }
		}
		 
		 /**
		  * With back ignored, the screen is left only through its buttons or the Enter key.
		  */
		 @Override

			public void onBackPressed() {

			//Disable the back button

			}

	}
