package com.elmeza.cleaner.security.scan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;

import java.util.ArrayList;

/**
 * Lists SuspiciousRecords. The record's path chooses the icon and how the text is
 * formatted.
 */
public class SuspiciousAdapter extends BaseAdapter {

	private ArrayList<SuspiciousRecord> records = new ArrayList<SuspiciousRecord>();
	private LayoutInflater inflater = null;

	public SuspiciousAdapter(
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
			// A path not matched below keeps the launcher icon and empty text.
			int icon = R.drawable.ic_launcher;
			String info = "";
			// path must not be null, because equals is called on it. For example, size
			// 3 with description "items" shows "3 items".
			if (record.path.equals("Clipboard Privacy")) {
				icon = R.drawable.ic_clipboard;
				info = String.format("%d %s", record.size,
						record.name);
			}

			if (record.path.equals("Browser History Privacy")) {
				icon = R.drawable.privacy;
				info = String.format("%d %s", record.size,
						record.name);
			}

			if (record.path.equals("Search History Privacy")) {
				icon = R.drawable.privacy;
				info = String.format("%d %s", record.size,
						record.name);
			}

			// For junk files, size is passed through SizeFormatter.makeSizeToString instead of being
			// printed as a plain number.
			if (record.path.equals("Junk Files")) {
				icon = R.drawable.ic_junk;
				info = String.format("%s %s",
						SizeFormatter.makeSizeToString(record.size),
						record.name);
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
