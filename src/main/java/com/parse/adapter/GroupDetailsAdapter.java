/*
 * Shows one row per GroupDetailsParse: the group name in upper case in a bold font, on a button
 * whose background is the group image. Tapping the button while a network is connected queries the
 * Parse class GroupDetailsParse for this row's phone, this installation and the lowercase group
 * name. It pushes a message to the channels of the first match, then saves one Notifications
 * object per channel. A long press hands the row to notificationAsyncTask instead. With no
 * connection, or when the query finds no group, a dialog on the activity's parent reports it.
 */
package com.parse.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SendCallback;
import com.parse.database.HelperActivity;
import com.parse.database.MySQLiteHelper;
import com.parse.starting.Contact;
import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.CreateGroup;
import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;
import com.parse.tabs.GroupListActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupDetailsAdapter implements ListAdapter {

    /**
     * Caches the name text and the image button in the row's tag so recycled rows skip
     * findViewById.
     */
    static public class ViewHolder
    {
        public TextView name;
        public Button bgImage;
    }

    private Activity activity;
    private List<GroupDetailsParse> contacts;

    private LayoutInflater inflater=null;
    /**
     * Static, so shared by every instance; incremented each time getView inflates a new row.
     */
    public static int i=0;
    /**
     * Sender identity: myName goes into the push text, and both values go to notificationAsyncTask
     * on a long press.
     */
    private String myPhone,myName;

    /**
     * name and myNumber feed the push message and the async task. The CreateGroup constructor
     * takes them from the user's own record.
     */
    public GroupDetailsAdapter( GroupListActivity groupListActivity, List<GroupDetailsParse> contactDetailsList,
                         String name, String myNumber) {
        activity = groupListActivity;
        contacts = contactDetailsList;
        myPhone=myNumber;
        myName=name;

        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Name and phone come from the self record in MySQLiteHelper, so that record must be readable
     * before this adapter is built; a null result would throw on getName.
     */
    public GroupDetailsAdapter( CreateGroup createGroup, List<GroupDetailsParse> groupDetailsList) {
        activity = createGroup;
        contacts = groupDetailsList;
        Contact myContact = new MySQLiteHelper(createGroup).getSelfDetail();
        myName = myContact.getName();
        myPhone = myContact.getPhoneNum();

        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One row per GroupDetailsParse in contacts; position indexes the list directly in getView.
     */
    public int getCount() {
        return contacts.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int pos) {
        return 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        final GroupDetailsParse details = contacts.get(position);

        ViewHolder holder;

        if(convertView == null)
        {
            vi = inflater.inflate(R.layout.friends_list_item, null);

            holder = new ViewHolder();

            i++;

            holder.name = (TextView) vi.findViewById(R.id.contactName);
            holder.bgImage = (Button) vi.findViewById(R.id.bgImage);
            // Set here at inflate time and again on every bind below, so a reused button never
            // keeps another row's image.
            holder.bgImage.setBackgroundResource(details.getSqlImage());

            vi.setTag(holder);
        } else {
            holder = (ViewHolder)vi.getTag();
        }

        // to modify the font style
        Typeface type = Typeface.createFromAsset(activity.getAssets(),"HelveticaNeueBold.ttf");
        // The bold font is created from assets on every bind.
        holder.name.setTypeface(type);
        holder.name.setSelected(true);
        // Shown in upper case; the query below matches the lower-case form of the same name.
        holder.name.setText(details.getsqlGroupName().toUpperCase());

        holder.bgImage.setBackgroundResource(details.getSqlImage());

        // Each bind attaches a new listener that captures this row's details and replaces the
        // previous row's listener on the recycled button.
        holder.bgImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, so both checks are
                // needed before sending.
                if (networkInfo != null && networkInfo.isConnected()) {

                    Context context = activity.getApplicationContext();
                    // The sending toast is shown before the query starts and does not depend on
                    // its outcome.
                    final View toastRoot = activity.getLayoutInflater().inflate(R.layout.notification_sending, null);

                    Toast customtoast = new Toast(context);
                    customtoast.setView(toastRoot);
                    customtoast.setGravity(Gravity.FILL_HORIZONTAL,0,0);
                    customtoast.setDuration(Toast.LENGTH_SHORT);
                    customtoast.show();

                    // The three filters must all match: the row's stored user phone, this device's
                    // installation id, and the group name in lower case.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("GroupDetailsParse");
                    query.whereEqualTo("userPhone", details.getSqluserPhone());
                    ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
                    query.whereEqualTo("InstallationId", currentInstallation.getInstallationId());
                    query.whereEqualTo("groupName", details.getsqlGroupName().toLowerCase());

                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(final List<ParseObject> objects, ParseException e) {

                            if (e != null) {
                                // Error text and dialogs are shown through activity.getParent(),
                                // so these paths need the activity to have a parent.
                                new HelperActivity(activity.getParent()).showErrorMessage("Sorry Network Error ! Please try again");
                                return;
                            }
                            // When several objects match, only the first is used.
                            int size = objects.size();
                            if (size > 0) {
                                ParsePush push;

                                push = new ParsePush();


                                // cpc and listChannel read the same channelList field; cpc is
                                // passed to setChannels and listChannel drives the loop.
                                Collection cpc = objects.get(0).getList("channelList");

                                List<String> listChannel = objects.get(0).getList("channelList");
                                List<String> listContacts = objects.get(0).getList("contactList");
                                final ArrayList<String> friendInstallIdList = new ArrayList<String>();
                                final ArrayList<String> friendContactList = new ArrayList<String>();

                                // Pairs channelList and contactList by index, so contactList needs
                                // at least as many entries, or get(i) throws. A channel shorter
                                // than three characters makes substring(3) throw.
                                for (int i = 0; i < listChannel.size(); i++) {

                                    String channel = listChannel.get(i).toString();
                                    String contacts = listContacts.get(i).toString();
                                    // strip the channel prefix to get the installation id
                                    String friendInstallId = channel.substring(3);
                                    // Example: channel "abcXYZ" becomes "XYZ" and is paired with
                                    // the contact at the same index.
                                    friendInstallIdList.add(friendInstallId);
                                    friendContactList.add(contacts);
                                }
                                // The push goes to every channel in the list, with the sender's
                                // name in upper case.
                                push.setChannels(cpc);

                                push.setMessage(myName.toUpperCase() + " is  Starting");


                                push.sendInBackground(new SendCallback() {

                                    // Once the push is sent, one Notifications record is saved
                                    // per friend and the success toast is shown.
                                    public void done(ParseException arg0) {
                                        if (arg0 != null) {
                                            new HelperActivity(activity.getParent()).showErrorMessage("Sorry Network Error ! Please try again");
                                            return;
                                        }
                                        // Notifications are saved only after the push succeeds; on
                                        // a send error none are saved and the error dialog is
                                        // shown.
                                        for (int i = 0; i < friendInstallIdList.size(); i++) {

                                            savePushNotification(details.getSqluserPhone(),
                                                    friendInstallIdList.get(i), details.getsqlGroupName().toLowerCase(),
                                                    friendContactList.get(i));

                                        }

                                        // The success toast is shown right after the save calls
                                        // are started and does not wait for them to finish.
                                        Context context = activity.getApplicationContext();
                                        final View toastRoot = activity.getLayoutInflater().inflate(R.layout.notification_success, null);


                                        Toast customtoast = new Toast(context);
                                        customtoast.setView(toastRoot);
                                        customtoast.setGravity(Gravity.FILL_HORIZONTAL,0,0);
                                        customtoast.setDuration(Toast.LENGTH_SHORT);
                                        customtoast.show();
                                    }

                                    // Its myPhone parameter shadows the field; the caller passes
                                    // the row's stored user phone. Each object records sender and
                                    // receiver phones and installation ids, the lowercase group
                                    // name and the type "group".
                                    private void savePushNotification(String myPhone, String friendInstallId, String groupNameText, String friendPhone) {


                                        //query for pushing to db
                                        final ParseObject PushObject = new ParseObject("Notifications");


                                        PushObject.put("SenderPhone", myPhone);
                                        PushObject.put("GroupName", groupNameText);
                                        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
                                        String installationId = currentInstallation.getInstallationId();
                                        PushObject.put("SenderInstallationId", installationId);
                                        PushObject.put("ReceiverPhone", friendPhone);
                                        PushObject.put("ReceiverInstallationId", friendInstallId);
                                        PushObject.put("NotificationType", "group");

                                        // Runs in the background without a callback, so done
                                        // continues immediately.
                                        PushObject.saveInBackground();


                                    }

                                });

                            } else {

                                // No matching group record: a dialog with one done button says so,
                                // and nothing is pushed.
                                LayoutInflater layoutInflater = LayoutInflater.from(activity.getParent());
                                final View recentBlockView = layoutInflater.inflate(R.layout.success_message, null);
                                AlertDialog.Builder recentBlockdialogBuilder = new AlertDialog.Builder(activity.getParent());

                                final AlertDialog recentBlockdialog = recentBlockdialogBuilder.create();
                                recentBlockdialog.setView(recentBlockView);

                                TextView deleteTxt = (TextView)recentBlockView.findViewById(R.id.successMessage);
                                deleteTxt.setText("User is not using Starting");

                                View deleteBtn = recentBlockView.findViewById(R.id.doneButton);
                                deleteBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        recentBlockdialog.dismiss();

                                    }
                                });
                                recentBlockdialog.show();

                            }


                        }

                    });


                } else {

                    // No active connection: the same dialog layout shows a connection message and
                    // no query is made.
                    LayoutInflater layoutInflater = LayoutInflater.from(activity.getParent());
                    final View recentBlockView = layoutInflater.inflate(R.layout.success_message, null);
                    AlertDialog.Builder recentBlockdialogBuilder = new AlertDialog.Builder(activity.getParent());

                    final AlertDialog recentBlockdialog = recentBlockdialogBuilder.create();
                    recentBlockdialog.setView(recentBlockView);

                    TextView deleteTxt = (TextView)recentBlockView.findViewById(R.id.successMessage);
                    deleteTxt.setText("Check Internet Connection");

                    View deleteBtn = recentBlockView.findViewById(R.id.doneButton);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            recentBlockdialog.dismiss();

                        }
                    });
                    recentBlockdialog.show();

                }

            }
        });

        // The long press sends through notificationAsyncTask instead of the direct push used for a
        // tap.
        holder.bgImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {

                    final Context context = activity.getApplicationContext();

                    final View toastRoot = activity.getLayoutInflater().inflate(R.layout.notification_sending, null);

                    Toast customtoast = new Toast(context);
                    customtoast.setView(toastRoot);
                    customtoast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
                    customtoast.setDuration(Toast.LENGTH_LONG);
                    customtoast.show();

                    // The task receives the sender name, this row's details, the activity, the
                    // type "group" and the sender phone; execute is called with no parameters.
                    AsyncTask<ContactsDetailsParse, Void, Location> myAsyncTask = new notificationAsyncTask(myName, details, activity, "group", myPhone);
                    myAsyncTask.execute();

                } else {

                    LayoutInflater layoutInflater = LayoutInflater.from(activity.getParent());
                    final View recentBlockView = layoutInflater.inflate(R.layout.success_message, null);
                    AlertDialog.Builder recentBlockdialogBuilder = new AlertDialog.Builder(activity.getParent());

                    final AlertDialog recentBlockdialog = recentBlockdialogBuilder.create();
                    recentBlockdialog.setView(recentBlockView);

                    TextView deleteTxt = (TextView)recentBlockView.findViewById(R.id.successMessage);
                    deleteTxt.setText("Check Internet Connection");

                    View deleteBtn = recentBlockView.findViewById(R.id.doneButton);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            recentBlockdialog.dismiss();

                        }
                    });
                    recentBlockdialog.show();

                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            }
        });

        return vi;
    }

    public void onClick(View v) {

    }

    public boolean isEmpty() {
        return false;
    }

    public void registerDataSetObserver(DataSetObserver observer) {


    }

    public void unregisterDataSetObserver(DataSetObserver observer) {


    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows report as disabled for list item clicks; taps and long presses reach the button through
     * its own listeners.
     */
    public boolean isEnabled(int position) {
        return false;
    }

}
