/*
 * Runs the app's home screen: a protection status panel worked out from the local app record table
 * and stored scan preferences, shortcut tiles that open feature screens, and a side drawer built
 * from a fixed menu plus one optional entry driven by remote config values. onCreate binds the
 * views and computes the status once, then wires the click listeners. It sends an update request
 * when a network is up, asks for missing runtime permissions and starts the app manager service,
 * and finally loads the remote values and rebuilds the drawer list. onResume recomputes the status
 * and reschedules the scan alarm each time the screen returns. Drawer taps turn a list position
 * into the stored item's index and hand it to openMenuItem.
 */
package com.elmeza.cleaner.security.main.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.AlarmScheduler;
import com.elmeza.cleaner.security.aisecurity.AppInfo;
import com.elmeza.cleaner.security.aisecurity.ServerMessageTask;
import com.elmeza.cleaner.security.aisecurity.ServerRequest;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.service.RateService;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.NetworkUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.ansomware.activity.AntiRansomWareActivity;
import com.elmeza.cleaner.security.applock.activity.AppLockActivity;
import com.elmeza.cleaner.security.appmanager.activity.AppManagerActivity;
import com.elmeza.cleaner.security.appmanager.service.AppManagerService;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.browser.activity.BrowserActivity;
import com.elmeza.cleaner.security.clean.activity.CleanScanActivity;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.fullscan.activity.FullScanActivity;
import com.elmeza.cleaner.security.gameboost.activity.GameBoostActivity;
import com.elmeza.cleaner.security.main.adapter.MenuAdapter;
import com.elmeza.cleaner.security.main.model.MenuItem2;
import com.elmeza.cleaner.security.payment.activity.PaymentInActivity;
import com.elmeza.cleaner.security.scan.activity.DangerActivity;
import com.elmeza.cleaner.security.scan.activity.ScanVirusActivity;
import com.elmeza.cleaner.security.setting.activity.SetsActivity;
import com.elmeza.cleaner.security.wifiscan.activity.WifiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * View references are kept as fields because updateStatus runs from both onCreate and onResume and
 * must reach the same views. menuItems is shared by buildMenuList, the adapter and the drawer
 * click listener.
 */
public class MainActivity extends BaseActivity {

    /**
     * Both are set in onCreate; the drawer click listener closes drawerList through drawerLayout
     * after every tap.
     */
    private DrawerLayout drawerLayout = null;
    private ListView drawerList = null;

    /**
     * These four views are repainted by updateStatus. They stay null until onCreate binds them, so
     * updateStatus must not run before that.
     */
    private LinearLayout stateContainer = null;
    private ImageView stateIcon = null;
    private TextView stateText = null;
    private TextView stateDescription = null;

    /**
     * Receives the rebuilt list from loadRemoteConfig; until then it holds whatever MenuAdapter
     * starts with.
     */
    private MenuAdapter menuAdapter;
    private AdConfig remoteConfig;
    /**
     * The same list object is handed to the adapter, so a drawer position indexes it directly; it
     * stays null until loadRemoteConfig gets as far as buildMenuList.
     */
    private List<MenuItem2> menuItems;

    /**
     * Remote value read in loadRemoteConfig. It is the label of item 14 and, together with
     * menuUrl, decides whether item 14 is listed at all.
     */
    private String menuTitle;
    /**
     * Keys passed to AdConfig.getAdId to fetch the drawer entry's title and target.
     */
    private final String fbMenuUrlKey = "fb_menu_url";
    /**
     * Target that item 14 opens; an empty value or "0" makes both buildMenuList and openMenuItem
     * skip it.
     */
    private String menuUrl;
    private final String fbMenuTitleKey = "fb_menu_title";

    /**
     * Runtime permissions checked on each onCreate; below API level M (23) the request code is
     * skipped entirely and nothing is asked.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Cleared and refilled on each request pass; only its size is used, to decide whether to ask.
     */
    private List<String> missingPermissions = new ArrayList<String>();

    /**
     * Matched in onRequestPermissionsResult so that replies to other requests are ignored.
     */
    private final int permissionRequestCode = 100;

