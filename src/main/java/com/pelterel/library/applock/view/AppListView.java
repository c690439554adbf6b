package com.pelterel.library.applock.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelterel.library.R;
import com.pelterel.library.applock.adapter.AppListAdapter;
import com.pelterel.library.applock.model.AppLockInfo;
import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.data.AppListStore;
import com.pelterel.library.applock.dialog.CommonDialog;
import com.pelterel.library.applock.helper.SettingUtil;
import com.pelterel.library.applock.service.AppLockService;

/**
 * AppListView shows the installed apps in a ListView.</br>
 * When an item is clicked and the permission is granted and a password is set,
 * the lock state of that app is toggled and its lock icon is updated;
 * otherwise the matching {@link AppListListener} callback is invoked.
 *
 * @see   AppListAdapter
 *
 * @see   AppLockService
 */


public class AppListView extends BaseView implements AdapterView.OnItemClickListener {

    private AppListListener listener;
    private LinearLayout container;
    private Context context;
    private ListView listView;

    public AppListView(Context context) {
        super(context);
        // The context is stored before initViews because initViews inflates with it.
        this.context=context;
        // Item clicks are bound here as well, so a view built in code handles taps.
        initViews();
        bindItemClick();
    }

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
        bindItemClick();
    }

    /**
     * Initial our container and add our inner view to
     * Initial our listView and obtain the application list data;
     * are then binded to the adapter.
     */
    private void initViews() {
        container = (LinearLayout)LayoutInflater.from(context)
                .inflate(R.layout.applock_layout_app_list,  null);
        addView(container);
        listView =  (ListView) container.findViewById(R.id.app_list);
        AppListStore appListStore = new AppListStore(context);
        AppListAdapter appListAdapter = new AppListAdapter(context, appListStore.getApps());
        listView.setAdapter(appListAdapter);
    }

    /**
     * Lock/Unlock a app. And update the item's view status.
     */
    private void toggleAppLock(int position, View v) {
        AppLockInfo appEntry = (AppLockInfo) ((AppListAdapter)listView
                .getAdapter()).getItem(position);
        // The current state picks the direction: a locked app is unlocked and an unlocked app is
        // locked.
        boolean wasLocked = appEntry.isLocked();
        String pkgName = appEntry.getPackageName();
        LockAppShare appShare = new LockAppShare(context);
        Intent serviceIntent=new Intent();
        serviceIntent.setClass(context, AppLockService.class);
        if (wasLocked) {
            appEntry.unlock();
            // The stored flag is written before the service is told, so a reload (action 6)
            // matches the new state.
            appShare.putBoolean(pkgName, false);
            // Action 1 removes the package from the service's map; action 0 adds it only if it is
            // absent.
            serviceIntent.putExtra("ACTION_KEY", 1);
        } else {
            appEntry.lock();
            appShare.putBoolean(pkgName, true);
            serviceIntent.putExtra("ACTION_KEY", 0);
        }
        ImageView mLockImg = (ImageView) v.findViewById(R.id.app_lock_status);
        // The icon shows the new state, which is the opposite of wasLocked.
        mLockImg.setImageDrawable(AppListAdapter.getLockIcon(context, !wasLocked));
        serviceIntent.putExtra("ACTION_DATA_KEY", pkgName);
        context.startService(serviceIntent);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, final int position,
                            long id) {
        if (listener != null) {
            // The selection callback runs on every click, before the permission and password
            // checks.
            listener.onItemSelected(v, position, id);
        }
        // Checks run in a fixed order: permission, then a saved password, then login. Only when
        // all pass is the lock toggled.
        boolean bPermit=new SettingUtil(context).isPermitted();
        if(bPermit) {
            SettingShare settingShare=new SettingShare(context);
            if(settingShare.getString(SettingShare.passwordKey)=="") {
                if (listener != null) {
                    listener.onCreatePasswordRequested();
                }
                return;
            }else if (settingShare.isLoginEnabled() == false) {
                if (listener != null) {
                    listener.onUnlockRequested();
                }
                return;
            }
            toggleAppLock(position, v);
        }else {
            new CommonDialog(context).show(R.string.applock_permit_dialog_message
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onPermitRequested();
                            }
                        }
                    });
        }
    }

    /**
     * The interface listener :callback when the item is selected.
     */
    public interface AppListListener {
        void onItemSelected(View v, int position, long id);
        void onUnlockRequested();
        void onCreatePasswordRequested();
        void onPermitRequested();
    }

    public void setOnAppListListener(AppListListener listener) {
        this.listener = listener;
    }
}
