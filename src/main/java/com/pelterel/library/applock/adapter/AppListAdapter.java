/*
 * Adapts a list of AppLockInfo objects to list rows showing each app's icon, label, lock icon and
 * an optional type heading. getView inflates a row only when none is recycled, keeps its child
 * views in an AppViewHolder stored as the row's tag, and rebinds them from getItem's data on every
 * call. App icons come from PackageManager by package name and lock icons from the library's
 * drawables.
 */
package com.pelterel.library.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterel.library.R;

import java.util.ArrayList;

/**
 * Renders AppLockInfo rows with the app icon, label, lock state and an optional type heading.
 */
public class AppListAdapter extends BaseAdapter {
	
	private ArrayList<com.pelterel.library.applock.model.AppLockInfo> items = null;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	public AppListAdapter(Context context, ArrayList<com.pelterel.library.applock.model.AppLockInfo> items)
	{
		super();
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public static class AppViewHolder
	{
		public ImageView iconView;
		public ImageView lockView;
		public TextView labelView;
		public TextView typeView;
	}
	
	public static Drawable getLockIcon(Context context, boolean isLocked)
	{
		// Picks the locked or unlocked drawable and fetches it from resources on each call.
		int id = (isLocked ? R.drawable.applock_locked : R.drawable.applock_unlock);
		
		Resources res = context.getResources();
		Drawable icon = res.getDrawable(id);
		
		return icon;
	}
	
	public Drawable getAppIcon(String packageName)
	{
		PackageManager pm = this.context.getPackageManager();
		Drawable icon = null;
		
		try {
			// When the package is not installed the exception is logged and null is returned,
			// which leaves the row's icon view empty.
			icon = pm.getApplicationIcon(packageName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return icon;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if (this.items != null && position >= 0 && position < getCount()) {
			return this.items.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		
		// Rows have no stable ids; the position serves as the id.
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder;
		
		// A null convertView means no row to recycle, so the layout is inflated and its views
		// looked up once; a recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			viewHolder = new AppViewHolder();
			convertView = this.inflater.inflate(R.layout.applock_item_app_list, null);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
			viewHolder.lockView = (ImageView)convertView.findViewById(R.id.app_lock_status);
			viewHolder.labelView = (TextView)convertView.findViewById(R.id.app_label);
			viewHolder.typeView = (TextView)convertView.findViewById(R.id.app_type_name);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (AppViewHolder)convertView.getTag();
		}
		
		com.pelterel.library.applock.model.AppLockInfo item = (com.pelterel.library.applock.model.AppLockInfo)getItem(position);
		
		final String packageName = item.getPackageName();
		final String appLabel = item.getAppName();
		final String typeName = item.getType(); // 如果为空字符串，则表示该项文本不需要显示
		final boolean isLocked = item.isLocked();
		
		viewHolder.labelView.setText(appLabel);
		viewHolder.lockView.setImageDrawable(getLockIcon(this.context, isLocked));
		viewHolder.iconView.setImageDrawable(getAppIcon(packageName));
		
		// An empty type name hides the heading with GONE so it takes no space; both branches set
		// visibility because a recycled row may still show an earlier item's heading.
		if (!typeName.equals("")) {
			viewHolder.typeView.setText(typeName);
			viewHolder.typeView.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.typeView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
