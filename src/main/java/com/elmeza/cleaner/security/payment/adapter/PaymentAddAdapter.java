/*
 * Lists candidate apps, each with an add button. Tapping the button marks the app selected, sets
 * its status to "1", writes that status to the payment table and redraws the list. Once an app
 * shows as added, its button is disabled, so the same row cannot be added twice from this list.
 * PaymentAddActivity supplies the list and rebuilds it on resume.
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
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.List;

public class PaymentAddAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private List<AppInfo> apps;

    public PaymentAddAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    public void setAppList(List<AppInfo> appInfoList){
        this.apps = appInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn before onResume supplies the apps.
        if(apps != null)
            return apps.size();
        else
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each row is inflated anew; the incoming convertView is overwritten rather than reused.
        convertView = inflater.inflate(R.layout.ps_add_lv_item, parent, false);
        ImageView itemImage = (ImageView) convertView.findViewById(R.id.ps_add_lv_item_image);
        TextView itemText = (TextView) convertView.findViewById(R.id.ps_add_lv_item_text);
        ImageView isChecked = (ImageView) convertView.findViewById(R.id.ps_add_lv_item_isChecked);
        // The listener captures this row's position and reads the app from apps at tap time, so it
        // acts on whatever list is current then.
        isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfo curApp = apps.get(position);
                // Flips the selected flag; the redraw that follows disables the button, so a
                // second tap does not reach this code.
                curApp.setSelected(!curApp.isSelected());
                curApp.setStatus("1");
                // Updates the row if the package is already stored, otherwise inserts one, in both
                // cases with status "1".
                if(SecurityDatabase.getInstance().paymentTable.contains(curApp.getPackageName())){
                    SecurityDatabase.getInstance().paymentTable.update(curApp.getPackageName(), "1");
                } else {
                    SecurityDatabase.getInstance().paymentTable.insert(curApp.getPackageName(), "1");
                }
                // Redrawing runs getView again, which switches the icon to the added state and
                // disables the button.
                notifyDataSetChanged();
            }
        });

        final AppInfo appInfo = apps.get(position);
        if(appInfo != null) {
            try {
                itemImage.setBackground(ImageUtils.byteArrayToDrawable(appInfo.getIcon()));
            } catch (Exception e) {
                itemImage.setBackgroundResource(R.drawable.ic_default);
            }
            itemText.setText(appInfo.getLabel());
            // Selected apps get the added icon and a disabled button; all others get the add icon.
            if(appInfo.isSelected()){
                isChecked.setImageResource(R.drawable.gb_added_item);
                isChecked.setEnabled(false);
                return convertView;
            }else
                isChecked.setImageResource(R.drawable.gb_add_item);
        }else
            return convertView;
        return convertView;
    }
}
