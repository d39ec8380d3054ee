/*
 * Supplies the rows of the About list: each string in values becomes one row inflated from
 * listview_item_row, with its text in a Helvetica asset typeface at size 16 and an icon chosen by
 * row position. The row count is the length of values, and getItem and getItemId both return the
 * position itself.
 */
package com.parse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.starting.R;
import com.parse.tabs.AboutStartedActivity;

public class AboutStartingAdapter extends BaseAdapter{
	private String[] values;
	private Context context;
	private Activity activity;

	/**
	 * context is what getView uses for the inflater and the font asset, and values must not be
	 * null, since getCount reads its length.
	 */
	public AboutStartingAdapter(AboutStartedActivity aboutStartedActivity,Context context,String[] values) {		
		this.context = context;
		activity = aboutStartedActivity;
		this.values = values;
	}
	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated and the font loaded on every call, and convertView is not reused.
		View rowView = layoutInflater.inflate(R.layout.listview_item_row, parent, false);

		Typeface font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue.ttf");

		TextView textView = (TextView) rowView.findViewById(R.id.textViewName);
		ImageView image = (ImageView) rowView.findViewById(R.id.imageViewName);
		textView.setTypeface(font);
		textView.setText(values[position]);


		// Change icon based on position
		if(position == 0)
			image.setImageResource(R.drawable.ic_action_settings);

		// Positions 0 to 3 each get one fixed icon, and a row at position 4 or later keeps
		// whatever image the layout defines, since none of the checks match it.
		if(position == 1)
			image.setImageResource(R.drawable.ic_launcher);

		if(position == 2)
			image.setImageResource(R.drawable.ic_action_privacy);

		if(position == 3)
			image.setImageResource(R.drawable.ic_action_about);

		textView.setTextSize(16);
		return rowView;
	}

}
