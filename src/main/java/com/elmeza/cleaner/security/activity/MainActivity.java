/*
 * Home screen of the app: it shows a protection status card, shortcut views for scan, boost and
 * clean, and a navigation drawer, and reports each tap to analytics before starting the matching
 * screen. onCreate binds the views, calls updateState once, wires the click listeners and, when a
 * network is connected, starts a background request carrying the package and certificate hashes.
 * updateState reads a first-scan flag and a stored suspicious count from preferences and combines
 * them with countSuspiciousApps, which reads the record database; onResume repeats it so the card
 * follows changes made elsewhere. Drawer rows are built by buildMenuItems and dispatched by
 * position in DrawerItemClickListener, so the two must stay in the same order.
 */
package com.elmeza.cleaner.security.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppInfo;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.HttpRequestTask;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.RecordDatabase;
import com.elmeza.cleaner.security.ScanAlarm;
import com.elmeza.cleaner.security.ServerMessageTask;
import com.elmeza.cleaner.security.adapter.MenuAdapter;
import com.elmeza.cleaner.security.dialog.SelfAdDialog;
import com.elmeza.cleaner.security.service.RateService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Bound in onCreate and null until then; setupDrawer and the drawer listeners rely on
     * drawerLayout and drawerList having been found first.
     */
    private DrawerLayout drawerLayout = null;
    private ListView drawerList = null;
    private LinearLayout containerLayout = null;

    /**
     * The four status views, including containerLayout above, are all written by updateState, so
     * they must be bound before its first call in onCreate.
     */
    private ImageView stateImage = null;
    private TextView stateText = null;
    private TextView stateDescription = null;

    /**
     * Chooses one of four status looks. If SETTING_IS_FIRST_SCAN is true, which is also the
     * default when the key was never stored, it shows the yellow never-scanned card and ignores
     * all counts. Otherwise any non-ignored blacklisted record wins and turns the card red, with a
     * risk total of the stored suspicious count plus that number: SUSPICIOUS_COUT 2 and 1
     * blacklisted app gives red with 3 risks. With no blacklisted apps but a stored count of 2 the
     * card is yellow with 2 risks; both zero gives the blue safe card.
     */
    private void updateState() {
        if (AppUtils.gettPreferences(MainActivity.this, "SETTING_IS_FIRST_SCAN", true)) {
            stateImage.setBackgroundResource(R.drawable.icon_alert);
            stateText.setText(getResources().getString(R.string.antivirus_in_suspicious));
            stateDescription.setText(getResources().getString(R.string.antivirus_never_scanned));
            containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
        } else {
            int suspicious = AppUtils.gettPreferences(MainActivity.this, "SUSPICIOUS_COUT", 0);

            int dangerous = this.countSuspiciousApps();
            if (dangerous != 0) {
                stateImage.setBackgroundResource(R.drawable.icon_alert);
                stateText.setText(getResources().getString(R.string.antivirus_in_danger));
                stateDescription.setText(String.format(getResources().getString(R.string.antivirus_risks), suspicious + dangerous));
                containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_red));
            } else if (suspicious != 0) {
                stateImage.setBackgroundResource(R.drawable.icon_alert);
                stateText.setText(getResources().getString(R.string.antivirus_in_suspicious));
                stateDescription.setText(String.format(getResources().getString(R.string.antivirus_risks), suspicious));
                containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
            } else {
                stateImage.setBackgroundResource(R.drawable.icon_safe);
                stateText.setText(getResources().getString(R.string.antivirus_in_safe));
                stateDescription.setText(getResources().getString(R.string.antivirus_in_protection));
                containerLayout.setBackground(getResources().getDrawable(R.drawable.grad_blue));
            }
        }
    }

    /**
     * Counts records whose safe type is "black" and that are not on the ignore list, asking the
     * RecordDatabase singleton once per record for the ignore check. Example: three black records,
     * one of them ignored, returns 2; an empty list returns 0.
     */
    private int countSuspiciousApps() {
        int retValue = 0;

        List<AppInfo> suspiciousList = RecordDatabase.getInstance().getRecordsBySafeType("black");
        for (AppInfo appInfo : suspiciousList) {
            if (!RecordDatabase.getInstance().isIgnored(appInfo.packageName)) {
                retValue += 1;
            }
        }

        return retValue;
    }

    /**
     * Must run after drawerList is found in onCreate; the adapter gets the row maps built below
     * and taps go to DrawerItemClickListener, which maps positions back to those rows.
     */
    private void setupDrawer() {
        MenuAdapter adapter = new MenuAdapter(this, this.buildMenuItems());
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Builds one map per drawer row with keys img (a drawable id) and txt (a label) for
     * MenuAdapter. Row 0 is a blank entry with image 0 and empty text, so real items start at
     * position 1: boost 1, junk clean 2, deep clean 3, wifi 4, app lock 5, settings 6, about 7,
     * rate 8. Adding, removing or reordering rows here shifts those positions and needs the same
     * change in DrawerItemClickListener.
     */
    private List<Map<String, Object>> buildMenuItems() {
        List<Map<String, Object>> retValue = new ArrayList<>();

        Map<String, Object> menuHolder = new HashMap<>();
        menuHolder.put("img", 0);
        menuHolder.put("txt", "");
        retValue.add(menuHolder);

        Map<String, Object> menuBoost = new HashMap<>();
        menuBoost.put("img", R.drawable.menu_boost_icon);
        menuBoost.put("txt", this.getResources().getString(R.string.menu_phone_boost));
        retValue.add(menuBoost);

        Map<String, Object> menuClean = new HashMap<>();
        menuClean.put("img", R.drawable.menu_clean_icon);
        menuClean.put("txt", this.getResources().getString(R.string.menu_junks_clean));
        retValue.add(menuClean);

        Map<String, Object> menuDeepClean = new HashMap<>();
        menuDeepClean.put("img", R.drawable.menu_sd_icon);
        menuDeepClean.put("txt", this.getResources().getString(R.string.menu_deep_clean));
        retValue.add(menuDeepClean);

        Map<String, Object> menuWifi = new HashMap<>();
        menuWifi.put("img", R.drawable.menu_wifi_icon);
        menuWifi.put("txt", this.getResources().getString(R.string.menu_wifi_security));
        retValue.add(menuWifi);

        Map<String, Object> appLock = new HashMap<>();
        appLock.put("img", R.drawable.menu_app_lock);
        appLock.put("txt", this.getResources().getString(R.string.menu_app_lock));
        retValue.add(appLock);


        Map<String, Object> menuSettings = new HashMap<>();
        menuSettings.put("img", R.drawable.menu_setting_icon);
        menuSettings.put("txt", this.getResources().getString(R.string.menu_settings));
        retValue.add(menuSettings);

        Map<String, Object> menuAbout = new HashMap<>();
        menuAbout.put("img", R.drawable.menu_about_icon);
        menuAbout.put("txt", this.getResources().getString(R.string.menu_about));
        retValue.add(menuAbout);

        Map<String, Object> menuRate = new HashMap<>();
        menuRate.put("img", R.drawable.menu_rate_icon);
        menuRate.put("txt", this.getResources().getString(R.string.menu_rate));
        retValue.add(menuRate);

        return retValue;
    }
    /**
     * Analytics tracker taken from BaseActivity in onCreate; every click handler in this class
     * uses it, and none of them can fire before onCreate has assigned it.
     */
    private Tracker tracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_navigation);
        tracker=getTracker();
        ImageView scanImage = (ImageView)this.findViewById(R.id.image_scan);
        LinearLayout boostLayout = (LinearLayout)this.findViewById(R.id.layout_boost);
        LinearLayout cleanLayout = (LinearLayout)this.findViewById(R.id.layout_clean);

        containerLayout = (LinearLayout)this.findViewById(R.id.layout_container);
        stateImage = (ImageView)this.findViewById(R.id.image_state);
        stateText = (TextView)this.findViewById(R.id.text_state);
        stateDescription = (TextView)this.findViewById(R.id.text_state_description);

        LinearLayout menuLayout = (LinearLayout)this.findViewById(R.id.layout_menu);

        // Runs only after all four status views are bound above, since updateState writes to each
        // of them.
        this.updateState();

        // Rotation on the scan button is started once here and is not restarted in onResume.
        Animation scanAnimation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        scanImage.startAnimation(scanAnimation);

        // Each shortcut sends a Main-category analytics event and a second UserAction event before
        // starting its screen; only the scan launch turns off the transition animation.
        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main")
                        .setAction("button_scan")
                        .build());
                com.tencent.beacon.event.UserAction.onUserAction("ScanActivity", true, -1, -1, null, true);
                Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                MainActivity.this.startActivity(intent);
            }
        });
        boostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main")
                        .setAction("button_boost")
                        .build());
                com.tencent.beacon.event.UserAction.onUserAction("BoostActivity", true, -1, -1, null, true);
                Intent intent = new Intent(MainActivity.this, BoostActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main")
                        .setAction("button_clean")
                        .build());
                com.tencent.beacon.event.UserAction.onUserAction("CleanActivity", true, -1, -1, null, true);
                Intent intent = new Intent(MainActivity.this, CleanScanActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        // Bound before setupDrawer, which needs drawerList, and before the menu listener, which
        // opens drawerLayout from its start edge.
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerList = (ListView)findViewById(R.id.left_drawer);
        this.setupDrawer();

        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // Tapping the self-ad view disables it until the dialog is actually shown, so repeated
        // taps cannot stack several dialogs; each path that does not show the dialog makes the
        // view clickable again.
        final LinearLayout selfAdView = (LinearLayout)this.findViewById(R.id.layout_self_ad);
        selfAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfAdView.setClickable(false);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Main")
                        .setAction("button_ad")
                        .setLabel("ad_self")
                        .build());
                final SelfAdDialog dialog = new SelfAdDialog(MainActivity.this, R.style.DialogSelfAd,tracker);

                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            selfAdView.setClickable(true);
                        }
                    });

                    // Sizes the ad to the full default display; a failure here is only logged, and
                    // the dialog is still shown without these params.
                    try
                    {
                        Display display = getWindowManager().getDefaultDisplay();
                        int width = display.getWidth();
                        int height = display.getHeight();
                        dialog.setAdLayoutParams(new ViewGroup.LayoutParams(width, height));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The dialog is shown only while the activity is not finishing, since showing
                    // a window for a finishing activity can throw; otherwise the view is
                    // re-enabled so later taps still work.
                    if (MainActivity.this != null && MainActivity.this.isFinishing() == false) {
                        dialog.show();
                    } else {
                        selfAdView.setClickable(true);
                    }
                } else {
                    selfAdView.setClickable(true);
                }


            }
        });

        // Only with a connected network, posts the package and certificate hashes from
        // AppConstants. ServerMessageTask runs on the thread pool executor, so it does not queue
        // behind other AsyncTasks on the default serial executor.
        if(AppUtils.isNetworkConnected(this)) {
            HttpRequestTask.Request request = new HttpRequestTask.Request("https://api.service.example/update", 1);
            request.requestParams.put("hash", AppConstants.sApkMd5);
            request.requestParams.put("chash", AppConstants.sCertMd5);
            ServerMessageTask msgTask = new ServerMessageTask(this);
            msgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }

    /**
     * Dispatches drawer taps by row position as built in buildMenuItems: positions 1 to 7 log a
     * Menu event and open a screen, position 8 logs a Rate event, opens rating and starts
     * RateService. Position 0, the blank row, matches no branch, yet the drawer is closed after
     * any tap.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position == 1) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu")
                        .setAction("phone_boost")
                        .setLabel("boost")
                        .build());
                Intent intent = new Intent(MainActivity.this, BoostActivity.class);
                MainActivity.this.startActivity(intent);
            } else if(position == 2) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu")
                        .setAction("clean_junk")
                        .setLabel("clean")
                        .build());
                Intent intent = new Intent(MainActivity.this, CleanScanActivity.class);
                MainActivity.this.startActivity(intent);
            } else if(position == 3) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu")
                        .setAction("deep_clean")
                        .setLabel("dclean")
                        .build());
                Intent intent = new Intent(MainActivity.this, DeepCleanActivity.class);
                MainActivity.this.startActivity(intent);
            } else if(position == 4) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu")
                        .setAction("wifi_security")
                        .setLabel("wifi")
                        .build());
                Intent intent = new Intent(MainActivity.this, WifiActivity.class);
                MainActivity.this.startActivity(intent);
            } else if(position == 5) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu")
                        .setAction("applock")
                        .setLabel("applock")
                        .build());
                Intent intent = new Intent(MainActivity.this, AppLockActivity.class);
                MainActivity.this.startActivity(intent);
            } else if(position == 6) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu")
                        .setAction("set")
                        .setLabel("set")
                        .build());
                Intent intent = new Intent(MainActivity.this, SetsActivity.class);
                MainActivity.this.startActivity(intent);
            } else if(position == 7) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu")
                        .setAction("about_menu")
                        .setLabel("about")
                        .build());
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                MainActivity.this.startActivity(intent);
            }else if(position == 8) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Rate")
                        .setAction("rate_menu")
                        .setLabel("rate")
                        .build());
                AppUtils.rateApp(MainActivity.this);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, RateService.class);
                MainActivity.this.startService(intent);
            }

            drawerLayout.closeDrawer(drawerList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume so the card picks up preference and database changes made by
        // screens started from here.
        this.updateState();

        ScanAlarm.endScan(this);
        ScanAlarm.setAlarm(this);
    }
}
