/*
 * Shows preinstalled apps as a flat list whose rows carry an icon decoded from stored bytes, the
 * app name, its formatted size and one action button. The button's label follows enableType, but
 * pressing it always opens the app's details screen through AppDetailsUtil, keyed by package name.
 * Rows are reused through a ViewHolder kept in each view's tag. The setters and updateSizes change
 * data without calling notifyDataSetChanged, so the caller has to trigger the redraw.
 */
package com.elmeza.cleaner.security.appmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.AppDetailsUtil;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.struct.AppsEnableType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreinstalledAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> apps;

    /**
     * Only chooses the button label; it does not change what a click does.
     */
    private AppsEnableType enableType = AppsEnableType.TYPE_DISABLE;

    public PreinstalledAdapter(Context context) {

        this.apps = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setEnableType(AppsEnableType appsEnableType) {

        enableType = appsEnableType;
    }

    /**
     * Stores the caller's list itself; getCount tolerates null, but updateSizes and getView
     * iterate or index it directly.
     */
    public void setApps(List<AppInfo> apps) {

        this.apps = apps;
    }

    /**
     * Overwrites the size only for packages present in the map and leaves the rest unchanged, e.g.
     * a map holding a package name with 4096 sets just that app's size to 4096.
     */
    public void updateSizes(Map<String, Long> appSizes) {

        for (AppInfo appInfo : apps) {

            if (appSizes.containsKey(appInfo.getPackageName())) {

                appInfo.setSize(appSizes.get(appInfo.getPackageName()));
            }
        }
    }

    @Override
    public int getCount() {

        return null != apps ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Builds the holder only when a new row is inflated; a recycled row brings back its cached
        // views from the tag.
        ViewHolder viewHolder = null;

        if (null == convertView) {

            convertView = inflater.inflate(R.layout.am_preinstalled_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.am_preinstalled_item_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.am_preinstalled_item_name);
            viewHolder.size = (TextView) convertView.findViewById(R.id.am_preinstalled_item_size);
            viewHolder.disableButton = (TextView) convertView.findViewById(R.id.am_preinstalled_item_disable);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AppInfo appInfo = apps.get(position);

        if (null != appInfo) {

            // Any exception while turning the stored icon bytes into a drawable falls back to the
            // default icon.
            try {

                viewHolder.icon.setBackground(ImageUtils.byteArrayToDrawable(appInfo.getIconData()));
            } catch (Exception ex) {

                viewHolder.icon.setBackgroundResource(R.drawable.ic_default);
            }

            viewHolder.name.setText(appInfo.getAppName());
            viewHolder.size.setText(SizeFormatter.makeSizeToString(appInfo.getSize()));

            switch (enableType) {

                case TYPE_DISABLE:

                    viewHolder.disableButton.setText(context.getResources().getString(R.string.am_disable));
                    break;

                case TYPE_ENABLE:

                    viewHolder.disableButton.setText(context.getResources().getString(R.string.am_enable));
                    break;
            }

            // Replaces the listener on every bind, so a recycled row opens details for the app now
            // shown instead of the one it held before.
            viewHolder.disableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppDetailsUtil.showInstalledAppDetails(context, appInfo.getPackageName());
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {

        ImageView icon;
        TextView name;
        TextView size;
        TextView disableButton;
    }
}
