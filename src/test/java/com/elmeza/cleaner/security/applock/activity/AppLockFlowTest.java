package com.elmeza.cleaner.security.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.applock.struct.AppLockListStoreTest;
import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.service.ServiceDriver;
import com.pelterel.library.applock.view.PatternTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The app-lock screens as the user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class AppLockFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceDriver service = new ServiceDriver();

    @Before
    public void installApps() {
        AppLockListStoreTest.addLauncherApp(app, "com.example.notes", "Notes");
        AppLockListStoreTest.addLauncherApp(app, "com.whatsapp", "Chat");
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static void press(Activity activity, int padId, int... digits) {
        int[] keys = {R.id.digital_11, R.id.digital_1, R.id.digital_2, R.id.digital_3, R.id.digital_4,
                R.id.digital_5, R.id.digital_6, R.id.digital_7, R.id.digital_8, R.id.digital_9};
        View pad = activity.findViewById(padId);
        for (int digit : digits) {
            pad.findViewById(keys[digit]).performClick();
        }
        // the pad empties itself 100 ms after a full entry
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void clearStarted() {
        while (nextStarted() != null) {
        }
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    /** First setup: keep the preselected app, PIN 1234 (or pattern 1-2-3-6) twice, question 2 "Rex". */
    private void firstSetup(boolean pin) {
        AppLockActivity start = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        start.findViewById(R.id.applock_button).performClick();
        Intent toCreate = nextStarted();
        assertEquals(CreatePasswordActivity.class.getName(), toCreate.getComponent().getClassName());

        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, toCreate).setup().get();
        if (pin) {
            create.findViewById(R.id.applock_switch).performClick();
            press(create, R.id.digital_view, 1, 2, 3, 4);
            press(create, R.id.digital_view, 1, 2, 3, 4);
        } else {
            View patternView = create.findViewById(R.id.pattern_view);
            PatternTouch.draw(patternView, 1, 2, 3, 6);
            PatternTouch.draw(patternView, 1, 2, 3, 6);
        }
        ShadowActivity.IntentForResult toQuestion = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(CreateQuestionActivity.class.getName(), toQuestion.intent.getComponent().getClassName());

        CreateQuestionActivity question = Robolectric.buildActivity(CreateQuestionActivity.class, toQuestion.intent).setup().get();
        ((Spinner) question.findViewById(R.id.question_spinner)).setSelection(2);
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Rex");
        question.findViewById(R.id.btn_save).performClick();
        assertTrue(question.isFinishing());
        assertEquals(CreateQuestionActivity.RESULT_CODE, shadowOf(question).getResultCode());

        shadowOf(create).receiveResult(toQuestion.intent, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        assertTrue(create.isFinishing());
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void firstSetupLocksThePickedAppsWithPinAndQuestion() {
        firstSetup(true);

        SettingShare settings = new SettingShare(app);
        String stored = settings.getString(SettingShare.passwordKey);
        assertNotEquals("", stored);
        assertFalse(stored.contains("1234"));
        assertEquals(2, settings.getLong(SettingShare.questionKey));
        assertEquals("Rex", settings.getString(SettingShare.answerKey));
        assertTrue(settings.isLoginEnabled());
        assertEquals("LOCK_PIN", PreferenceUtil.gettPreferences(app, "LOCK_TYPE", ""));
        assertEquals(Arrays.asList("com.whatsapp"), new LockAppShare(app).getLockedApps());
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("com.pelterel.library.applock.service.AppLockService", command.getComponent().getClassName());
        // no usage access yet: the permission screen follows
        assertEquals(PermitActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The service puts the lock screen over the locked app; returns that screen, started. */
    private ActivityController<LockActivity> lockScreenOverChat() {
        clearStarted();
        service.inFront("com.whatsapp");
        service.start().tick();
        Intent lock = service.nextLockScreen();
        assertNotNull(lock);
        assertEquals("com.whatsapp", lock.getStringExtra("ACTION_DATA_KEY"));
        return Robolectric.buildActivity(LockActivity.class, lock).setup();
    }

    /** Whether the service, told what the lock screen sent, puts the lock screen up again. */
    private boolean lockedAgain() {
        service.deliverCommands();
        service.nextLockScreen();
        service.tick();
        return service.nextLockScreen() != null;
    }

    @Test
    public void lockScreenRefusesAWrongPinAndTheRightOneUnlocks() {
        firstSetup(true);
        LockActivity lock = lockScreenOverChat().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.digital_view_lock_parent).getVisibility());

        press(lock, R.id.digital_view_lock, 1, 1, 1, 1);
        assertFalse(lock.isFinishing());
        assertTrue(lockedAgain());

        press(lock, R.id.digital_view_lock, 1, 2, 3, 4);
        assertTrue(lock.isFinishing());
        assertFalse(lockedAgain());
    }

    @Test
    public void drawnPatternLocksAndUnlocksTheSameWay() {
        firstSetup(false);
        assertEquals("LOCK_IMG", PreferenceUtil.gettPreferences(app, "LOCK_TYPE", ""));
        LockActivity lock = lockScreenOverChat().get();
        View patternView = lock.findViewById(R.id.pattern_view);
        assertEquals(View.VISIBLE, patternView.getVisibility());

        PatternTouch.draw(patternView, 1, 2, 3, 6, 9);
        assertFalse(lock.isFinishing());
        assertTrue(lockedAgain());

        PatternTouch.draw(patternView, 1, 2, 3, 6);
        assertTrue(lock.isFinishing());
        assertFalse(lockedAgain());
    }

    @Test
    public void laterVisitAsksForThePasswordBeforeTheLockList() {
        firstSetup(true);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        ActivityController<AppLockActivity> visit = Robolectric.buildActivity(AppLockActivity.class).setup();
        assertNotNull(visit.get().findViewById(R.id.app_list_view));
        visit.pause();
        clearStarted();

        AppLockActivity again = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        assertTrue(again.isFinishing());
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        press(login, R.id.digital_view_login, 1, 2, 3, 4);
        assertTrue(login.isFinishing());
        Intent toList = nextStarted();
        assertEquals(AppLockActivity.class.getName(), toList.getComponent().getClassName());

        AppLockActivity list = Robolectric.buildActivity(AppLockActivity.class, toList).setup().get();
        ListView apps = list.findViewById(R.id.app_list);
        shadowOf(Looper.getMainLooper()).idle();
        int notes = apps.getAdapter().getCount() - 1;
        apps.performItemClick(apps.getChildAt(notes), notes, notes);
        assertTrue(new LockAppShare(app).getLockedApps().contains("com.example.notes"));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(0, command.getIntExtra("ACTION_KEY", -1));
        assertEquals("com.example.notes", command.getStringExtra("ACTION_DATA_KEY"));
    }

    @Test
    public void rightAnswerLetsTheUserSetANewPin() {
        firstSetup(true);
        clearStarted();
        ConfirmQuestionActivity confirm = Robolectric.buildActivity(ConfirmQuestionActivity.class).setup().get();
        ((Spinner) confirm.findViewById(R.id.question_spinner)).setSelection(2);
        ((EditText) confirm.findViewById(R.id.answer_edit)).setText("Max");
        confirm.findViewById(R.id.btn_save).performClick();
        assertEquals(confirm.getString(R.string.applock_wrong_answer), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ((EditText) confirm.findViewById(R.id.answer_edit)).setText("Rex");
        confirm.findViewById(R.id.btn_save).performClick();
        Intent toCreate = nextStarted();
        assertEquals(1, toCreate.getIntExtra(CreatePasswordActivity.TAG, 0));

        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, toCreate).setup().get();
        press(create, R.id.digital_view, 5, 6, 7, 8);
        press(create, R.id.digital_view, 5, 6, 7, 8);
        assertTrue(create.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(login, R.id.digital_view_login, 1, 2, 3, 4);
        assertFalse(login.isFinishing());
        press(login, R.id.digital_view_login, 5, 6, 7, 8);
        assertTrue(login.isFinishing());
    }

    @Test
    public void settingsSwitchTheLockOffAndOpenThePasswordChange() {
        firstSetup(true);
        clearStarted();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.applock_on_off).performClick();
        assertFalse(new SettingShare(app).getBoolean(SettingShare.swiftKey, true));
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(4, command.getIntExtra("ACTION_KEY", -1));
        assertFalse(command.getBooleanExtra("ACTION_DATA_KEY", true));

        settings.findViewById(R.id.applock_password_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent toCreate = nextStarted();
        assertEquals(CreatePasswordActivity.class.getName(), toCreate.getComponent().getClassName());
        assertEquals(SettingActivity.ACTIVTIY_TAG, toCreate.getIntExtra(CreatePasswordActivity.TAG, 0));
        assertEquals(SettingActivity.PATTERN_PASSWORD, toCreate.getIntExtra("TYPE", 0));

        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class, toCreate).setup().get();
        View patternView = create.findViewById(R.id.pattern_view);
        PatternTouch.draw(patternView, 7, 4, 1, 2);
        PatternTouch.draw(patternView, 7, 4, 1, 2);
        assertTrue(create.isFinishing());
        assertEquals("LOCK_IMG", PreferenceUtil.gettPreferences(app, "LOCK_TYPE", ""));
        assertEquals("7412", new SettingShare(app).getString(SettingShare.passwordKey));
    }

    @Test
    public void permitScreenOpensUsageAccessAndReturnsOnceGranted() {
        PermitActivity permit = Robolectric.buildActivity(PermitActivity.class).setup().get();
        permit.findViewById(R.id.permin_button).performClick();
        assertTrue(permit.isFinishing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppLockActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
