package com.elmeza.cleaner.security.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.notification.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean styleChangeSent() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (NotificationService.NOTIFICATION_STYLE_CHANGE.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void darkStyleIsChosenInTheDialogAndSentToTheNotification() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TextView styleName = (TextView) screen.findViewById(R.id.notification_style_name);
        assertEquals(app.getString(R.string.notification_style_light), styleName.getText().toString());

        screen.findViewById(R.id.notification_style).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(44, forResult.requestCode);
        NotificationDialogActivity dialog = Robolectric
                .buildActivity(NotificationDialogActivity.class, forResult.intent).setup().get();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_light)).isChecked());
        dialog.findViewById(R.id.radio_dark).performClick();
        assertTrue(dialog.isFinishing());

        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.notification_style_dark), styleName.getText().toString());
        assertTrue(styleChangeSent());
    }

    @Test
    public void switchStopsAndRestartsTheNotificationService() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();

        screen.findViewById(R.id.notification_model).performClick();
        assertFalse(PreferenceUtil.gettPreferences(app, "NOTIFICATION_IS_OPEN", true));
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        screen.findViewById(R.id.notification_model).performClick();
        assertTrue(PreferenceUtil.gettPreferences(app, "NOTIFICATION_IS_OPEN", true));
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void styleChangeIsNotSentWhileTheNotificationIsOff() {
        PreferenceUtil.setPreferences(app, "NOTIFICATION_IS_OPEN", false);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        screen.findViewById(R.id.notification_style).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertFalse(styleChangeSent());
    }
}
