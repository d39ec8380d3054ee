/*
 * Lists each string in values as one row, inflating helplistview_item_row on every call and
 * showing the text in a HelveticaNeue typeface at size 16.
 */
package com.parse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.parse.starting.R;
import com.parse.tabs.HelpActivity;

public class HelpAdapter extends BaseAdapter {

	/**
	 * Used for the layout inflater and the font asset in getView.
	 */
	private Context context;
	private String[] values;
    private Activity activity;

	public HelpAdapter(HelpActivity helpActivity, Context context, String[] values) {
		this.context = context;
        activity=helpActivity;
		this.values = values;
	}

	public int getCount() {
		return values.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored, so every call inflates a new row. Passing parent with false gives
	 * the row layout params without attaching it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.helplistview_item_row, parent, false);
		
		// The font is loaded from assets once per row built.
		Typeface type = Typeface.createFromAsset(context.getAssets(),"HelveticaNeue.ttf");
		TextView textView = (TextView) rowView.findViewById(R.id.helptextViewName);
		textView.setText(values[position]);
		textView.setTypeface(type);
        textView.setTextSize(16);
		
		return rowView;
	}

}
