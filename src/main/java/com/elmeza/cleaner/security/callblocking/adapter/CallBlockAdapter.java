package com.elmeza.cleaner.security.callblocking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.callblocking.struct.BlockedNumber;

import java.util.ArrayList;

/**
 * One row per blocked number: its name (or the number when it has none) and the number.
 */
public class CallBlockAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<BlockedNumber> numbers;

    public CallBlockAdapter(Context context, ArrayList<BlockedNumber> numbers) {
        this.inflater = LayoutInflater.from(context);
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_call_block, parent, false);
        }
        BlockedNumber blockedNumber = numbers.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.item_call_block_name);
        TextView number = (TextView) convertView.findViewById(R.id.item_call_block_number);
        name.setText(blockedNumber.name == null || blockedNumber.name.isEmpty() ? blockedNumber.number : blockedNumber.name);
        number.setText(blockedNumber.number);
        return convertView;
    }
}
