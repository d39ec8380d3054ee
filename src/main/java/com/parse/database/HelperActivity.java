/*
 * Helper around a Context, not an Activity, which reads the phone's contacts, brings their numbers
 * into international form without a leading "+", and keeps the local database's names and numbers
 * in step. getPhoneContacts calls getParsedFriendPhone for each number, which uses
 * getCountryZipCode; both read the SIM country ISO code. The two dialog methods inflate the same
 * layout; only the warning one goes on to TabHostActivity.
 */
package com.parse.database;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.parse.starting.Contact;
import com.parse.starting.R;
import com.parse.tabs.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

public class HelperActivity {
	
	Context context;
	
	public HelperActivity(Context context)
	{
		this.context = context;
	}

	//READ PHONE CONTACTS
	public ArrayList<Contact> getPhoneContacts() {
		ArrayList<Contact> phoneContacts = new ArrayList<Contact>();
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);

		// One Contact is added per phone row, so a contact with two numbers appears twice in the
		// result.
		while (cur.moveToNext()) {
			String id = cur.getString(
					cur.getColumnIndex(ContactsContract.Contacts._ID));
			String name = cur.getString(cur.getColumnIndex(
					ContactsContract.Contacts.DISPLAY_NAME));

			if (Integer.parseInt(cur.getString(cur.getColumnIndex(
					ContactsContract.Contacts.HAS_PHONE_NUMBER))) == 1) {
				Cursor pCur = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						null, 
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
						new String[]{id}, null);
				while (pCur.moveToNext()) {
					String phoneNo= pCur.getString(
							pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					String unparsedPhone = phoneNo;
					// Keeps digits only, then restores a leading "+": "+1 (555) 010-0199" becomes
					// "+15550100199", and getParsedFriendPhone then drops the "+".
					phoneNo = phoneNo.replaceAll("\\D+","");

					if (unparsedPhone.startsWith("+"))
					{
						phoneNo = "+"+phoneNo;
					}

					phoneNo = getParsedFriendPhone(phoneNo);

					Contact usertemp = new Contact(name, phoneNo);

					phoneContacts.add(usertemp);

					//check if the added contact's name and number already exist in the local database

					MySQLiteHelper db = new MySQLiteHelper(context);

					// Re-read for every number; a number with no local row is returned but not
					// added to the database.
					List<Contact> contactList = db.getAllContacts();

					// For each stored row the three cases don't overlap: same number with a new
					// name, same name with a new number, or both equal. Each deletes the old row
					// and adds one with the stored id.
					for(int i = 0; i < contactList.size(); i++)
					{
						if(contactList.get(i).getPhoneNum().equalsIgnoreCase(phoneNo))
						{
							if(!contactList.get(i).getName().equalsIgnoreCase(name))
							{
								//delete contacts that have the same number
								db.deleteContact(phoneNo);
								//Update the new name
								db.addContact(new Contact(contactList.get(i).getId(), name, phoneNo));
								db.close();
							}
						}
						if(contactList.get(i).getName().equalsIgnoreCase(name))
						{
							if(!contactList.get(i).getPhoneNum().equalsIgnoreCase(phoneNo))
							{
								//delete the contact's old number
								db.deleteContact(contactList.get(i).getPhoneNum());
								//Update the new number
								db.addContact(new Contact(contactList.get(i).getId(), name, phoneNo));
								db.close();
							}
						}
						if(contactList.get(i).getPhoneNum().equalsIgnoreCase(phoneNo)
								&& contactList.get(i).getName().equalsIgnoreCase(name))
						{

							//delete contacts that have the same number
							db.deleteContact(phoneNo);
							//add the entry again
							db.addContact(new Contact(contactList.get(i).getId(), name, phoneNo));
							//close db
							db.close();

						}
					}
				}
				pCur.close();
			}
		}
		cur.close();

