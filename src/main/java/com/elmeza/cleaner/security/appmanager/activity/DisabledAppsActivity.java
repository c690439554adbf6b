/*
 * Lists disabled system apps. Each onResume hides the list, spins a loading icon and starts a
 * worker thread that runs loadApps. When loadApps finishes, the thread posts message 1 to
 * UpdateHandler, which puts the apps into a PreinstalledAdapter set to TYPE_ENABLE, shows the list
 * and stops the spinner. Sizes arrive separately through getAppSize and are pushed to the adapter
 * as they come. Tapping a row opens a PreinstalledInfoDialog for that app with the same enable
 * type.
 */
package com.elmeza.cleaner.security.appmanager.activity;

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

public class DisabledAppsActivity extends BaseActivity implements AppManagerProxy {

    private ListView appList;
    private PreinstalledAdapter appAdapter;

    private List<AppInfo> appInfos;
    private Map<String, Long> appSizes;

    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;

    private UpdateHandler updateHandler;

    /**
     * Runs on the LoadAppsTask worker thread; the size map is replaced before the size calculation
     * starts so getAppSize callbacks land in it.
     */
    private void loadApps() {
        AppManagerUtil amUtil = new AppManagerUtil(this, this);
        appInfos = amUtil.getDisabledSystemApps();
        appSizes = new HashMap<>();
        amUtil.calculateDisabledSystemAppSizes();
    }

    @Override
    public void getAppSize(String packageName, long size) {
        // Passes the whole accumulated map on each call, so the adapter gets every size received
        // so far.
        appSizes.put(packageName, size);
        appAdapter.updateSizes(appSizes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disabled_apps);
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(getResources().getString(R.string.am_title_disabled_apps));

        LinearLayout back = (LinearLayout) findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadingIcon = (ImageView) findViewById(R.id.disabled_apps_loading);
        appList = (ListView) findViewById(R.id.disabled_apps_lv);
        // Blocks focus on row children so taps reach the list's item click listener.
        appList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        appList.setOnItemClickListener(new AppItemClickListener());
        appAdapter = new PreinstalledAdapter(this);
        appList.setAdapter(appAdapter);
        // Created in onCreate, so this Handler is bound to the main thread's looper and
        // handleMessage runs there, where views may be touched.
        updateHandler = new UpdateHandler();
        // One full turn about the icon's centre every 500 ms, repeated until cleared.
        loadingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(500);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
        loadingIcon.setAnimation(loadingAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appList.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(loadingAnimation);
        // A new load starts on every resume, so the list is refreshed whenever the user comes back
        // to this screen.
        new Thread(new LoadAppsTask()).start();
    }

    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    appAdapter.setApps(appInfos);
                    appAdapter.setEnableType(AppsEnableType.TYPE_ENABLE);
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
            // Position indexes appInfos directly, which matches the rows because the adapter was
            // given this same list; the dialog is skipped if the activity is finishing.
            PreinstalledInfoDialog dialog = new PreinstalledInfoDialog(DisabledAppsActivity.this, appInfos.get(position), AppsEnableType.TYPE_ENABLE);
            if (!DisabledAppsActivity.this.isFinishing()) {
                dialog.show();
            }
        }
    }
}
