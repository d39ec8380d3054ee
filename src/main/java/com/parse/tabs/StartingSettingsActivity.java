/*
 * Settings screen whose main job is deleting the user's account from the server and then from the
 * device. The custom action bar has a home button back to TabHostActivity and a done button to
 * AboutStartedActivity, and both pass on the "phoneNum" extra from the launching intent. Deletion
 * runs in order: the delete button checks connectivity and opens a confirmation dialog. Its
 * confirm button calls deleteDatabase, which finds the matching Users record, deletes its groups
 * and then the user in the background. The local SQLite data is cleared and sign-up opened only
 * after the user delete succeeds.
 */
package com.parse.tabs;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.R;
import com.parse.starting.SignUpActivity;

import java.util.ArrayList;
import java.util.List;

public class StartingSettingsActivity extends Activity {

	TextView text1, text2, text3;
	Button deleteAccount;
	ImageButton done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.starting_settings);

		ListView listview = (ListView) this.findViewById(R.id.listView1);
		this.deleteAccount = (Button) findViewById(R.id.deleteAccount);
		// Declared final so the delete button's listener can use it to report a missing
		// connection.
		final HelperActivity helper = new HelperActivity(
				this);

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
		// Sets a "tabFlag" extra of "groups", but TabHostActivity below picks its starting tab
		// from the number of locally stored groups rather than reading this extra.
		buttonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startingIntent = getIntent();
				Intent homeIntent = new Intent(
						StartingSettingsActivity.this,
						TabHostActivity.class);
				homeIntent.putExtra("phoneNum",
						startingIntent.getStringExtra("phoneNum"));
				homeIntent.putExtra("tabFlag", "groups");
				startActivity(homeIntent);
			}
		});

		// The done button belongs to the shared action bar layout and is shown on this screen.
		done = (ImageButton) actionBarLayout.findViewById(R.id.doneButton);
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent startingIntent = getIntent();
				Intent homeIntent = new Intent(
						StartingSettingsActivity.this, AboutStartedActivity.class);
				homeIntent.putExtra("phoneNum",
						startingIntent.getStringExtra("phoneNum"));
				startActivity(homeIntent);

			}
		});

		title.setText(" Settings ");
		// The title text is set before the inflated layout is attached, and the MATCH_PARENT
		// params make it fill the whole action bar.
		ab.setCustomView(actionBarLayout, layout);

		deleteAccount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Activity activity = StartingSettingsActivity.this;
				ConnectivityManager connectivityManager = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();

				// getActiveNetworkInfo returns null when no network is active, so the null check
				// must come first. The confirmation dialog is offered only when connected because
				// every delete step talks to the server.
				if (networkInfo != null && networkInfo.isConnected()) {
					showDeleteDialog();
				} else {
					helper.showErrorMessage("Check Internet Connectivity");
				}

			}
		});

	}

	/**
	 * Builds the confirmation dialog from the delete_dialog layout: its doneButton starts deletion
	 * and its cancelButton only closes the dialog.
	 */
	protected void showDeleteDialog() {

		View deleteDialogView = LayoutInflater.from(this).inflate(
				R.layout.delete_dialog, null);

		final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
		deleteDialog.setView(deleteDialogView);
		
		(deleteDialogView.findViewById(R.id.doneButton))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// deleteDatabase only queues background work, so the dialog is dismissed
						// at once without waiting for the server.
						deleteDatabase();
						deleteDialog.dismiss();
					}
				});

		(deleteDialogView.findViewById(R.id.cancelButton))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
		deleteDialog.show();

	}

	/**
	 * Looks up this user's Users record on the server, deletes each linked group and then the
	 * record itself; the SQLite wipe and the move to sign-up happen in the user delete's callback.
	 */
	private void deleteDatabase() {

		final Intent startingIntent = getIntent();

		// The installation is deleted in the background; the account removal below goes ahead
		// without waiting for it.
		ParseInstallation.getCurrentInstallation().deleteInBackground();

		ParseQuery<ParseObject> query = null;

		query = ParseQuery
				.getQuery("Users");

		// Including "groupList" loads the referenced group objects together with the user, so
		// their object ids can be read in the callback.
		query.include("groupList");

		// Both constraints must match: the phone number from the launching intent and this
		// device's installation id. A record with the same phone but a different installation id
		// is not found.
		query.whereEqualTo(
				"userPhone",
				startingIntent.getStringExtra("phoneNum"));

		String installationId = ParseInstallation.getCurrentInstallation()
				.getInstallationId();

		query.whereEqualTo("InstallationId",
				installationId);
		
		query.findInBackground(new FindCallback<ParseObject>()

		{
			@Override
			public void done(List<ParseObject> users, ParseException e) {

				// A failed query gives a null list and no match gives an empty one, and both show
				// "Sorry, Try Again". When several records match, only the first is used.
				if (users != null && users.size() > 0) {

					final String usersObjectId = users.get(0).getObjectId();

					List<ParseObject> existListObject = users.get(0).getList(
							"groupList");

					List<ParseObject> groupByObjectId = new ArrayList<ParseObject>();

					if (existListObject != null) {

						for (int count = 0; count < existListObject.size(); count++) {
							groupByObjectId.add(existListObject
									.get(count));
						}

						for (int i = 0; i < groupByObjectId.size(); i++) {
							// createWithoutData makes a reference holding only the object id,
							// which is enough to delete without fetching. These deletes have no
							// callback, so a failed group delete neither shows an error nor stops
							// the user delete.
							ParseObject group = ParseObject
									.createWithoutData(
											"GroupDetailsParse",
											groupByObjectId.get(i)
													.getObjectId());
							group.deleteInBackground();
						}
					}

					ParseObject user = ParseObject
							.createWithoutData("Users",
									usersObjectId);

					// The local database is wiped and the app moves to sign-up only once the
					// server delete succeeded.
					user.deleteInBackground(new DeleteCallback() {

						public void done(ParseException e) {
							// On failure the local database is left untouched and the user stays
							// on this screen.
							if (e != null) {
								new HelperActivity(StartingSettingsActivity.this).showErrorMessage("Sorry, Try Again");
								return;
							}

							MySQLiteHelper db = new MySQLiteHelper(
									com.parse.tabs.StartingSettingsActivity.this);
							db.delete(getApplicationContext());
							
							initiatePopupWindow();

						}

						@SuppressLint("ResourceAsColor")
						private void initiatePopupWindow() {

							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater
									.inflate(
											R.layout.popup_screen,
											(ViewGroup) findViewById(R.id.popup_element));
							layout.setBackgroundResource(R.color.White);

							TextView text = (TextView) layout
									.findViewById(R.id.txtView);
							text.setText("Account Deleted !");
							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout);
							toast.show();
							
							final Intent startingIntent = getIntent();
							Intent homeIntent = new Intent(
									StartingSettingsActivity.this,
									SignUpActivity.class);
							homeIntent.putExtra("phoneNum",
									startingIntent.getStringExtra("phoneNum"));
							startActivity(homeIntent);
						
						}

					});
				} else {

					HelperActivity helper = new HelperActivity(
							com.parse.tabs.StartingSettingsActivity.this);

					helper.showErrorMessage("Sorry, Try Again");

				}
			}
		});

	}

}
