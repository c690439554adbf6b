/*
 * Shows an app list as rows with each app's icon, name and a locked or unlocked marker. getView
 * reuses rows through a view holder, reads each row's data through the bounds-checked getItem, and
 * asks the package manager for the icon on every bind. A header section is shown or hidden for
 * each row, so a recycled view never keeps a header it no longer needs.
 */
package com.elmeza.cleaner.security.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.applock.struct.AppLockListStore;
import com.pelterel.library.applock.model.AppLockInfo;

import java.util.ArrayList;

/**
 * Lists store.getAppList(); a row whose type is "head" also shows a header with the
 * recommended count.
 */
public class AppLockAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private ArrayList<AppLockInfo> apps;
    private AppLockListStore store;

    static public class AppLockViewHolder {
        public LinearLayout typeLayout;
        public TextView labelView;
        public ImageView iconView, lockView;
    }

    public AppLockAdapter(Context context, AppLockListStore store) {
        this.store = store;
        // The adapter keeps the list reference the store returned, and getCount and getItem read
        // it directly.
        this.apps = store.getAppList();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static Drawable getLockStatusIcon(Context context, boolean locked) {
        // item_selected marks a locked app and item_select an unlocked one.
        int id = (locked ? R.drawable.item_selected : R.drawable.item_select);
        return context.getResources().getDrawable(id);
    }

    public Drawable loadAppIcon(String packageName) {
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays null when no installed package has that name, which leaves the icon view empty for
        // that row.
        return icon;
    }

    public ArrayList<AppLockInfo> getAppList() {
            return apps;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        // Positions below 0, or at or past getCount, give null instead of throwing.
        return ((apps != null && position >= 0 && position < getCount()) ? apps.get(position) : null);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AppLockViewHolder holder;
        if (convertView == null) {
            holder = new AppLockViewHolder();

            //update the row of app lock data
            convertView = inflater.inflate(R.layout.item_app_list, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.lockView = (ImageView) convertView.findViewById(R.id.app_lock_status);
            holder.labelView = (TextView) convertView.findViewById(R.id.app_label);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.app_type_name);
            convertView.setTag(holder);
        } else {
            holder = (AppLockViewHolder) convertView.getTag();
        }

        AppLockInfo item = (AppLockInfo) getItem(position);

        String packageName = item.getPackageName();
        String title = item.getAppName();
        String type = item.getType();
        boolean locked = item.isLocked();

        holder.labelView.setText(title);
        holder.lockView.setImageDrawable(getLockStatusIcon(context, locked));
        holder.iconView.setImageDrawable(loadAppIcon(packageName));

        // type must be non-null here, since equals is called on it.
        if (type.equals("head")) {
            holder.typeLayout.setVisibility(View.VISIBLE);
            TextView lock_text = (TextView) holder.typeLayout.findViewById(R.id.lock_text);
            // The count is turned into a string and substituted into the applock_info_issues
            // format, so that resource needs a string placeholder.
            String lock_text_txt = String.format(context.getResources().getString(R.string.applock_info_issues), store.getRecommendedCount() + "");
            lock_text.setText(lock_text_txt);

            // An empty listener still makes the header clickable, so taps on it are taken by the
            // header instead of selecting the row.
            holder.typeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        } else {
            // Hiding it on every other row matters because a recycled view may come from a head
            // row.
            holder.typeLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

}