    /**
     * check danger count
     *
     * @return danger count
     */
    private int countUnhandledThreats() {
        // Counts apps recorded with type "black" minus those marked ignored by package name.
        // Example: three black entries with one ignored gives 2; an empty query result gives 0.
        int cDanger = 0;

        List<com.elmeza.cleaner.security.aisecurity.struct.AppInfo> blackList = SecurityDatabase.getInstance().appRecordTable.queryByType("black");

        for (com.elmeza.cleaner.security.aisecurity.struct.AppInfo app : blackList) {
            // The ignore check is a separate table lookup per black entry, so the cost grows with
            // the size of the black list.
            if (!SecurityDatabase.getInstance().appRecordTable.isIgnored(app.packageName)) {
                cDanger++;
            }
        }

        return cDanger;
    }

    /**
     * Maps a fixed menu index to its icon and label. The index is stored in the item so
     * openMenuItem dispatches on it no matter where the row sits in the list. An index with no
     * case, such as 10 or 15, yields null, which the click listener skips.
     */
    private MenuItem2 buildMenuItem(int mIndex) {
        switch (mIndex) {

            case 0:
                // Index 0 has no icon and an empty label, and openMenuItem has no case for it, so
                // tapping this row only closes the drawer.
                return new MenuItem2(0, "", mIndex);

            case 1:
                String appLock = this.getResources().getString(R.string.menu_app_lock);

                int lockIcon = R.drawable.menu_app_lock;
                return new MenuItem2(lockIcon, appLock, mIndex);

            case 2:
                String browser = this.getResources().getString(R.string.menu_safe_browsing);

                int iconBrowser = R.drawable.menu_safe_browsing;
                return new MenuItem2(iconBrowser, browser, mIndex);

            case 3:
                String fullScan = this.getResources().getString(R.string.menu_full_sacn);

                int iconFullScan = R.drawable.menu_full_scan_icon;
                return new MenuItem2(iconFullScan, fullScan, mIndex);

            case 4:
                String deepClean = this.getResources().getString(R.string.menu_deep_clean);

                int iconDeepClean = R.drawable.menu_sd_icon;
                return new MenuItem2(iconDeepClean, deepClean, mIndex);

            case 5:
                String ansomware = this.getResources().getString(R.string.menu_ansomware);

                int iconAnsomware = R.drawable.menu_ransomware_icon;
                return new MenuItem2(iconAnsomware, ansomware, mIndex);

            case 6:
                String settings = this.getResources().getString(R.string.menu_settings);

                int iconSettings = R.drawable.menu_setting_icon;
                return new MenuItem2(iconSettings, settings, mIndex);

            case 7:
                String rate = this.getResources().getString(R.string.menu_rate);

                int iconRate = R.drawable.menu_rate_icon;
                return new MenuItem2(iconRate, rate, mIndex);

            case 8:
                // A fixed literal rather than a string resource, so this label stays the same in
                // every locale.
                String facebook = "Facebook";

                int iconFacebook = R.drawable.menu_facebook;
                return new MenuItem2(iconFacebook, facebook, mIndex);

            case 9:
                String wifi = this.getResources().getString(R.string.menu_wifi_security);

                int iconWifi = R.drawable.menu_wifi_icon;
                return new MenuItem2(iconWifi, wifi, mIndex);

            case 11:
                String appManager = this.getResources().getString(R.string.title_app_manager);

                int iconAppManager = R.drawable.menu_app_manager;
                return new MenuItem2(iconAppManager, appManager, mIndex);

            case 12:
                String boost = this.getResources().getString(R.string.title_game_boost);

                int iconBoost = R.drawable.menu_game_boost_notice;
                return new MenuItem2(iconBoost, boost, mIndex);

            case 13:
                String payment = this.getResources().getString(R.string.title_payment_security);

                int iconPayment = R.drawable.menu_payment_security;
                return new MenuItem2(iconPayment, payment, mIndex);

            case 14:
                // The label comes from the remote title instead of resources, so this item is
                // meaningful only after loadRemoteConfig has set menuTitle.
                int iconAbout = R.drawable.menu_about_icon;
                return new MenuItem2(iconAbout, menuTitle, mIndex);

            default:
                return null;
        }
    }

