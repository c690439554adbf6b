/*
 * Feeds a settings list whose rows are fixed by position: section headers, toggle rows and plain
 * text rows, each with its own layout and holder. getItemViewType maps a position to one of three
 * type codes, and getView inflates or reuses the matching layout. For toggle rows, getView also
 * reads the setting's saved value through PreferenceUtil to choose the on or off image. Rows whose
 * text appears in the disabled list are reported as not selectable.
 */
package com.elmeza.cleaner.security.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.R;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
	
	/**
	 * Type codes must stay within 0 to getViewTypeCount() - 1, because the list uses them to pick
	 * a recycle bin for each row.
	 */
	private int typeSwitch = 0;
	private int typeTag = 1;
	private int typeText = 2;
	
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private ArrayList<String> mDisabledItems = new ArrayList<String>();
	private ArrayList<String> mItems = new ArrayList<String>();
	
	public SettingsAdapter(Context context, ArrayList<String> disabledItems,
			ArrayList<String> items) {
		mContext = context;
		mDisabledItems = disabledItems;
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false makes the list call isEnabled for each row instead of treating every row
		// as clickable.
		return false;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 3;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Header rows; for example, position 5 gets the tag layout. Positions named in neither
		// check, such as 2, 6, 7 or any from 13 up, fall through to plain text.
		if((position == 0) ||(position == 3) || 
		   (position == 5) ||(position == 8) ||(position == 12))
		{
			return typeTag;
		}

		if((position == 1) ||(position == 4) ||
		   (position == 9) ||(position == 10)||(position == 11))
		{
			return typeSwitch;
		}

		return typeText;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		//disable certain rows so they can't be selected
		if (mDisabledItems.contains(getItem(position))) {
			return false;
		} else {
			return true;
		}
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		ToggleHolder toggleHolder = null;
		TextHolder tagHolder = null;
		TextHolder textHolder = null;
		
		// The list only hands back a recycled view of the same type, so the holder cast from its
		// tag below matches the one built here for that type.
		if (convertView == null) {
			if(type == typeTag)
	        {
	        	convertView = mInflater.inflate(R.layout.item_sets_tag, parent, false);

	        	tagHolder = new TextHolder();
	        	tagHolder.label = (TextView)convertView.findViewById(R.id.lv_sets_tag_txt);
	           
		        convertView.setTag(tagHolder);
	        } 
	        else if(type == typeSwitch)
	        {
	        	convertView = mInflater.inflate(R.layout.item_sets, parent, false);
	        	
	        	toggleHolder = new ToggleHolder();
	        	toggleHolder.label = (TextView)convertView.findViewById(R.id.lv_sets_txt);
	        	toggleHolder.toggleIcon = (ImageView)convertView.findViewById(R.id.lv_sets_img);
	        	
	            convertView.setTag(toggleHolder);
	        }
	        else if(type == typeText)
	        {
	        	convertView = mInflater.inflate(R.layout.item_sets_text, parent, false);

	        	textHolder = new TextHolder();
	        	textHolder.label = (TextView)convertView.findViewById(R.id.lv_sets_text_txt);
	           
		        convertView.setTag(textHolder);

	        }
		} else {
			if (type == typeTag) {
				tagHolder = (TextHolder) convertView.getTag();
			} else if (type == typeSwitch) {
				toggleHolder = (ToggleHolder) convertView.getTag();
			} 
			else if (type == typeText) {
				textHolder = (TextHolder) convertView.getTag();
			} 
		}
	
		if(type == typeTag)
		{
	    	tagHolder.label.setText(mItems.get(position));
		} 
		else if(type == typeSwitch)
		{
			
	    	toggleHolder.label.setText(mItems.get(position));
	    	
	    	// Starts as on. Each toggle position below replaces it with the value read for its own
	    	// key, passing true as the third argument.
	    	boolean mSwitch = true; 
	    	
	    	if(position == 1)
			{
	    		mSwitch = PreferenceUtil.gettPreferences(mContext, "SETTING_REAL_TIME_PROTECTION", true);	    		
			}
	    	
	    	if(position == 4)
			{
	    		// For example, if SETTING_AUTO_CLEAN_SWITCH reads false, row 4 shows
	    		// settings_btn_off.
	    		mSwitch = PreferenceUtil.gettPreferences(mContext, "SETTING_AUTO_CLEAN_SWITCH", true);	    		
			}
	    	
	    	if(position == 9)
			{
	    		mSwitch = PreferenceUtil.gettPreferences(mContext, "SETTING_BROWER_HISTORY", true);
	    	}
	    	
	    	if(position == 10)
			{
	    		mSwitch = PreferenceUtil.gettPreferences(mContext, "SETTING_SEARCH_HISTORY", true);
	    	}
	    	
	    	if(position == 11)
			{
	    		mSwitch = PreferenceUtil.gettPreferences(mContext, "SETTING_CLIPBOARD", true);
	    	}
	    	
	    	// Checked because the image view is looked up by id and is null if the inflated layout
	    	// lacks it.
	    	if(toggleHolder.toggleIcon != null)
			{
				if (mSwitch) {
					toggleHolder.toggleIcon.setBackgroundResource(R.drawable.settings_btn_on);
				} else {
					toggleHolder.toggleIcon.setBackgroundResource(R.drawable.settings_btn_off);
				}
			}
		}
		else if(type == typeText)
		{
			textHolder.label.setText(mItems.get(position));
		}
	    
		return convertView;
	}
	
	class ToggleHolder
	{
		public TextView label;
		public ImageView toggleIcon;
	}
	
	class TextHolder
	{
		public TextView label;
	}
	
}
