/*
 * Shows the user's chosen apps in a grid, followed by one extra trailing tile that opens
 * AddInstalledActivity. setApps supplies the list, and every position check compares against
 * apps.size(), so the last index is the add tile. Tapping an app's icon launches it through
 * PreferenceUtil. Tapping its layout stores the app in selectedApp and shows a one-item remove
 * popup, whose clicks go to the listener given through setMenuItemClickListener. That listener
 * should be set before the user taps, since each popup takes whatever the field holds at that
 * moment.
 */
package com.elmeza.cleaner.security.gameboost.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.gameboost.activity.AddInstalledActivity;

import java.util.List;

public class AddGamesInAdapter extends BaseAdapter {
    private List<AppInfo> apps;

    /**
     * Written by the layout click handler just before its popup opens, so it names the app whose
     * remove menu was shown most recently. It stays null until the first such tap.
     */
    private AppInfo selectedApp;
    private LayoutInflater inflater = null;
    private Context context = null;

    private PopupMenu.OnMenuItemClickListener menuItemClickListener;

    public AddGamesInAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public AppInfo getSelectedApp(){ return this.selectedApp; }
    public void setMenuItemClickListener(PopupMenu.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }
    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    /**
     * The count is one more than the list size to leave room for the add tile. Three apps give a
     * count of 4: positions 0 to 2 are apps and 3 is the tile. With no list set, the grid is
     * empty.
     */
    @Override
    public int getCount() {
        if(apps != null){
            return apps.size()+1;
        }
        return 0;
    }

    /**
     * Returns null for the add tile position, which has no AppInfo behind it.
     */
    @Override
    public Object getItem(int position) {
        if(position < apps.size()){
            return apps.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so no click
        // handler or image from another position carries over.
        View v = inflater.inflate(R.layout.gb_item_add_gv_in, viewGroup, false);
        ImageView image = (ImageView) v.findViewById(R.id.gb_item_add_gv_in_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position < apps.size()) {
                    AppInfo app = apps.get(position);
                    if(app !=null){
                        PreferenceUtil.launchApp(context, app.getPackageName());
                    }
                }else{
                    Intent i = new Intent(context, AddInstalledActivity.class);
                    context.startActivity(i);
                }
            }
        });
        TextView text = (TextView) v.findViewById(R.id.gb_item_add_gv_in_text);
        ImageView menu = (ImageView) v.findViewById(R.id.gb_item_add_gv_in_menu);

        LinearLayout parent = (LinearLayout) v.findViewById(R.id.gb_item_add_gv_in_ll);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position < apps.size()) {
                    selectedApp = apps.get(position);
                    if(selectedApp != null){
                        PopupMenu popupMenu = new PopupMenu(context, view);
                        // The single entry has group, id and order all 0, so the listener can
                        // recognise it by item id 0.
                        popupMenu.getMenu().add(0, 0, 0, context.getResources().getString(R.string.btn_app_remove));
                        popupMenu.setOnMenuItemClickListener(menuItemClickListener);
                        popupMenu.show();
                    }
                }else{
                    Intent i = new Intent(context, AddInstalledActivity.class);
                    context.startActivity(i);
                }
            }
        });
        if(position < apps.size()) {
            AppInfo app = apps.get(position);
            if(app !=null){
                // If the icon bytes cannot be turned into a drawable, the exception is caught and
                // the default icon is drawn instead.
                try {
                    byte[] icon = app.getIcon();
                    image.setBackground(ImageUtils.byteArrayToDrawable(icon));
                } catch (Exception e) {
                    image.setBackgroundResource(R.drawable.ic_default);
                }
                text.setText(app.getAppName());
                menu.setBackgroundResource(R.drawable.gb_3dot);
            }
        }else{
            image.setImageResource(R.drawable.game_boost_add_in);
            text.setText(context.getResources().getString(R.string.gb_add));
            // Resource 0 clears the menu background, so the add tile shows no three-dot marker.
            menu.setBackgroundResource(0);
        }
        return v;
    }
}
