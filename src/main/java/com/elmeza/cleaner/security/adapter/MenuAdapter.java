/*
 * Binds a list of maps to menu rows for a list view, where position 0 is always a non-clickable
 * tag row and every other position is a normal row showing its map's "txt" string and "img"
 * drawable resource. getItemViewType picks the layout for a position, and getView inflates that
 * layout or reuses a recycled row through a view holder. areAllItemsEnabled and isEnabled together
 * keep the tag row from being selected.
 */
package com.elmeza.cleaner.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter{

	private int typeNormal = 0, typeTag = 1; // There are two types of menu, normal and tags (non-clickable)
	private LayoutInflater inflater = null;
	private Context context = null;
	private List<Map<String, Object>> menuItems = new ArrayList<>();
	
	public MenuAdapter(Context c, List<Map<String, Object>> list) {
		
		this.context = c;		
		// The list is kept by reference, so getCount and getView read whatever it holds at the
		// moment the list view asks.
		this.menuItems = list;
		
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Returning false makes the list view ask isEnabled for each position, which disables only
	 * position 0.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return this.menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		if (position == 0)
			return this.typeTag;

		return this.typeNormal;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MenuViewHolder holder = null;
		int type = getItemViewType(position);

        if (convertView == null) {

			// Tag rows and normal rows use different layouts
			if (type == this.typeTag)
				convertView = this.inflater.inflate(R.layout.item_menu_tag, parent, false);
			else if(type==typeNormal)
				convertView = this.inflater.inflate(R.layout.item_menu, parent, false);
						
			holder = new MenuViewHolder();			
			//update the row of menu item layout 
			holder.nameView = (TextView)convertView.findViewById(R.id.lv_txt);
			holder.iconView = (ImageView)convertView.findViewById(R.id.lv_img);
			convertView.setTag(holder);
     
        } else {			
			holder = (MenuViewHolder)convertView.getTag();
        }
        
		if (type == this.typeTag) {

			// If this menu item is the tags, do nothing

		} else if (type == this.typeNormal) {
			
			//Display data on the view
			holder.nameView.setText((String)this.menuItems.get(position).get("txt"));
			// The "img" entry is unboxed to a resource id, so each normal row's map needs an
			// Integer under that key.
			holder.iconView.setBackgroundResource((Integer)this.menuItems.get(position).get("img"));
		}
		        
        return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, so recycled views are
		// only handed back to rows that use the same layout.
		return 2;
	}
	@Override
	public boolean isEnabled(int position) {
		return position!=0;

	}

	class MenuViewHolder {

		public TextView nameView;
		public ImageView iconView;
	}
}
