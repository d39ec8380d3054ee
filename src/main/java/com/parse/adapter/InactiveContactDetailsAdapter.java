/*
 * Shows a checkbox row per ContactsDetailsParse with the user name in upper case, and keeps the
 * public contactsChecked list in step with the boxes the user taps. The four constructors differ
 * only in the calling activity type; each stores the activity, the list and a layout inflater.
 * getView reuses rows through the ViewHolder tag and sets each box from contactsChecked on every
 * bind. As a result, the selection follows the contact rather than the recycled view.
 */
package com.parse.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.parse.starting.ContactsDetailsParse;
import com.parse.starting.CreateGroup;
import com.parse.starting.R;
import com.parse.tabs.EditGroup;
import com.parse.tabs.GroupListActivity;
import com.parse.tabs.InviteFriendsActivity;

import java.util.ArrayList;
import java.util.List;

public class InactiveContactDetailsAdapter implements ListAdapter {

    static public class ViewHolder {
        public TextView name;
        public ImageView bgImage;
        public CheckBox checkbox;
    }

    private Activity activity;
    private List<ContactsDetailsParse> contacts;
    GridView gd;
    /**
     * Selected contacts in the order they were ticked. Membership is tested with contains and
     * remove, so it relies on ContactsDetailsParse equality, which is identity unless equals is
     * overridden.
     */
    public List<ContactsDetailsParse> contactsChecked = new ArrayList<ContactsDetailsParse>();
    private LayoutInflater inflater = null;
    public static int i = 0;

    public InactiveContactDetailsAdapter(CreateGroup createGroup, List contactDetailsList, ArrayList<ContactsDetailsParse> arrayList) {
        activity = createGroup;
        contacts = contactDetailsList;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public InactiveContactDetailsAdapter(EditGroup editGroup, List<ContactsDetailsParse> sqlLiteContactsStringArray) {
        activity = editGroup;
        contacts = sqlLiteContactsStringArray;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public InactiveContactDetailsAdapter(GroupListActivity groupListActivity, List<ContactsDetailsParse> contactDetailsList) {
        this.activity = groupListActivity;

        this.contacts = contactDetailsList;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public InactiveContactDetailsAdapter(InviteFriendsActivity inviteFriendsActivity, List<ContactsDetailsParse> contactDetailsList) {
        this.activity = inviteFriendsActivity;

        this.contacts = contactDetailsList;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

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
        View vi = convertView;

        final ContactsDetailsParse details = contacts.get(position);

        final ViewHolder holder;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.friend_list_item_inactive, null);

            holder = new ViewHolder();

            i++;

            holder.name = (TextView) vi.findViewById(R.id.contactName);

            // The font and selection are set only when a row is inflated; recycled rows keep them,
            // since they do not vary per contact.
            Typeface type = Typeface.createFromAsset(activity.getAssets(),"HelveticaNeueBold.ttf");
            holder.name.setTypeface(type);
            holder.name.setSelected(true);
            holder.checkbox = (CheckBox) vi.findViewById(R.id.checkBox1);
            holder.name.setSelected(true);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        final ViewHolder viewHolder = holder;
        // Set on every bind; without it a recycled row would show the previous contact's check.
        holder.checkbox.setChecked(contactsChecked.contains(details));
        // A click toggles the box before onClick runs, so isChecked already reads the new state.
        holder.checkbox.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // The box's tag is set to the contact's stored phone on each click, not at bind
                // time.
                cb.setTag(details.getSqluserPhone());

                // keep the list of selected contacts in sync with the checkbox
                if (viewHolder.checkbox.isChecked()) {

                    // contacts.get(position) is the same object as details. Example: tap an
                    // unchecked box and the contact is added; tap again and it is removed.
                    contactsChecked.add(contacts.get(position));
                } else if (contactsChecked.contains(contacts.get(position))) {

                    // remove drops the first equal entry from the list.
                    contactsChecked.remove(contacts.get(position));

                }
            }
        });

        holder.name.setText(details.getSqluserName().toUpperCase());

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

    public boolean isEnabled(int position) {
        return false;
    }

}
