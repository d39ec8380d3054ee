/*
 * Collects a name, country calling code and national phone number, checks them, and starts SMS
 * verification. On submit the click handler checks connectivity and the fields, validates the
 * number with libphonenumber through getCountryISO and verifyIfValidNumber, then asks the Parse
 * Users class whether the full number is already registered. The answer picks one of two
 * confirmation dialogs. Confirming draws a random code, sends it through the sendVerificationCode
 * cloud function and opens the matching verification screen with the code and number. The country
 * picker opens from its button or the Enter key and receives the typed name and number, so they
 * can come back in the tabFlag extras.
 */
package com.parse.starting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.database.HelperActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignUpActivity extends Activity{

	
	TextView name;
	TextView phoneNum;
	Button countryCode;
	Button submit;
	String Phone;
	TextView CountryCode;
	ProgressIndicator mProgressIndicator1;
	/**
	 * Holds the rows from the last verifyIfStartedUser query; it is written there and read only to
	 * decide whether any match exists.
	 */
	private List<ParseObject> user;
	final ArrayList<ContactsDetailsParse> cdList = new ArrayList<ContactsDetailsParse>();
	
	float max = 1.0f;
	float update = 0f;
	boolean threadRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.signup_layout); 
		
		ActionBar actionBar= getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setBackgroundDrawable(null);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		ActionBar.LayoutParams layout =new ActionBar.LayoutParams(
											        ActionBar.LayoutParams.MATCH_PARENT,
											        ActionBar.LayoutParams.MATCH_PARENT);

		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_about_starting, null);
		actionBar.setCustomView(actionBarLayout, layout);
		
		name = (EditText) findViewById(R.id.name);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		countryCode = (Button)findViewById(R.id.countryCodeButton);
		submit = (Button)findViewById(R.id.submitButton);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
		
		// When reopened with tabFlag "second" (compared ignoring case), the earlier name, number
		// and chosen country come back as extras, focus moves to the number field and the keyboard
		// is shown; any other or missing flag leaves the fields as laid out.
		Intent intent = getIntent();
		if(intent.getStringExtra("tabFlag")!=null){
			if(intent.getStringExtra("tabFlag").equalsIgnoreCase("second")){
				name.setText(intent.getStringExtra("name"));
				phoneNum.setText(intent.getStringExtra("phoneNum"));
				countryCode.setText(intent.getStringExtra("countryCode"));
				phoneNum.requestFocus();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			}
		}
		
		
		countryCode.setOnClickListener(new Button.OnClickListener() {

            @Override
            
            public void onClick(View v) {
            	
            	Intent intent = new Intent(SignUpActivity.this, CountryCodeListActivity.class);
            	// Passes the typed name and number to the picker so they can return in the extras
            	// read above.
            	intent.putExtra("name", name.getText().toString());
            	intent.putExtra("phoneNum", phoneNum.getText().toString());
				SignUpActivity.this.startActivity(intent);
                
            }
        });
		
		name.setOnKeyListener(new EditText.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-down, so one press opens the picker once; Enter or D-pad center
				// consumes the event, while other keys return false and reach the field normally.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
					switch(keyCode){
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						Intent intent = new Intent(SignUpActivity.this, CountryCodeListActivity.class);
						intent.putExtra("name", name.getText().toString());
		            	intent.putExtra("phoneNum", phoneNum.getText().toString());
						SignUpActivity.this.startActivity(intent);
						return true;
					default:
						break;	
					}
				}
				return false;
			}
		});
		// One helper is created here and shared by every error message of the submit handler.
		final HelperActivity helper = new HelperActivity(SignUpActivity.this);
		
		submit.setOnClickListener(new Button.OnClickListener() {

            @Override
            
            public void onClick(View v) {
            	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            	NetworkInfo netInfo = cm.getActiveNetworkInfo();
            	// With no active network, or one that is not connected, submission stops before
            	// any lookup.
            	if (netInfo != null && netInfo.isConnected()) {
            		if(name.length()==0){
            			helper.showErrorMessage("Please enter your name !");
            		}
            		else if(countryCode.getText().length()==0 || countryCode.getText().toString().equalsIgnoreCase("country code")){
            			helper.showErrorMessage("Please select country !");
            		}
            		else if(phoneNum.length()==0 || phoneNum.length()<10){
            			helper.showErrorMessage("Mobile Number is invalid");
            		}else{
            			// Keeps only the digits of the button text, so a label such as "+44"
            			// becomes "44" for the ISO lookup and the stored number.
            			String phone = countryCode.getText().toString().replaceAll("\\D+","");
            			Boolean flag = verifyIfValidNumber(phone,phoneNum.getText().toString());
            			if(flag){
            				// The lookup key is the calling code plus the national number with no
            				// plus sign, e.g. "44" + "1234567890" gives "441234567890"; null means
            				// the query failed, false a new user, true an existing one.
            				Boolean userPresent = verifyIfStartedUser(phone+phoneNum.getText().toString());
            				if(userPresent == null){
            					helper.showErrorMessage("Check Internet Connection");
            				}else if(!userPresent){
            					
            					alertMessage(countryCode.getText().toString().replaceAll("\\D+",""),phoneNum.getText().toString(),name.getText().toString());	
            				}else{
            					alertCurrentUserMessage(countryCode.getText().toString().replaceAll("\\D+",""),phoneNum.getText().toString(),name.getText().toString());
            				}
            				
            			}else{
            				helper.showErrorMessage("Mobile Number is invalid");
            			}
            		}
            	}else{
            		helper.showErrorMessage("Check Internet Connection");
            	}
                
            }
        });
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
        	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return true;
    }
	
	/**
     * Checks whether the given number is a valid mobile number for the country
     * identified by the given calling code.
     * 
     * @param country the country calling code, digits only.
     * @param number the national number entered by the user.
     * @return whether the number is valid and of a mobile type.
     */
    protected Boolean verifyIfValidNumber(String country, String number) {
    	// Turns the calling code into the region the parser needs; an unmatched code yields an
    	// empty region.
    	String countryCode = getCountryISO(country);
    	Phonenumber.PhoneNumber phoneNumber = null;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        
        boolean isValid = false;
        PhoneNumberUtil.PhoneNumberType isMobile=null;
        // Parse failures and the null pointer case are printed and leave isValid false, so the
        // method then answers false.
        try {
            phoneNumber = phoneNumberUtil.parse(number, countryCode);
            isValid = phoneNumberUtil.isValidNumber(phoneNumber);
            isMobile = phoneNumberUtil.getNumberType(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (isValid) {
            // A valid number passes only when typed as MOBILE or FIXED_LINE_OR_MOBILE; pure fixed
            // lines and every other type are refused.
            if(PhoneNumberUtil.PhoneNumberType.MOBILE == isMobile || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE ==isMobile){
            	return true;
            }else{
            	return false;
            }
        } else {
            return false;
        }
    }
    
    //get the country ISO code
    public String getCountryISO(String country){
    	
    	String CountryISOCode = "";

		String[] rl = this.getResources().getStringArray(R.array.CountryCodesISO);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");

			if (g[0].trim().equals(country.trim())){
				CountryISOCode = g[1];
				break;
			}
		}

		return CountryISOCode;
    }
    
    
    //Show alert box for currently active users
	protected void alertCurrentUserMessage(final String code, final String number, final String uname){
    	// The full international form with a leading plus is the SMS target and the userPhone
    	// extra, while code+number without the plus goes in phoneNum.
    	final String userNumber = "+"+code+number;
		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	// nextDouble lies in [0,1), so the floored product runs from 0 to 999998; e.g.
	            	// 0.5 gives 499999.5, floored to 499999. Math.round then makes it a long, so
	            	// the extra reads "499999" with no decimal part, and a small value carries no
	            	// leading zeros.
	            	final Double verificationCode = Math.floor(new SecureRandom().nextDouble() * 999999);
	            	// The code is sent and handed to the next screen in the same step; the send
	            	// runs in the background and its outcome is not awaited.
	            	sendVerificationCode(verificationCode, userNumber);
	                Intent intent = new Intent(SignUpActivity.this, VerifyCurrentUserPhoneActivity.class);
	                intent.putExtra("code", String.valueOf(Math.round(verificationCode)));
	                intent.putExtra("userName", uname);
	                intent.putExtra("userPhone", userNumber);
	                intent.putExtra("phoneNum", code+number);
	                SignUpActivity.this.startActivity(intent);
	                break;

	            // EDIT only closes the dialog, leaving the fields as typed for correction.
	            case DialogInterface.BUTTON_NEGATIVE:
	                //No button clicked
	            	
	                break;
	            }
	        }
	    };
	    // Formats the number for display, e.g. 1234567890 with code 1 becomes "+1 123-456-7890".
	    // Indexes up to 10 are in range because submit rejects numbers under ten characters; any
	    // digits past the tenth are not shown here.
	    String phoneNumber = "+"+code+" "+number.substring(0,3)+"-"+number.substring(3,6)+"-"+number.substring(6,10);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("We will send a verification code by SMS to : "+phoneNumber).setPositiveButton("OK", dialogClickListener)
	        .setNegativeButton("EDIT", dialogClickListener).show();

	}
    
    //Check if the user is already signed up; null when the server could not be asked
    protected Boolean verifyIfStartedUser(String phoneNum){
    	
    	// Runs a blocking find against Users for an exact userPhone match and keeps the rows in
    	// the user field.
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("Users");
		query.whereEqualTo("userPhone", phoneNum);
		try {
			user = query.find();
		} catch (ParseException e) {
			e.printStackTrace();
			// Null signals a failed query, so the caller can show a connection message instead of
			// treating the number as new.
			return null;
		}
		return (user != null && user.size()>0 )? true:false;
    }
	
	//Show alert box for new users
	protected void alertMessage(final String code, final String number, final String uname){
		// Follows the same flow as alertCurrentUserMessage, but confirming opens
		// VerifyPhoneActivity for a number not yet in Users.
		final String userNumber = "+"+code+number;
		System.out.println("here");
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            switch (which){
	            case DialogInterface.BUTTON_POSITIVE:
	            	final Double verificationCode = Math.floor(new SecureRandom().nextDouble() * 999999);
	            	sendVerificationCode(verificationCode, userNumber);
	                Intent intent = new Intent(SignUpActivity.this, VerifyPhoneActivity.class);
	                intent.putExtra("code", String.valueOf(Math.round(verificationCode)));
	                intent.putExtra("userName", uname);
	                intent.putExtra("userPhone", userNumber);
	                intent.putExtra("phoneNum", code+number);
	                SignUpActivity.this.startActivity(intent);
	                break;

	            case DialogInterface.BUTTON_NEGATIVE:
	                //No button clicked
	                break;
	            }
	        }
	    };
	    // Unlike the existing-user dialog, the last group keeps every digit after the sixth, so an
	    // eleven-digit number shows all eleven.
	    String phoneNumber = "+"+code+" "+number.substring(0,3)+"-"+number.substring(3,6)+"-"+number.substring(6);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("We will send a verification code by SMS to : "+phoneNumber).setPositiveButton("Ok", dialogClickListener)
	        .setNegativeButton("Cancel", dialogClickListener).show();

	}
	
	//To update user in Parse
	protected void saveVerificationCode(final Double verificationCode, String code, String number){
        // Writes the code and the number without a plus onto the current Parse user. The SMS is
        // sent only from the save callback, so storing comes first, and the callback sends whether
        // or not the save reported an error.
        ParseUser user = ParseUser.getCurrentUser();
        System.out.println("Current User is---"+user);
        System.out.println("here 2");
        final String userNumber = "+"+code+number;
        user.put("userPhone", code+number);
		user.put("phoneVerificationCode", verificationCode);
        user.saveInBackground(new SaveCallback() {

            @Override
            public void done(ParseException e) {
                	System.out.println("saved");
                	sendVerificationCode(verificationCode, userNumber);
            }
        });
        
	}
	
	protected void sendVerificationCode(Double verificationCode, final String userNumber){
		// The cloud function gets the plus-prefixed number and the code as a Double; its reply or
		// error is only printed to standard output and has no effect on the screen flow.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("number", userNumber);
		params.put("code",verificationCode);
		ParseCloud.callFunctionInBackground("sendVerificationCode", params, new FunctionCallback<String>() {
			   public void done(String response, ParseException e) {
			       if (e == null) {
			           System.out.println("SUCCESS");
			           System.out.println(response);
			       }
			       else{
			    	   System.out.println(response);
			    	   System.out.println("Error----"+e);
			       }
			   }
			});
	}

}
