/*
 * Supplies the white-listed URLs to a list view, one row per entry, each with a remove button. The
 * list comes from BrowserMonitor when the adapter is built. Pressing remove tells BrowserMonitor
 * to drop the URL, deletes the entry from this list and refreshes the view.
 */
package com.elmeza.cleaner.security.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.browser.BrowserMonitor;
import com.elmeza.cleaner.security.browser.struct.WhiteListItem;

import java.util.List;

public class WhiteListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * getCount reads the size of this list, so getWhiteList must not return null.
     */
    private List<WhiteListItem> items = null;
    public static class ViewHolder {
        public TextView urlText;
        public ImageView removeButton;
    }
    public WhiteListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = BrowserMonitor.getInstance().getWhiteList();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Rows are recycled. A new row is inflated, and its views cached in a ViewHolder tag, only
        // when convertView is null. Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_white_list, null);
            holder.urlText = (TextView)convertView.findViewById(R.id.while_url);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.white_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.urlText.setText(items.get(position).url);
        // The listener is replaced on every bind so that it holds the current position. Without
        // this, a recycled row would keep its old position.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read before items.remove, so the monitor is told about the same entry
                // that is then dropped from the list.
                BrowserMonitor.getInstance().removeWhiteUrl(items.get(position).url);
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
