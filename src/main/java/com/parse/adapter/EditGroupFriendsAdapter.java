/*
 * Shows one checkbox row per string in sqlLiteContactsStringArray, with the text before the first
 * underscore in upper case as the name. A box starts checked when the same string, ignoring case,
 * is in groupcontactListArray. Only the three-argument constructor fills both lists. The
 * two-argument one leaves sqlLiteContactsStringArray as its initial empty list, so getCount
 * returns zero. getView reuses rows through the ViewHolder tag and sets checked state, tag,
 * typeface, text and row listener again on every bind, so a recycled row keeps nothing from its
 * earlier position.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.starting.R;
import com.parse.tabs.EditGroup;

import java.util.ArrayList;
import java.util.List;

public class EditGroupFriendsAdapter implements ListAdapter {

    /**
     * Caches a row's views in the row's tag so findViewById runs only when the row is first
     * inflated.
     */
    static public class ViewHolder
    {
        public TextView name;
        public ImageView bgImage;
        public CheckBox checkbox;
    }

    private Activity activity;
    private List contactsList;
    /**
     * Row source: each entry is one row, split on underscores. The first part is shown and the
     * last part is put on the checkbox tag.
     */
    ArrayList<String> sqlLiteContactsStringArray = new ArrayList<String>();
    /**
     * Current group members; each row string is compared to them with equalsIgnoreCase to decide
     * the initial check.
     */
    ArrayList<String> groupcontactListArray = new ArrayList<String>();
    private List<String> contacts;

    private LayoutInflater inflater=null;
    public static int i=0;
    private String phoneNum, groupName;

    /**
     * Both lists are kept by reference, so changes the caller makes to them show on the next bind.
     */
    public EditGroupFriendsAdapter( EditGroup editGroup, ArrayList<String> contactListArray, ArrayList<String> contactsStringArray) {
        activity = editGroup;
        groupcontactListArray = contactListArray;
        sqlLiteContactsStringArray = contactsStringArray;

        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public EditGroupFriendsAdapter( EditGroup editGroup, List<String> contactList) {
        activity = editGroup;
        contacts = contactList;

        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return sqlLiteContactsStringArray.size();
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

        // Example: "bob_x_42" gives the name BOB and the checkbox tag "42".
        final String details = sqlLiteContactsStringArray.get(position);

        ViewHolder holder;

        // Checked state is set on every bind, below, so a recycled view shows this row's state.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.friend_list_item_inactive,	null);

            holder = new ViewHolder();

            i++;

            holder.name = (TextView) vi.findViewById(R.id.contactName);

            holder.checkbox = (CheckBox) vi.findViewById(R.id.checkBox1);
            holder.name.setSelected(true);

            vi.setTag(holder);
        }
        holder = (ViewHolder)vi.getTag();

        // pre-check contacts that are already members of the group
        holder.checkbox.setChecked(false);
        // Linear scan on every bind. A match sets the box and the loop keeps going, which gives
        // the same result as stopping.
        for(int i=0;i<groupcontactListArray.size();i++) {
            if (groupcontactListArray.get(i).equalsIgnoreCase(details)) {
                holder.checkbox.setChecked(true);

            }
        }
        // When there is no underscore, lastIndexOf returns -1, so substring(0) stores the whole
        // string as the tag.
        holder.checkbox.setTag(details.substring(details.lastIndexOf("_")+1));

        holder.checkbox.setOnClickListener( new View.OnClickListener() {

            public void onClick(View v)

            {
            }
        });


        // fromD[0] is the text before the first underscore, or the whole string when there is
        // none; a leading underscore makes it empty.
        final String[] fromD = details.split("_");

// to modify the font style


        Typeface type = Typeface.createFromAsset(activity.getAssets(),"HelveticaNeue.ttf");
        // The font is loaded from assets on every bind before it is applied.
        holder.name.setTypeface(type);

        holder.name.setText(fromD[0].toUpperCase());

        // Each bind sets a fresh listener holding this position, replacing the one bound to the
        // row's previous position.
        vi.setOnClickListener(new OnItemClickListener(position));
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
     * Returning false here and from areAllItemsEnabled marks rows as disabled for list item
     * clicks, so taps reach rows only through the listeners set in getView.
     */
    public boolean isEnabled(int position) {
        return false;
    }
    /**
     * Holds the position given at bind time; onClick reads the current installation id from
     * ParseInstallation.
     */
    private class OnItemClickListener  implements View.OnClickListener{
        private int mPosition;

        OnItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View arg0) {
            ParseInstallation currentInstallationId = ParseInstallation.getCurrentInstallation();
            String myInstall = currentInstallationId.getInstallationId();

        }
    }




}
