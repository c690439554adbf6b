/*
 * Shows the packages that RecordDatabase marks as ignored, one row each with an icon, a name and a
 * delete button. onCreate loads ignoreItems and sets the anonymous adapter, which must happen
 * before the list asks for rows. Deleting a row removes it from the local list and from the
 * database's ignore set, and records it again if its apk file still exists.
 */
package com.elmeza.cleaner.security.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppInfo;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.RecordDatabase;

import java.io.File;
import java.util.List;

public class IgnorelistActivity extends BaseActivity {

	private ListView ignoreListView = null;
	private LayoutInflater inflater = null;
	private List<AppInfo> ignoreItems = null;

	/**
	 * Reads ignoreItems directly, so it must not be queried before onCreate assigns that list.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return ignoreItems.size();
		}

		@Override
		public Object getItem(int position) {
			return ignoreItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views and holders are built only for new rows. Recycled rows reuse the holder and
			// click listener stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ignore, null);
				IgnoreItemViewHolder holder = new IgnoreItemViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
				holder.label = (TextView) convertView.findViewById(R.id.text_label);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.image_delete);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is shared by whatever item the row shows; the item comes
						// from the tag that getView sets on each bind.
						final AppInfo item = (AppInfo) v.getTag();
						if (item != null) {
							// The item is removed locally as well as in the database, so the list
							// shrinks without reloading from RecordDatabase.
							ignoreItems.remove(item);
							RecordDatabase.getInstance().removeIgnore(item.packageName);
							// put the package back into the records if its file is still there
							if (new File(item.apkPath).exists() && !RecordDatabase.getInstance().isRecorded(item.packageName)) {
								RecordDatabase.getInstance().addRecord(item);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
				convertView.setTag(holder);
			}
			AppInfo apkToDelete = ignoreItems.get(position);
			if (apkToDelete != null) {
				IgnoreItemViewHolder holder = (IgnoreItemViewHolder) convertView.getTag();
				// The tag is reset on every bind, so a recycled row's button acts on its current
				// item and not on the one it showed before.
				holder.deleteButton.setTag(apkToDelete);
				holder.icon.setBackground(apkToDelete.icon);
				holder.label.setText(apkToDelete.appName);
			}
			return convertView;
		}

		class IgnoreItemViewHolder {
			public ImageView icon;
			public TextView label;
			public ImageView deleteButton;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ignorelist);
		((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.title_ignore_list));
		((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ignoreItems = RecordDatabase.getInstance().getAllIgnored();
		inflater = getLayoutInflater();
		ignoreListView = (ListView) findViewById(R.id.listview_ignore);
		ignoreListView.setAdapter(adapter);
	}
}