		return phoneContacts;
	}


	public String getParsedFriendPhone(String num)
	{
		String friendPhone = num;

		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimCountryIso() may be empty without a SIM; then no country branch matches and the
		// default branch applies.
		String CountryID= manager.getSimCountryIso().toUpperCase();

		String countryCodeISO = getCountryZipCode();

		// A "+" number is already international, so only the sign is removed.
		if(friendPhone.startsWith("+"))
		{
			friendPhone = friendPhone.substring(1);
		}
		else
		{
			// In the country branches, a number without that country's prefix is returned as is,
			// with no country code added.
			if(CountryID.equals("BY"))
			{
				//Belarus: strip leading 80

				if(friendPhone.startsWith("80"))
				{
					friendPhone = friendPhone.substring(2);
					// For example, "80291234567" becomes code + "291234567".
					friendPhone = countryCodeISO + friendPhone;
				}

			}
			else if(CountryID.equals("HU"))
			{
				//Hungary: strip leading 06

				if(friendPhone.startsWith("06"))
				{
					friendPhone = friendPhone.substring(2);
					friendPhone = countryCodeISO + friendPhone;
				}
			}
			else if(CountryID.equals("KZ")||CountryID.equals("LT")
					||CountryID.equals("RU")||CountryID.equals("TJ")||CountryID.equals("TM"))
			{
				//Kazakhstan, Lithuania, Russia, Tajikistan, Turkmenistan: strip leading 8

				if(friendPhone.startsWith("8"))
				{
					friendPhone = friendPhone.substring(1);
					friendPhone = countryCodeISO + friendPhone;
				}
				
			}
			else if(CountryID.equals("MX"))
			{
				//Mexico: strip leading 01, 044 or 045

				if(friendPhone.startsWith("044")||friendPhone.startsWith("045"))
				{
					// The three-digit prefixes are tested before "01"; for example,
					// "0445512345678" becomes code + "5512345678".
					friendPhone = friendPhone.substring(3);
					friendPhone = countryCodeISO + friendPhone;
				}
				else if(friendPhone.startsWith("01"))
				{
					friendPhone = friendPhone.substring(2);
					friendPhone = countryCodeISO + friendPhone;
				}
			}
			//other countries: strip a leading 1 or 0
			else if(friendPhone.startsWith("1") || friendPhone.startsWith("0"))
			{
				// For example, "0201234567" becomes code + "201234567"; a number that starts with
				// neither 1 nor 0 just gets the code in front.
				friendPhone = friendPhone.substring(1);
				friendPhone = countryCodeISO + friendPhone;
			}
			else
			{
				friendPhone = countryCodeISO + friendPhone;
			}
		}	
		return friendPhone;
	}
	
	public String getCountryZipCode(){
		
		String CountryZipCode="";

		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String CountryID= manager.getSimCountryIso().toUpperCase();
		String[] rl= context.getResources().getStringArray(R.array.CountryCodesISO);
		for(int i=0;i<rl.length;i++){
			// Each entry must hold "code,ISO" with a comma; the first entry whose ISO matches
			// wins, and an empty string comes back if none does.
			String[] g=rl[i].split(",");
			if(g[1].trim().equals(CountryID.trim())){
				CountryZipCode=g[0];
				break;
			}
		}
		return CountryZipCode;
	}
	
	//Messages shown after tasks have been completed
	public void showWarningMessage(String message) {

		// context must be an Activity for the dialog to show and for startActivity to work without
		// a new-task flag.
		View deleteDialogView = LayoutInflater.from(context).inflate(R.layout.success_message, null);
		//Creating an alert dialog to show the message
		final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
		deleteDialog.setView(deleteDialogView);

		TextView text = (TextView) deleteDialogView.findViewById(R.id.successMessage);
		text.setText(message);

		//on done, close the dialog and return to the tabs
		deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				deleteDialog.dismiss();
				MySQLiteHelper db = new MySQLiteHelper(context);
				Intent intent;
				intent = new Intent(context, TabHostActivity.class);
				// Reads this user's own number from the local database so the tabs open for this
				// user.
				intent.putExtra("phoneNum", db.getSelfDetail().getPhoneNum().toString());
				context.startActivity(intent);
			}
		});

		//show the dialog
		deleteDialog.show();
	}
	
	//Messages shown after tasks have been completed
	public void showErrorMessage(String message) {

		View deleteDialogView = LayoutInflater.from(context).inflate(R.layout.success_message, null);
		//Creating an alert dialog to show the message
		final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
		deleteDialog.setView(deleteDialogView);

		TextView text = (TextView) deleteDialogView.findViewById(R.id.successMessage);
		text.setText(message);

		deleteDialogView.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		//show the dialog
		deleteDialog.show();
	}
	
}
