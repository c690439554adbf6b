/*
 * Shows a list of apps that can be added to the payment group, and refills it each time the screen
 * resumes. onCreate only builds the title bar, the back button and an empty PaymentAddAdapter.
 * onResume asks AppManagerUtil for its favorite apps, keeps those whose status is "0" and hands
 * them to the adapter. The adapter writes status "1" when an app is added, so an added app drops
 * out of this list the next time the screen resumes.
 */
package com.elmeza.cleaner.security.payment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;
import com.elmeza.cleaner.security.payment.adapter.PaymentAddAdapter;

import java.util.ArrayList;
import java.util.List;

public class PaymentAddActivity extends BaseActivity {
    /**apps list*/
    private List<AppInfo> appList = null;
    /**adapter*/
    private PaymentAddAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_add);
        // init title and back btn
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.ps_add_payment));
        LinearLayout button_back = (LinearLayout) findViewById(R.id.button_back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // init appList
        ListView lv = (ListView) findViewById(R.id.payment_add_lv);
        // The adapter starts with no list, so the list view shows zero rows until onResume
        // supplies one.
        adapter = new PaymentAddAdapter(this);
        lv.setAdapter(adapter);
    }

    /**
     * Builds a new list on every call from getFavoriteApps, skipping null entries and any app
     * whose status is not "0"; an empty source gives an empty list.
     */
    private List<AppInfo> getUnlistedApps(){
        AppManagerUtil appManagerUtil = new AppManagerUtil(this);
        List<AppInfo> appInfos = appManagerUtil.getFavoriteApps();
        List<AppInfo> unlistedApps = new ArrayList<>();
        for (AppInfo app : appInfos) {
            // Add status judgement to avoid null pointer error
            if(app != null && app.getStatus().equals("0")){
                unlistedApps.add(app);
            }
        }
        return unlistedApps;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means changes made on other screens show up when
        // returning to this one.
        appList = getUnlistedApps();
        adapter.setAppList(appList);
        adapter.notifyDataSetChanged();
    }
}
