/*
 * Shows theme choices in an adapter view: each row displays a ThemeItem's preview image on a gray
 * background and a marker when that item is selected. A row's image views are looked up once at
 * inflation and kept in a ThemeViewHolder tag for reuse.
 */
package com.pelterel.library.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelterel.library.R;
import com.pelterel.library.applock.model.ThemeItem;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {
	
	private ArrayList<ThemeItem> items = null;
	private Context context;	
	
	public ThemeAdapter(Context context, ArrayList<ThemeItem> items)
	{
		super();
		this.items = items;
		this.context = context;
	}
	
	public ArrayList<ThemeItem> getItems()
	{
		// Returns the adapter's own list, so changes made to it show up in later getView calls.
		return this.items;
	}
	
	public static class ThemeViewHolder
	{
		public ImageView previewImage;
		public ImageView selectedImage;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null.
		if (position >= this.items.size()) {
			return null;
		} else {
			return this.items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ThemeViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.applock_item_theme, null);
			viewHolder.selectedImage = (ImageView)convertView.findViewById(R.id.selected_imgage);
			viewHolder.previewImage = (ImageView)convertView.findViewById(R.id.preview_imgage);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ThemeViewHolder)convertView.getTag();
		}
		
		ThemeItem item = (ThemeItem)getItem(position);
		
		viewHolder.previewImage.setImageResource(item.previewImageRes);
		viewHolder.previewImage.setBackgroundResource(R.color.applockColorGray);
		
		// Visibility is set in both branches because a recycled row may carry the marker of an
		// earlier item.
		if (item.selected) {
			viewHolder.selectedImage.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.selectedImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
