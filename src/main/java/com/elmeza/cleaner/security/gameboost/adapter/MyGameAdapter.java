/*
 * Shows the user's games in a grid with a trailing add tile, but has no click handling of its own.
 * The count is the list size plus one, and getView treats the position equal to apps.size() as the
 * add tile.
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
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.List;

public class MyGameAdapter extends BaseAdapter {
    private List<AppInfo> apps;
    private LayoutInflater inflater = null;
    private Context context = null;

    public MyGameAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        if(apps != null){
            return apps.size()+1;
        }
        return 0;
    }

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
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.gb_my_game_item, viewGroup, false);
        ImageView image = (ImageView) v.findViewById(R.id.gb_my_game_item_image);
        TextView text = (TextView) v.findViewById(R.id.gb_my_game_item_text);
        String text_title = "";
        // With two apps, positions 0 and 1 are apps and position 2 is the add tile.
        if(position != apps.size()) {
            AppInfo app = apps.get(position);
            if(app !=null){
                try {
                    byte[] icon = app.getIcon();
                    image.setBackground(ImageUtils.byteArrayToDrawable(icon));
                } catch (Exception e) {
                    image.setBackgroundResource(R.drawable.ic_default);
                }
                text_title = app.getAppName();
            }else{
                // A null entry returns the freshly inflated row untouched, so that cell keeps the
                // layout's own content and no text is set.
                return v;
            }
        }else{
            image.setImageResource(R.drawable.game_boost_add_in);
            text_title = context.getResources().getString(R.string.gb_add);
        }
        text.setText(text_title);
        return v;
    }
}