    /**
     * Picks one of four panel states. Red means unhandled threats exist, and the description shows
     * threats plus suspicious, e.g. 2 threats and 3 suspicious shows 5. Yellow means no threats
     * but a suspicious count above 0, or no scan has run yet. Blue means a scan has run and both
     * counts are 0.
     */
    private void updateStatus() {
        int unhandledThreats = countUnhandledThreats();

        // SETTING_IS_FIRST_SCAN defaults to true, so a fresh install with no black entries falls
        // to the final else branch and shows the never-scanned state. Any unhandled threat
        // overrides this and shows red even before a first scan.
        if (!PreferenceUtil.gettPreferences(this, "SETTING_IS_FIRST_SCAN", true)
                || unhandledThreats != 0) {

            // Read only in this branch; the never-scanned branch ignores the stored
            // SUSPICIOUS_COUT value.
            int suspiciousCount = PreferenceUtil
                    .gettPreferences(this, "SUSPICIOUS_COUT", 0);

            if (unhandledThreats != 0) {
                stateIcon.setBackgroundResource(R.drawable.icon_alert);
                stateText.setText(this.getResources().getString(
                        R.string.antivirus_in_danger));
                // The antivirus_risks format string receives the combined total as text, not as a
                // number.
                stateDescription.setText(String.format(this.getResources()
                                .getString(R.string.antivirus_risks),
                        String.valueOf(unhandledThreats + suspiciousCount)));
                stateContainer.setBackground(this.getResources().getDrawable(R.drawable.grad_red));

            } else {
                if (suspiciousCount != 0) {
                    stateIcon.setBackgroundResource(R.drawable.icon_alert);
                    stateText.setText(this.getResources().getString(
                            R.string.antivirus_in_suspicious));
                    stateDescription.setText(String.format(this.getResources()
                                    .getString(R.string.antivirus_risks),
                            String.valueOf(suspiciousCount)));
                    stateContainer.setBackground(this.getResources().getDrawable(R.drawable.grad_yellow));

                } else {
                    stateIcon.setBackgroundResource(R.drawable.icon_safe);
                    stateText.setText(this.getResources().getString(
                            R.string.antivirus_in_safe));
                    stateDescription.setText(this.getResources().getString(
                            R.string.antivirus_in_protection));
                    stateContainer.setBackground(this.getResources().getDrawable(R.drawable.grad_blue));
                }
            }
        } else {
            // Never-scanned state: same icon and colour as the suspicious state, but with a
            // description saying no scan has been done.
            stateIcon.setBackgroundResource(R.drawable.icon_alert);
            stateText.setText(this.getResources().getString(
                    R.string.antivirus_in_suspicious));
            stateDescription.setText(this.getResources().getString(
                    R.string.antivirus_never_scanned));
            stateContainer.setBackground(this.getResources().getDrawable(R.drawable.grad_yellow));
        }
    }

