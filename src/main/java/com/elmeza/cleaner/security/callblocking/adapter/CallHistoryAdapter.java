package com.elmeza.cleaner.security.callblocking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.callblocking.struct.CallRecord;

import java.util.ArrayList;

/**
 * One row per call of the call log: the contact name (or the number) and the number.
 */
public class CallHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<CallRecord> records;

    public CallHistoryAdapter(Context context, ArrayList<CallRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_call_history, parent, false);
        }
        CallRecord record = records.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.item_call_history_name);
        TextView number = (TextView) convertView.findViewById(R.id.item_call_history_number);
        name.setText(record.name == null || record.name.isEmpty() ? record.number : record.name);
        number.setText(record.number);
        return convertView;
    }
}
