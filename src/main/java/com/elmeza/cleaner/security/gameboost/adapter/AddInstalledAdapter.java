/*
 * Lists installed apps one per row, each with a button that marks the app as a game. Pressing the
 * button flips the AppInfo's added flag, sets its game flag to "1" and writes the package to the
 * database game table. It then calls notifyDataSetChanged, so getView redraws the rows from the
 * updated objects.
 */
package com.elmeza.cleaner.security.gameboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.List;

public class AddInstalledAdapter extends BaseAdapter {
    private List<AppInfo> apps;
    private LayoutInflater inflater = null;
    private Context context = null;

    public AddInstalledAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    /**
     * Unlike the grid adapters, this list has no extra tile, so the count is exactly the list
     * size, or 0 before setApps.
     */
    @Override
    public int getCount() {
        if(apps != null){
            return apps.size();
        }
        return 0;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated per call, so the disabled state set below never leaks into
        // another position's row.
        View v = inflater.inflate(R.layout.gb_item_installed_lv, viewGroup, false);
        ImageView image = (ImageView) v.findViewById(R.id.gb_item_installed_lv_image);
        TextView text = (TextView) v.findViewById(R.id.gb_item_installed_lv_text);
        ImageView selected = (ImageView) v.findViewById(R.id.gb_item_installed_lv_isChecked);
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo app = apps.get(position);
                // An added app's button is disabled below, so a tap from the row can only turn a
                // false flag into true.
                app.setAdded(!app.isAdded());
                app.setGameFlag("1");
                // update the stored entry if present, otherwise insert it
                if(SecurityDatabase.getInstance().gameTable.contains(app.getPackageName())){
                    SecurityDatabase.getInstance().gameTable.update(app.getPackageName(),"1");
                }else{
                    SecurityDatabase.getInstance().gameTable.insert(app.getPackageName(),"1");
                }
                // The list then calls getView again, which reads the new flag and swaps the button
                // icon.
                notifyDataSetChanged();
            }
        });
        AppInfo app = apps.get(position);
        if(app !=null){
            try {
                byte[] icon = app.getIcon();
                image.setBackground(ImageUtils.byteArrayToDrawable(icon));
            } catch (Exception e) {
                image.setBackgroundResource(R.drawable.ic_default);
            }
            text.setText(app.getAppName());
            // An added app shows the added icon and has its button disabled, so it cannot be
            // toggled back from this row.
            if(app.isAdded()){
                selected.setImageResource(R.drawable.gb_added_item);
                selected.setEnabled(false);
            }else{
                selected.setImageResource(R.drawable.gb_add_item);
            }
        }
        return v;
    }
}
