/*
 * Feeds a flat list of apps in which each row can be ticked for uninstalling. Selection is stored
 * on each AppInfo through setSelected/isSelected, not in the adapter, and getSelectedAppNames
 * later gathers the package names of the ticked entries in list order. sortTag only changes the
 * secondary text under the name. Every getView inflates a new row, and its click listeners look
 * the item up by position when clicked, one opening an info dialog and the other flipping the
 * selection flag and redrawing.
 */
package com.elmeza.cleaner.security.appmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.appmanager.dialog.UninstallerInfoDialog;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.struct.AppsSortTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UninstallerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Null until setApps is called; getCount then reports no rows.
     */
    private List<AppInfo> apps = null;

    private AppsSortTag sortTag = AppsSortTag.TYPE_SIZE;

    public UninstallerAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Collects package names of selected entries in list order and skips null entries; apps must
     * already be set, since the loop reads it directly.
     */
    public ArrayList<String> getSelectedAppNames() {

        ArrayList<String> selectedApps = new ArrayList<>();

        for (AppInfo appInfo : this.apps) {

            if (null != appInfo) {

                if (appInfo.isSelected()) {

                    selectedApps.add(appInfo.getPackageName());
                }
            }
        }

        return selectedApps;
    }

    /**
     * Keeps the caller's list, so selection flags set through rows also show up on the caller's
     * AppInfo objects.
     */
    public void setApps(List<AppInfo> apps) {

        this.apps = apps;
    }

    public void setSortTag(AppsSortTag sortTag) {

        this.sortTag = sortTag;
    }

    /**
     * Changes sizes only for packages found in the map and does not redraw by itself.
     */
    public void updateSizes(HashMap<String, Long> appSizes) {

        for (AppInfo appInfo : apps) {

            if (appSizes.containsKey(appInfo.getPackageName())) {

                appInfo.setSize(appSizes.get(appInfo.getPackageName()));
            }
        }
    }

    /**
     * Shows the dialog only if the context, cast to Activity, is not finishing and so still has a
     * window.
     */
    private void showInfoDialog(AppInfo appInfo) {

        UninstallerInfoDialog uninstallerInfoDialog = new UninstallerInfoDialog(context, appInfo);
        if (!((Activity) context).isFinishing()) {

            uninstallerInfoDialog.show();
        }
    }

    @Override
    public int getCount() {

        return null != this.apps ? this.apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row every time, ignoring convertView, so listeners and images never leak
        // between positions.
        convertView = inflater.inflate(R.layout.am_uninstaller_in_item, parent, false);

        View infoLayout = convertView.findViewById(R.id.am_uninstaller_in_item_info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the item at click time by position, so it acts on whatever the list holds
                // at that index when tapped.
                AppInfo appInfo = (AppInfo) getItem(position);

                showInfoDialog(appInfo);
            }
        });

        ImageView appIcon = (ImageView) convertView.findViewById(R.id.am_uninstaller_in_item_icon);
        TextView appName = (TextView) convertView.findViewById(R.id.am_uninstaller_in_item_name);
        TextView appSize = (TextView) convertView.findViewById(R.id.am_uninstaller_in_item_size);
        ImageView appSelect = (ImageView) convertView.findViewById(R.id.am_uninstaller_in_item_selected);
        appSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppInfo appInfo = (AppInfo) getItem(position);
                // Flips the flag on the AppInfo itself, so the tick survives redraws and is what
                // getSelectedAppNames reads.
                appInfo.setSelected(!appInfo.isSelected());
                notifyDataSetChanged();
            }
        });

        AppInfo appInfo = (AppInfo) getItem(position);

        if (null != appInfo) {

            try {

                // Any failure decoding the stored icon bytes shows the default icon instead.
                appIcon.setBackground(ImageUtils.byteArrayToDrawable(appInfo.getIconData()));
            } catch (Exception ex) {

                appIcon.setBackgroundResource(R.drawable.ic_default);
            }

            appName.setText(appInfo.getAppName());

            String sizeText = "";

            // Date sorting shows the install date, two spaces and the formatted size; every other
            // sort tag shows the size alone.
            switch (sortTag) {

                case TYPE_DATE:

                    sizeText = String.format(String.format("%s  %s", appInfo.getInstallDate(), SizeFormatter.makeSizeToString(appInfo.getSize())));
                    break;
                default:

                    sizeText = SizeFormatter.makeSizeToString(appInfo.getSize());
                    break;
            }

            appSize.setText(sizeText);

            // The check image follows the AppInfo's own selection flag.
            appSelect.setImageResource(appInfo.isSelected() ? R.drawable.item_selected : R.drawable.item_select);
        }

        return convertView;
    }
}
