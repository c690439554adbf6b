/*
 * Adapts a list of apps to grid cells and adds one extra cell after the last app, which shows an
 * add icon and label. The count, item lookups and views all treat position apps.size() as that add
 * cell. With no list set the grid shows nothing, not even the add cell.
 */
package com.elmeza.cleaner.security.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.List;

public class MyPaymentAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private List<AppInfo> apps;

    public MyPaymentAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public void setAppList(List<AppInfo> appInfoList){
        this.apps = appInfoList;
    }

    @Override
    public int getCount() {
        // For three apps the count is 4: positions 0 to 2 are apps and position 3 is the add cell.
        if(apps != null)
            return apps.size() + 1;
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no app behind it, so it maps to null.
        if(position < apps.size())
            return apps.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every position; convertView is not reused.
        View view = inflater.inflate(R.layout.ps_my_payment_item, parent, false);
        ImageView itemImage = (ImageView) view.findViewById(R.id.ps_my_payment_item_image);
        TextView itemText = (TextView) view.findViewById(R.id.ps_my_payment_item_text);
        String text = null;
        if(position == apps.size()) {
            itemImage.setImageResource(R.drawable.game_boost_add_in);
            text = context.getResources().getString(R.string.gb_add);
        }else {
            final AppInfo appInfo = apps.get(position);
            // A null entry yields an inflated cell with no icon and no text.
            if(appInfo != null) {
                try {
                    // Icons are stored as byte arrays; if decoding fails, the default icon is
                    // used.
                    itemImage.setBackground(ImageUtils.byteArrayToDrawable(appInfo.getIcon()));
                } catch (Exception e) {
                    itemImage.setBackgroundResource(R.drawable.ic_default);
                }
                text = appInfo.getLabel();
            }else
                return view;
        }
        itemText.setText(text);
        return view;
    }
}
