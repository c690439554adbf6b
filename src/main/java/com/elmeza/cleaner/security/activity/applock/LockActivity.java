/*
 * Lock screen for the package named in the ACTION_DATA_KEY extra. It shows a pattern LockView or a
 * PIN DigitalPasswordView according to LOCK_TYPE. A correct entry passes the package to
 * setActionData and finishes. The layout is built in onResume rather than onCreate, and
 * onNewIntent stores each new intent, so every resume re-reads the package. Failures from both
 * inputs share one counter that opens the forgot-password menu, which leads to
 * ConfirmQuestionActivity. The back key goes to the home screen instead of closing. An animated
 * icon preloads and opens a MobVista ad.
 */
package com.elmeza.cleaner.security.activity.applock;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.BaseActivity;
import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.IconView;
import com.pelterel.library.applock.view.LockView;
import com.pelterel.library.applock.view.PasswordView;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.HashMap;
import java.util.Map;

public class LockActivity extends BaseActivity implements DigitalPasswordView.VerifyListener, PasswordView.PasswordListener {
    private LockView patternView;
    private DigitalPasswordView digitalView;
    private LinearLayout digitalViewParent;

    /**
     * Shown through appIcon and handed on after a successful entry.
     */
    private String lockedPackage;

    private LinearLayout containerView;
    private IconView appIcon;

    private PopupMenu moreMenu;
    /**
     * Shared by both failure callbacks. The failures leave it at 1 and 2, and the third finds 2
     * and opens the menu. Later failures don't reopen it, and the count is never reset.
     */
    private int failCount = 0;

    /**
     * Preload parameters are layout_type 3 plus the unit id. Any exception returns quietly, so a
     * failing SDK doesn't stop the lock screen from building.
     */
    private void preloadAd() {
        try{
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, Object> preloadMap = new HashMap<String,Object>();
            preloadMap.put("layout_type", 3);
            String appUnitId = "YOUR_UNIT_ID";
            preloadMap.put("unit_id",appUnitId);
            sdk.preload(preloadMap);
        } catch (Exception ex) {
            return;
        }
    }

    private void openAdActivity() {
        try {
            // The class is loaded by name at runtime. A missing class or a failing start is
            // swallowed.
            Class _cls = Class.forName("com.mobvista.msdk.shell.MVActivity");
            Intent intent = new Intent(this, _cls);
            intent.putExtra("unit_id", "YOUR_UNIT_ID");
            startActivity(intent);
        }catch (Exception ex) {
            return;
        }
    }

    @Override
    public void onVerifyFailed(int times) {
        if (failCount == 2) {
            moreMenu.show();
        }

        failCount++;
    }

    @Override
    public void onPatternPassed(String pattern) {
        // The pattern path only passes the package to the view, whereas onVerified also notifies
        // LockAppShare.
        patternView.setActionData(lockedPackage);
        finish();
    }

    @Override
    public void onPatternDetected(String pattern, int result) {

    }

    @Override
    public void onPatternStarted() {

    }

    @Override
    public void onVerified() {
        patternView.setActionData(lockedPackage);
        new LockAppShare(this).sendAppAction(lockedPackage);
        finish();
    }

    @Override
    public void onVerifyFailed() {
        if (failCount == 2) {
            moreMenu.show();
        }

        failCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No views are created here; onResume builds the layout, so view fields are null until the
        // first resume.
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on key-down starts the home screen in a new task, and returning true consumes the
        // key so this activity is not closed by it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the following onResume read the new ACTION_DATA_KEY package.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause keeps the lock screen off the back stack. moreMenu exists
        // because onResume always runs before onPause.
        finish();

        // dismiss menu
        moreMenu.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Calling setContentView on each resume recreates every view, clearing any previous entry
        // and re-attaching the listeners.
        setContentView(R.layout.activity_applock_lock);
        patternView = (LockView) findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
        digitalView = (DigitalPasswordView) findViewById(R.id.digital_view_lock);
        digitalView.setOnDigtalListener(this);
        digitalViewParent = (LinearLayout) findViewById(R.id.digital_view_lock_parent);

        ((TextView) findViewById(R.id.digital_view_lock_delete)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                digitalView.deleteLastDigit();
            }
        });

        appIcon = (IconView) findViewById(R.id.app_icon);
        containerView = (LinearLayout) findViewById(R.id.contain_view_lock);

        ImageView apiIcon = (ImageView)findViewById(R.id.app_wall);
        // The app_wall drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable adAp = (AnimationDrawable)apiIcon.getDrawable();
        adAp.start();
        apiIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openAdActivity();
            }
        });
        preloadAd();
        lockedPackage = getIntent().getStringExtra("ACTION_DATA_KEY");
        appIcon.setPackageName(lockedPackage);

        // The themed background is applied only when SettingShare returns a theme; otherwise the
        // layout default stays.
        ThemeItem theme = new SettingShare(this).getLockTheme();
        if (theme != null) {
            containerView.setBackgroundResource(theme.backgroundRes);
        }

        // A missing LOCK_TYPE defaults to LOCK_IMG, which selects the pattern input.
        if (AppUtils.gettPreferences(LockActivity.this,
                AppConstants.LOCK_TYPE, CreatePasswordActivity.LOCK_IMG).equals(
                CreatePasswordActivity.LOCK_IMG)) {
            digitalViewParent.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            patternView.clearPattern();
            patternView.applyTheme(false);
        } else {
            patternView.setVisibility(View.GONE);
            digitalViewParent.setVisibility(View.VISIBLE);
            digitalView.reset();
            digitalView.loadTheme(false);
        }

        ImageView more = (ImageView) findViewById(R.id.lock_more);
        moreMenu = new PopupMenu(this, more);
        // Single item with id 0, which the listener maps to ConfirmQuestionActivity. Returning
        // false leaves the click unconsumed.
        moreMenu.getMenu().add(0, 0, 0, getString(R.string.applock_forgot_password));
        moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(LockActivity.this,
                                ConfirmQuestionActivity.class);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.show();
            }
        });
    }

}