    /**
     * Dispatches on the item's fixed index, not its list position. Each handled branch except 14
     * logs a select-content event, then opens a screen, an external view or a service. Indexes
     * with no case, such as 0 and 10, do nothing.
     */
    private void openMenuItem(int mIndex) {
        Uri uri;
        Intent intent;

        switch (mIndex) {
            case 1:
                logSelectContent("Menu", "menu_applock");
                intent = new Intent(MainActivity.this, AppLockActivity.class);
                startActivity(intent);

                break;

            case 2:
                logSelectContent("Menu", "menu_browser");
                intent = new Intent(MainActivity.this, BrowserActivity.class);
                startActivity(intent);

                break;

            case 3:
                logSelectContent("Menu", "menu_full_scan");
                intent = new Intent(MainActivity.this, FullScanActivity.class);
                startActivity(intent);

                break;

            case 4:
                logSelectContent("Menu", "menu_deep_clean");
                intent = new Intent(MainActivity.this, DeepCleanActivity.class);
                startActivity(intent);

                break;

            case 5:
                logSelectContent("Menu", "menu_anti-ansomware");
                intent = new Intent(MainActivity.this, AntiRansomWareActivity.class);
                startActivity(intent);

                break;

            case 6:
                logSelectContent("Menu", "menu_settings");
                intent = new Intent(MainActivity.this, SetsActivity.class);
                startActivity(intent);

                break;

            case 7:
                // Besides the rate call, this starts RateService. From Android O (API 26) a start
                // from this path uses startForegroundService, which obliges the service to call
                // startForeground soon after starting.
                logSelectContent("Rate", "menu_rate");
                PreferenceUtil.rateApp(this);
                intent = new Intent();
                intent.setClass(this, RateService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.startForegroundService(intent);
                } else {
                    this.startService(intent);
                }
                break;

            case 8:
                logSelectContent("Menu", "menu_facebook");
                // The try catches startActivity failures, such as no installed app handling the
                // view intent; the error is printed and the tap has no further effect.
                try {
                    uri = Uri.parse("https://social.example/page");
                    intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 9:
                logSelectContent("Menu", "menu_wifi_security");
                intent = new Intent(MainActivity.this, WifiActivity.class);
                startActivity(intent);
                break;

            case 11:
                logSelectContent("Menu", "menu_app_manager");
                intent = new Intent(MainActivity.this, AppManagerActivity.class);
                startActivity(intent);
                break;

            case 12:
                logSelectContent("Menu", "menu_game_boost");
                intent = new Intent(MainActivity.this, GameBoostActivity.class);
                startActivity(intent);
                break;

            case 13:
                logSelectContent("Menu", "menu_payment_security");
                intent = new Intent(MainActivity.this, PaymentInActivity.class);
                startActivity(intent);
                break;

            case 14:
                // Same test as buildMenuList, so a tap on item 14 with an empty or "0" url is
                // ignored. Parse or start failures are printed and swallowed.
                if (!TextUtils.isEmpty(menuUrl) && !menuUrl.equals("0")) {
                    try {
                        uri = Uri.parse(menuUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Adds rows in display order, which is also the order the click listener indexes into. Moving
     * an add changes where a row appears, but each row still opens its own screen because dispatch
     * uses the stored index.
     */
    private List<MenuItem2> buildMenuList() {
        List<MenuItem2> menuList = new ArrayList<>();

        menuList.add(buildMenuItem(0));

        // Item 14 appears only when both remote values are non-empty and not "0"; "0" means
        // switched off. When shown it sits at position 1, right after item 0. Example: title
        // "News" with url "0" gives 11 rows; with a real url it gives 12.
        if (!TextUtils.isEmpty(menuTitle) && !menuTitle.equals("0")
                && (!TextUtils.isEmpty(menuUrl) && !menuUrl.equals("0"))) {
            menuList.add(buildMenuItem(14));
        }

        menuList.add(buildMenuItem(11));
        menuList.add(buildMenuItem(12));
        menuList.add(buildMenuItem(13));
        menuList.add(buildMenuItem(2));
        menuList.add(buildMenuItem(3));
        menuList.add(buildMenuItem(4));
        menuList.add(buildMenuItem(5));
        menuList.add(buildMenuItem(6));
        menuList.add(buildMenuItem(7));
        menuList.add(buildMenuItem(8));

        return menuList;
    }

    /**
     * Reads the two remote values, rebuilds the list and pushes it to the adapter. It needs
     * remoteConfig and menuAdapter to exist, which is why onCreate calls it last. If the config
     * lookup throws, the exception is printed and menuItems keeps its previous value.
     */
    private void loadRemoteConfig() {
        try {
            menuTitle = remoteConfig.getAdId(fbMenuTitleKey);
            menuUrl = remoteConfig.getAdId(fbMenuUrlKey);

            Logger.e("RemoteConfig mMenuTitle=" + menuTitle + "|mMenuUrl=" + menuUrl);

            menuItems = buildMenuList();

            menuAdapter.setMenuItems(menuItems);
            menuAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //请求多个权限
    private void requestMissingPermissions() {
        // Collects every permission not yet granted. If any is missing, the whole permissions
        // array is passed to the request, not only the missing ones, and the answer comes back in
        // onRequestPermissionsResult under code 100.
        Logger.e("------requestMultiPermissions------");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            missingPermissions.clear();
            for (int i = 0; i < permissions.length; i++) {
                int per = ContextCompat.checkSelfPermission(this, permissions[i]);
                if (per != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }

            if (missingPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
            }
        }
    }

    /**
     * Step order matters here. The state views are bound before the first updateStatus, and the
     * adapter is created before loadRemoteConfig. The drawer listener reads menuItems, which is
     * only filled by that last call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        ImageView imgScan = (ImageView) findViewById(R.id.image_scan);
        LinearLayout layoutBoost = (LinearLayout) findViewById(R.id.layout_boost);
        LinearLayout layoutClean = (LinearLayout) findViewById(R.id.layout_clean);
        LinearLayout layoutWifi = (LinearLayout) findViewById(R.id.layout_wifi);

        stateContainer = (LinearLayout) findViewById(R.id.layout_container);
        stateIcon = (ImageView) findViewById(R.id.image_state);
        stateText = (TextView) findViewById(R.id.text_state);
        stateDescription = (TextView) findViewById(R.id.text_state_description);

        // setFlags replaces all of the paint's flags with the underline flag alone, rather than
        // adding underline to the existing ones.
        stateDescription.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);

        updateStatus();
        imgScan.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation));

        // Created here because loadRemoteConfig, called at the end of onCreate, reads the drawer
        // title and url through it.
        remoteConfig = new AdConfig(this);

        // drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        menuAdapter = new MenuAdapter(this);

        // Set the adapter for the list view
        drawerList.setAdapter(menuAdapter);

        // Set the list's click listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Opens the drawer from the start edge, which follows the layout direction.
        layoutMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        imgScan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.logSelectContent("Main", "main_scan_click");
                Intent i = new Intent(MainActivity.this,
                        ScanVirusActivity.class);
                // Starts the scan screen without the usual window transition animation.
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(i);
            }
        });

        layoutBoost.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.logSelectContent("Main", "main_boost_click");
                Intent i = new Intent(MainActivity.this, BoostActivity.class);
                startActivity(i);
            }
        });

        layoutClean.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.logSelectContent("Main", "main_clean_click");
                Intent i = new Intent(MainActivity.this, CleanScanActivity.class);
                startActivity(i);
            }
        });

        layoutWifi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.logSelectContent("Main", "main_wifi_click");
                Intent i = new Intent(MainActivity.this, WifiActivity.class);
                startActivity(i);
            }
        });

        LinearLayout layoutSelfLock = (LinearLayout) findViewById(R.id.layout_self_lock);

        layoutSelfLock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.this.logSelectContent("Ad", "main_ad_self");
                Intent i = new Intent(MainActivity.this, AppLockActivity.class);
                startActivity(i);
            }
        });

        // The update request is sent only when a network is connected. It carries the APK and
        // certificate hashes from AppInfo and runs on the shared thread pool executor so onCreate
        // does not wait for it.
        if (NetworkUtils.isNetworkConnected(this)) {
            // create server request
            ServerRequest.RequestParams request = new ServerRequest.RequestParams(
                    "https://update-server.example/update", 1);
            request.parameters.put("hash", AppInfo.sApkMd5);
            request.parameters.put("chash", AppInfo.sCertMd5);

            // execute request
            new ServerMessageTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, request);
        }

        LinearLayout layoutState = (LinearLayout) findViewById(R.id.layout_state);

        // add onClick event
        layoutState.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;

                // Same condition as the never-scanned branch of updateStatus: with no scan yet and
                // no threats the tap starts a scan, otherwise it opens the danger screen.
                if (PreferenceUtil.gettPreferences(MainActivity.this,
                        "SETTING_IS_FIRST_SCAN", true) && countUnhandledThreats() == 0) {
                    i = new Intent(MainActivity.this, ScanVirusActivity.class);
                } else {
                    i = new Intent(MainActivity.this, DangerActivity.class);
                }

                startActivity(i);
            }
        });

        requestMissingPermissions();

        // Fills the app table that the app manager, game boost and payment lists read.
        startService(new Intent(this, AppManagerService.class).setAction(AppManagerService.APPMANAGER_INIT));

        loadRemoteConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only logs the position of each denied permission. Nothing is retried here; the next onCreate
     * asks again for anything still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //log用户拒绝权限
                    Logger.e("------权限" + i + "用户拒绝------");
                }
            }
        }
    }

    /**
     * Recomputes the panel from the database and preferences each time the screen returns. It then
     * calls endScan before setAlarm on the scheduler.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateStatus();

        AlarmScheduler.endScan(this);
        AlarmScheduler.setAlarm(this);
    }

    /**
     * Opens a feedback form in an external viewer; any failure to parse or start is printed and
     * ignored.
     */
    private DialogInterface.OnClickListener feedbackListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://feedback.example/form"));
                MainActivity.this.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the position as an index into menuItems, which matches the adapter because both hold
     * the same list. Null rows are skipped, and the drawer closes after every tap whether or not a
     * screen opened.
     */
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            MenuItem2 item = menuItems.get(position);
            if (null != item) {
                MainActivity.this.openMenuItem(item.index);
            }
            drawerLayout.closeDrawer(drawerList);
        }
    }

}
