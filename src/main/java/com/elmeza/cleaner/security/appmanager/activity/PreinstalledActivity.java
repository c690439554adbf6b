/*
 * Lists enabled system apps and links to the disabled-apps screen. On each resume it shows a
 * spinner and starts LoadAppsTask on a new thread, which fetches the enabled system apps and
 * starts their size calculation. The task then sends message 1, so UpdateHandler, on the main
 * thread, fills the adapter with TYPE_DISABLE and swaps the spinner for the list. Per-package
 * sizes arrive through getAppSize, and a row tap opens a PreinstalledInfoDialog with that same
 * type.
 */
package com.elmeza.cleaner.security.appmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.appmanager.adapter.PreinstalledAdapter;
import com.elmeza.cleaner.security.appmanager.dialog.PreinstalledInfoDialog;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.struct.AppsEnableType;
import com.elmeza.cleaner.security.appmanager.util.AppManagerProxy;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreinstalledActivity extends BaseActivity implements AppManagerProxy {

    private ListView appList;
    private PreinstalledAdapter appAdapter;

    private List<AppInfo> appInfos;
    private Map<String, Long> appSizes;

    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;

    private UpdateHandler updateHandler;

    /**
     * Called off the main thread; appSizes is replaced before calculateEnabledSystemAppSizes so
     * every getAppSize callback for this load writes into the new map.
     */
    private void loadApps() {
        AppManagerUtil amUtil = new AppManagerUtil(this, this);
        appInfos = amUtil.getEnabledSystemApps();
        appSizes = new HashMap<>();
        amUtil.calculateEnabledSystemAppSizes();
    }

    @Override
    public void getAppSize(String packageName, long size) {
        // Adds one package's size, then hands the adapter the full map gathered so far.
        appSizes.put(packageName, size);
        appAdapter.updateSizes(appSizes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_installed);
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.am_title_preinstalled_apps));

        LinearLayout back = (LinearLayout) findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadingIcon = (ImageView) findViewById(R.id.pre_installed_loading);
        appList = (ListView) findViewById(R.id.pre_installed_lv);
        // Row children cannot take focus, so taps go to AppItemClickListener instead.
        appList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        appList.setOnItemClickListener(new AppItemClickListener());
        appAdapter = new PreinstalledAdapter(this);
        appList.setAdapter(appAdapter);
        updateHandler = new UpdateHandler();
        // The spinner turns 0 to 360 degrees about its centre every 500 ms and repeats until
        // clearAnimation runs in the handler.
        loadingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(500);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingIcon.setAnimation(loadingAnimation);
        // Opens DisabledAppsActivity; since onResume reloads, this list is rebuilt when the user
        // returns from it.
        LinearLayout lvDisabledApps = (LinearLayout) findViewById(R.id.pre_installed_disabled_apps);
        lvDisabledApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toDisabledApps = new Intent(PreinstalledActivity.this, DisabledAppsActivity.class);
                startActivity(toDisabledApps);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        appList.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(loadingAnimation);
        // Each resume starts a fresh load thread, whether or not an earlier one has finished.
        new Thread(new LoadAppsTask()).start();
    }

    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; it is the single message LoadAppsTask sends once loadApps
            // returns.
            switch (msg.what) {
                case 1:
                    appAdapter.setApps(appInfos);
                    appAdapter.setEnableType(AppsEnableType.TYPE_DISABLE);
                    appAdapter.notifyDataSetChanged();
                    appList.setVisibility(View.VISIBLE);
                    loadingIcon.setVisibility(View.GONE);
                    loadingIcon.clearAnimation();
                    break;
            }
        }
    }

    private class LoadAppsTask implements Runnable {
        @Override
        public void run() {
            loadApps();
            Message msg = Message.obtain();
            msg.what = 1;
            updateHandler.sendMessage(msg);
        }
    }

    private class AppItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes appInfos, the same list given to the adapter; the dialog is
            // shown only while the activity is not finishing.
            PreinstalledInfoDialog dialog = new PreinstalledInfoDialog(PreinstalledActivity.this, appInfos.get(position), AppsEnableType.TYPE_DISABLE);
            if (!PreinstalledActivity.this.isFinishing()) {
                dialog.show();
            }
        }
    }
}
