/*
 * Shows the groups as rows with an upper-case group name and a radio button, keeping at most one
 * radio checked across the list. The selection lives in mSelectedPosition and mSelectedRB rather
 * than in the recycled views: a click updates both, and every getView call sets its row's check
 * from mSelectedPosition. The checked button's tag holds that group's contact list.
 */
package com.parse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.parse.starting.GroupDetailsParse;
import com.parse.starting.R;
import com.parse.tabs.EditGroupActivity;

import java.util.List;

public class EditGroupAdapter extends BaseAdapter{

	LayoutInflater layoutInflater ;
	Context mCtx;
	int[] mImg;
	RadioGroup rgp;
	private RadioButton mSelectedRB;
	/**
	 * -1 means no group has been picked yet, so every row starts unchecked.
	 */
	private int mSelectedPosition = -1;
	private List<GroupDetailsParse> contacts;
	private Activity activity;
	public static int i=0;

	public EditGroupAdapter(EditGroupActivity editGroupActivity,List<GroupDetailsParse> groupList){
		
		activity=editGroupActivity;
		contacts = groupList;	
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}



	@Override
	public int getCount() {
		return contacts.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {                        
		return position;
	}
	//ViewHolder class declaration
	public static class ViewHolder{
		public TextView text;
		public RadioButton radioButton;
	}
	private LayoutInflater inflater=null;
	public View getView(final int position, View vi, ViewGroup parent) {
		ViewHolder holder;
		final GroupDetailsParse details =contacts.get(position);
		if(vi==null){
			vi = inflater.inflate(R.layout.group_list_item_inactive, null);
			holder = new ViewHolder();
			i+=1;
			holder.text =(TextView)vi.findViewById(R.id.contactName);
			holder.radioButton =(RadioButton)vi.findViewById(R.id.radio);
			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag(); 	   

	  
	       
	        holder.radioButton.setOnClickListener(
	                new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        // A click tags the button with this group's contact list, unchecks the
	                        // previously picked button if it belonged to another row, then records
	                        // this position and button. For example, picking row 2 and then row 5
	                        // unchecks row 2's button and sets mSelectedPosition to 5.
	                        final RadioButton cb = (RadioButton) v;
	                        cb.setTag(details.getsqlContactList());
	                        if (position != mSelectedPosition && mSelectedRB != null){
	                            mSelectedRB.setChecked(false);
	    
	                        }
	                        mSelectedPosition = position;
	                        mSelectedRB = cb;
	                       
	                        
	                    }
	                });
	        // A recycled view may still show an old check, so each row is set from
	        // mSelectedPosition; the selected row also becomes mSelectedRB and gets its
	        // contact-list tag again, so a later click unchecks the button actually on screen.
	        if(mSelectedPosition != position){
	            holder.radioButton.setChecked(false);
	        }else{
	            holder.radioButton.setChecked(true);
	            if(mSelectedRB != null && holder.radioButton != mSelectedRB){
	                mSelectedRB = holder.radioButton;
	            }
	            holder.radioButton.setTag(details.getsqlContactList());
	            
	        }      
	        // The bold font is loaded from assets on every call, for fresh and recycled rows
	        // alike.
	        Typeface font = Typeface.createFromAsset(activity.getAssets(), "HelveticaNeueBold.ttf");    
	        holder.text.setTypeface(font);  
	        holder.text.setText(details.getsqlGroupName().toUpperCase());
	        holder.text.setSelected(true);

	    
	        return vi;
	}
}
