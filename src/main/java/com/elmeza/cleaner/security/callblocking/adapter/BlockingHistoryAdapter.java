package com.elmeza.cleaner.security.callblocking.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.callblocking.struct.BlockingHistoryItem;

import java.util.ArrayList;

/**
 * One row per blocked call: the number and the date and time it rang.
 */
public class BlockingHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BlockingHistoryItem> items;

    public BlockingHistoryAdapter(Context context, ArrayList<BlockingHistoryItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_blocking_history, parent, false);
        }
        BlockingHistoryItem item = items.get(position);
        TextView number = (TextView) convertView.findViewById(R.id.item_blocking_history_number);
        TextView time = (TextView) convertView.findViewById(R.id.item_blocking_history_time);
        number.setText(item.number);
        time.setText(DateFormat.getDateFormat(context).format(item.time) + " "
                + DateFormat.getTimeFormat(context).format(item.time));
        return convertView;
    }
}
