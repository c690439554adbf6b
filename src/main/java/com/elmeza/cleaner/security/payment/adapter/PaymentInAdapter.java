/*
 * Draws the payment apps as grid cells, plus a trailing add cell at position apps.size(). Tapping
 * an app's icon opens PaymentDialogActivity for that package, and tapping anywhere on the add cell
 * opens PaymentAddActivity. Tapping an app's info area records it as selectedApp and opens a
 * one-item remove menu. Clicks in that menu go to the listener the activity supplied, which then
 * reads getSelectedApp. Each menu takes the listener set at the moment it is built, so
 * setMenuListener has to be called before any menu opens.
 */
package com.elmeza.cleaner.security.payment.adapter;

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
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.payment.activity.PaymentAddActivity;
import com.elmeza.cleaner.security.payment.activity.PaymentDialogActivity;

import java.util.List;

public class PaymentInAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private List<AppInfo> apps;
    /**
     * The app whose menu was opened last; it stays set after the menu closes and is replaced only
     * by the next tap on an app's info area.
     */
    private AppInfo selectedApp;
    /**menu button listener*/
    private PopupMenu.OnMenuItemClickListener menuListener;

    public PaymentInAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public AppInfo getSelectedApp() {
        return selectedApp;
    }

    public void setMenuListener(PopupMenu.OnMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setAppList(List<AppInfo> appInfoList){
        this.apps = appInfoList;
    }

    @Override
    public int getCount() {
        // One more than the list size, for the add cell: with two apps the count is 3 and position
        // 2 is the add cell. A null list gives 0, which hides the add cell too.
        return (apps == null) ? 0 : apps.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new cell, so listeners are attached fresh for each position.
        convertView = inflater.inflate(R.layout.ps_in_gv_item, parent, false);
        ImageView itemImage = (ImageView) convertView.findViewById(R.id.ps_in_gv_item_image);
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions below apps.size() are apps; the one remaining position is the add
                // cell.
                if(position < apps.size()){
                    AppInfo appInfo = apps.get(position);
                    if(appInfo != null){
                        Intent intent = new Intent();
                        intent.setClass(context, PaymentDialogActivity.class);
                        // The package name travels under PAYMENT_PACKAGE_LAUNCH, the key
                        // PaymentDialogActivity reads.
                        intent.putExtra(PaymentDialogActivity.PAYMENT_PACKAGE_LAUNCH,appInfo.getPackageName());
                        context.startActivity(intent);
                    }else{
                        return;
                    }
                }else{
                    Intent intent = new Intent(context, PaymentAddActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        TextView itemText = (TextView) convertView.findViewById(R.id.ps_in_gv_item_text);
        ImageView menuButton = (ImageView) convertView.findViewById(R.id.ps_in_gv_item_menu);

        LinearLayout apkInfo = (LinearLayout) convertView.findViewById(R.id.ps_in_gv_item_ll);
        apkInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position < apps.size()){
                    // Stored before the menu opens because the menu item carries only id 0; the
                    // activity's handler fetches the app through getSelectedApp.
                    selectedApp = apps.get(position);
                    if(selectedApp != null){
                        PopupMenu menu = new PopupMenu(context, v);
                        // A single item with group 0, id 0 and order 0; the activity treats id 0
                        // as remove.
                        menu.getMenu().add(0, 0, 0,
                                context.getResources().getString(R.string.btn_app_remove));
                        menu.setOnMenuItemClickListener(menuListener);
                        menu.show();
                    }else{
                        return;
                    }
                }else{
                    Intent intent = new Intent(context, PaymentAddActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        if(position < apps.size()){
            final AppInfo appInfo = apps.get(position);
            if(appInfo != null) {
                try {
                    itemImage.setBackground(ImageUtils.byteArrayToDrawable(appInfo.getIcon()));
                } catch (Exception e) {
                    itemImage.setBackgroundResource(R.drawable.ic_default);
                }
                itemText.setText(appInfo.getLabel());
                // App cells show the three-dot menu icon.
                menuButton.setBackgroundResource(R.drawable.gb_3dot);
            } else
                return convertView;
        }else{
            itemImage.setImageResource(R.drawable.game_boost_add_in);
            itemText.setText(context.getResources().getString(R.string.gb_add));
            // Resource 0 clears the menu button's background, so the add cell shows no menu icon.
            menuButton.setBackgroundResource(0);
        }
        return convertView;
    }
}
