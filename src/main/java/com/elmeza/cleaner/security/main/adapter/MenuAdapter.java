/*
 * Feeds a ListView menu whose first row is an unclickable header and whose other rows show a title
 * and icon from a MenuItem2 list. getCount, getItemViewType and isEnabled all treat position 0 as
 * the header, so the list's first entry only reserves that slot and is never drawn.
 */
package com.elmeza.cleaner.security.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.main.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private int itemViewType = 0;
    private int tagViewType = 1;
    private LayoutInflater selfInflater = null;
    private Context selfContext = null;
    private List<MenuItem2> mList = new ArrayList<MenuItem2>();

    public MenuAdapter(Context context) {
        this.selfContext = context;
        selfInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference and does not notify observers, so an attached list needs
     * notifyDataSetChanged afterwards; null makes getCount report 0.
     */
    public void setMenuItems(List<MenuItem2> list){
        this.mList=list;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, which keeps the header at
        // position 0 unclickable.
        return false;
    }

    @Override
    public int getCount() {
        if(mList!=null)
            return mList.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The header gets type 1 and items type 0; both must stay below getViewTypeCount's 2, because
     * ListView recycles views in bins indexed by these values.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return tagViewType;
        }
        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int mType = getItemViewType(position);
        View view = convertView;
        ViewHolder vh = null;
        // The header is inflated fresh on every call and convertView is ignored, so no ViewHolder
        // is made for it.
        if (mType == tagViewType) {
            view = selfInflater.inflate(R.layout.item_menu_tag, parent, false);
        } else if (mType == itemViewType) {
            if (convertView == null) {
                view = selfInflater.inflate(R.layout.item_menu, parent, false);
                vh = new ViewHolder();
                vh.titleView = (TextView)view.findViewById(R.id.item_menu_text);
                vh.iconView = (ImageView)view.findViewById(R.id.item_menu_image);
                view.setTag(vh);
            }
            else {
                view = convertView;
                vh = (ViewHolder)view.getTag();
            }

            // A null entry skips binding, so the row keeps whatever its inflated or recycled views
            // already show.
            MenuItem2 m = mList.get(position);
            if (m != null) {
                vh.titleView.setText(m.title);
                vh.iconView.setBackgroundResource(m.iconResId);
            }

        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        }
        return true;
    }

    private static class ViewHolder
    {
        public TextView titleView;
        public ImageView iconView;
    }
}
