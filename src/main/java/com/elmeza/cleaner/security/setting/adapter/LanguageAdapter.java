/*
 * Fills a list view with one row per LanguageItem, reusing row views through a holder that caches
 * the name and check views.
 */
package com.elmeza.cleaner.security.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.setting.bean.LanguageItem;
import com.elmeza.cleaner.security.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each LanguageItem's name as its label and marks selected items with lang_select.
 */
public class LanguageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private Context context = null;
	private List<LanguageItem> languages = new ArrayList<>();

	public LanguageAdapter(Context c, List<LanguageItem> languages) {
		
		this.context = c;		
		// The list is held by reference, so changes to its items show up the next time getView
		// binds a row.
		this.languages = languages;
		
		this.inflater = LayoutInflater.from(this.context);
	}
			
	@Override
	public int getCount() {
		return this.languages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.languages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LanguageViewHolder holder = null;

        // Only a new row inflates the layout and looks up its child views; a recycled row takes
        // the holder stored in its tag.
        if (convertView == null) {
        	
			convertView = this.inflater.inflate(R.layout.item_language, parent, false);
			holder = new LanguageViewHolder();			
			//update the row of language item layout 
			holder.nameView = (TextView)convertView.findViewById(R.id.lv_language_txt);
			holder.checkView = (ImageView)convertView.findViewById(R.id.lv_language_img);
			convertView.setTag(holder);
     
        } else {			
			holder = (LanguageViewHolder)convertView.getTag();
        }

		holder.nameView.setText(this.languages.get(position).name);
		// Resource 0 removes the background, which an unselected row needs because a recycled view
		// may still show a previous row's check mark.
		if (this.languages.get(position).selected)
			holder.checkView.setBackgroundResource(R.drawable.lang_select);
		else
			holder.checkView.setBackgroundResource(0);

        return convertView;
	}

	class LanguageViewHolder {
		
		public TextView nameView;
		public ImageView checkView;
	}
}
