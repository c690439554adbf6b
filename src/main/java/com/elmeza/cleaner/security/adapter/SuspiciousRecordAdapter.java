package com.elmeza.cleaner.security.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.SuspiciousRecord;

import java.util.ArrayList;

/**
 * Lists SuspiciousRecords. The record's packageName chooses the icon and how the text is
 * formatted.
 */
public class SuspiciousRecordAdapter extends BaseAdapter {

	private ArrayList<SuspiciousRecord> records = new ArrayList<SuspiciousRecord>();
	private LayoutInflater inflater = null;

	public SuspiciousRecordAdapter(
			ArrayList<SuspiciousRecord> infectedRecords, LayoutInflater inflater) {
		this.records = infectedRecords;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every row gets its RecordHolder here, which the tag cast below depends on.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_suspect, null);
			RecordHolder recordHolder = new RecordHolder();
			recordHolder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
			recordHolder.info = (TextView) convertView.findViewById(R.id.text_info);
			convertView.setTag(recordHolder);
		}

		SuspiciousRecord record = records.get(position);

		if (record != null) {
			RecordHolder recordHolder = (RecordHolder) convertView.getTag();
			// A packageName not matched below keeps the launcher icon and empty text.
			int icon = R.drawable.ic_launcher;
			String info = "";
			// packageName must not be null, because equals is called on it. For example, timestamp
			// 3 with description "items" shows "3 items".
			if (record.packageName.equals("Clipboard Privacy")) {
				icon = R.drawable.ic_clipboard;
				info = String.format("%d %s", record.timestamp,
						record.description);
			}

			if (record.packageName.equals("Browser History Privacy")) {
				icon = R.drawable.privacy;
				info = String.format("%d %s", record.timestamp,
						record.description);
			}

			if (record.packageName.equals("Search History Privacy")) {
				icon = R.drawable.privacy;
				info = String.format("%d %s", record.timestamp,
						record.description);
			}

			// For junk files, timestamp is passed through AppUtils.makeStringSize instead of being
			// printed as a plain number.
			if (record.packageName.equals("Junk Files")) {
				icon = R.drawable.ic_junk;
				info = String.format("%s %s",
						AppUtils.makeStringSize(record.timestamp),
						record.description);
			}
			recordHolder.icon.setImageResource(icon);
			recordHolder.info.setText(info);
		}
		return convertView;
	}

	class RecordHolder {
		public ImageView icon;
		public TextView info;

	}

}
