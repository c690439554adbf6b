/*
 * Shows the payment apps stored in the payment table as a grid, reloaded on each resume.
 * PaymentInAdapter draws the grid and opens a popup menu for each app. The menu click is handled
 * here by menuListener, which reads the app the adapter recorded as selected, marks it with status
 * "0" in the table and reloads the grid. The listener is handed to the adapter in onCreate, before
 * any tap, which connects the adapter's menu to this removal logic.
 */
package com.elmeza.cleaner.security.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.payment.adapter.PaymentInAdapter;

import java.util.List;

public class PaymentInActivity extends BaseActivity {
    /**payment apps grid*/
    private GridView gridView;
    /**apps list*/
    private List<AppInfo> appList = null;
    /**adapter*/
    private PaymentInAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_in);
        // init title and back btn
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.title_payment_security));
        LinearLayout button_back = (LinearLayout) findViewById(R.id.button_back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // init menu button listener
        gridView = (GridView) findViewById(R.id.payment_in_gv);
        adapter = new PaymentInAdapter(this);
        adapter.setMenuListener(menuListener);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the newest launch when the
        // activity is reused.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume shows apps that were just added through PaymentAddActivity.
        appList = getAppInfos();
        adapter.setAppList(appList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads every row of the shared payment table; the result replaces the adapter's list as a
     * whole.
     */
    private List<AppInfo> getAppInfos() {
        return SecurityDatabase.getInstance().paymentTable.getAll();
    }

    /**
     * Item id 0 is the only entry the adapter puts in its menu; any other id returns false,
     * leaving the click unhandled.
     */
    private PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case 0:
                    AppInfo selectedApp = adapter.getSelectedApp();
                    selectedApp.setStatus("0");
                    // Updates the row if the package is already in the table, otherwise inserts
                    // one, in both cases with status "0".
                    if(SecurityDatabase.getInstance().paymentTable.contains(selectedApp.getPackageName())) {
                        SecurityDatabase.getInstance().paymentTable.update(selectedApp.getPackageName(), "0");
                    } else {
                        SecurityDatabase.getInstance().paymentTable.insert(selectedApp.getPackageName(), "0");
                    }
                    // Reloads the whole list from the table so the grid reflects the changed
                    // status.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appList = getAppInfos();
                            adapter.setAppList(appList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                default:
                    return false;
            }
            return true;
        }
    };
}
