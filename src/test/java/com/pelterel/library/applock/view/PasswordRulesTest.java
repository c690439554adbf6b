package com.pelterel.library.applock.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.elmeza.cleaner.security.R;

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
    public void pinIsConfirmedTwiceAndAFifthTapIsNoSecondEntry() {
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
    public void patternNeedsFourCellsTwiceTheSame() {
        Activity create = show(R.layout.activity_applock_create_password);
        CreatePasswordView creator = create.findViewById(R.id.pattern_view);
        creator.setOnPatternListener(recorder());
        PatternTouch.draw(creator, 1, 2, 3);
        PatternTouch.draw(creator, 1, 2, 3, 6);
        PatternTouch.draw(creator, 1, 2, 3, 6, 9);
        PatternTouch.draw(creator, 1, 2, 3, 6);
        PatternTouch.draw(creator, 1, 2, 3, 6);
        assertEquals("[failed 1, failed 2, passed 1236]", events.toString());
    }
}
