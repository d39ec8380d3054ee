/*
 * Fills the navigation drawer: each ObjectDrawerItem in data becomes a row inflated from the
 * layout id given at construction, showing its name in a Helvetica asset typeface at size 16 with
 * an icon chosen by position. The same array is passed to ArrayAdapter, which supplies the row
 * count from it.
 */
package com.parse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.starting.ObjectDrawerItem;
import com.parse.starting.R;

public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem>{
	 
    Context mContext;
    int layoutResourceId;
    ObjectDrawerItem data[] = null;
 
    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, ObjectDrawerItem[] data) {
 
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }
 
    @SuppressLint({ "NewApi", "ViewHolder" })
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        // mContext is cast to Activity for its inflater, so the adapter must be built with an
        // Activity context or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View listItem = inflater.inflate(layoutResourceId, parent, false);
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "HelveticaNeue.ttf");
        TextView textViewName = (TextView) listItem.findViewById(R.id.textViewName);
        ImageView image = (ImageView) listItem.findViewById(R.id.imageViewName);
        textViewName.setTypeface(font);
        ObjectDrawerItem folder = data[position];
        textViewName.setText(folder.name);
        textViewName.setTextSize(16);
        
        // Change icon based on position
        if(position == 0){
        	textViewName.setTextColor(Color.parseColor("#FFFFFF"));
        	image.setImageResource(R.drawable.ic_action_newgroup);
        }
        if(position == 1)
        	image.setImageResource(R.drawable.ic_action_edit);
        
        if(position == 2)
        	image.setImageResource(R.drawable.ic_action_invite);
        
        if(position == 3)
        	image.setImageResource(R.drawable.ic_action_navigation_more_horiz);
        
        return listItem;
    }
}
