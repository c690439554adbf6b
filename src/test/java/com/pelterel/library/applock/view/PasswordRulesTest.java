package com.pelterel.library.applock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elmeza.cleaner.security.R;
import com.pelterel.library.applock.config.SettingShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The compare rules of the PIN pad and the pattern views, in the layouts the screens use. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {

    private final ArrayList<String> events = new ArrayList<String>();

    private Activity show(int layout) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void press(Activity activity, int viewId, int... digits) {
        View pad = activity.findViewById(viewId);
        for (int digit : digits) {
            pad.findViewById(digit == 0 ? R.id.digital_11 : new int[]{0, R.id.digital_1, R.id.digital_2,
                    R.id.digital_3, R.id.digital_4, R.id.digital_5, R.id.digital_6, R.id.digital_7,
                    R.id.digital_8, R.id.digital_9}[digit]).performClick();
        }
    }

    private void waitForPadReset() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    @Test
    public void pinIsConfirmedTwiceThenOnlyTheSamePinVerifies() {
        Activity create = show(R.layout.activity_applock_create_password);
        DigitalPasswordView pad = create.findViewById(R.id.digital_view);
        pad.setOnDigitalListener(new DigitalPasswordView.DigitalListener() {
            public void onDigitPressed(int digit) { }
            public void onPasswordEntered(String password) { events.add("entered"); }
            public void onMismatch() { events.add("mismatch"); }
            public void onPasswordMatched(String password) {
                events.add("matched");
                PasswordView.saveLockPassword(create, password);
            }
        });
        press(create, R.id.digital_view, 1, 2, 3, 4);
        waitForPadReset();
        press(create, R.id.digital_view, 4, 3, 2, 1);
        waitForPadReset();
        assertEquals("[entered, entered, mismatch]", events.toString());
        events.clear();
        // a fifth tap right after the fourth digit is not a second entry
        press(create, R.id.digital_view, 1, 2, 3, 4, 4);
        waitForPadReset();
        assertEquals("[entered]", events.toString());
        press(create, R.id.digital_view, 1, 2, 3, 4);
        assertEquals("[entered, entered, matched]", events.toString());

        Activity login = show(R.layout.activity_applock_login);
        DigitalPasswordView verify = login.findViewById(R.id.digital_view_login);
        events.clear();
        verify.setOnDigtalListener(new DigitalPasswordView.VerifyListener() {
            public void onVerified() { events.add("verified"); }
            public void onVerifyFailed() { events.add("failed"); }
        });
        press(login, R.id.digital_view_login, 1, 1, 1, 1);
        waitForPadReset();
        assertEquals("[failed]", events.toString());
        assertFalse(new SettingShare(login).isLoginEnabled());
        press(login, R.id.digital_view_login, 1, 2, 3, 4);
        assertEquals("[failed, verified]", events.toString());
        assertTrue(new SettingShare(login).isLoginEnabled());
    }

    private PasswordView.PasswordListener recorder() {
        return new PasswordView.PasswordListener() {
            public void onPatternDetected(String pass, int difficulty) { }
            public void onPatternPassed(String pass) { events.add("passed " + pass); }
            public void onVerifyFailed(int code) { events.add("failed " + code); }
            public void onPatternStarted() { }
        };
    }

    @Test
    public void patternNeedsFourCellsTwiceAndUnlocksOnlyWhenTheSame() {
        Activity create = show(R.layout.activity_applock_create_password);
        CreatePasswordView creator = create.findViewById(R.id.pattern_view);
        creator.setOnPatternListener(recorder());
        PatternTouch.draw(creator, 1, 2, 3);
        PatternTouch.draw(creator, 1, 2, 3, 6);
        PatternTouch.draw(creator, 1, 2, 3, 6, 9);
        PatternTouch.draw(creator, 1, 2, 3, 6);
        PatternTouch.draw(creator, 1, 2, 3, 6);
        assertEquals("[failed 1, failed 2, passed 1236]", events.toString());
        PasswordView.saveLockPassword(create, "1236");

        Activity lock = show(R.layout.activity_applock_lock);
        LockView lockView = lock.findViewById(R.id.pattern_view);
        lockView.setActionData("com.example.chat");
        events.clear();
        lockView.setOnPatternListener(recorder());
        PatternTouch.draw(lockView, 1, 2, 3, 6, 9);
        assertEquals("[failed 3]", events.toString());
        assertNull(shadowOf(lock).getNextStartedService());
        PatternTouch.draw(lockView, 1, 2, 3, 6);
        assertEquals("[failed 3, passed 1236]", events.toString());
        Intent unlock = shadowOf(lock).getNextStartedService();
        assertEquals(3, unlock.getIntExtra("ACTION_KEY", -1));
        assertEquals("com.example.chat", unlock.getStringExtra("ACTION_DATA_KEY"));
    }
}
