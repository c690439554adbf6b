package com.elmeza.cleaner.security.aisecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.dialog.ShareSelectDialog;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {

    private CleanResultActivity open(long freed, int resultClean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanResultActivity.class);
        intent.putExtra("INTENT_STORAGE_FREED", freed);
        intent.putExtra("RESULT_CLEAN", resultClean);
        return Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
    }

    @Test
    public void junkResultOffersRatingAndDeepClean() {
        CleanResultActivity activity = open(0L, 0);
        assertEquals(activity.getString(R.string.clean_all_cleaned),
                ((TextView) activity.findViewById(R.id.freed_storage)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_clean_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.share_clean_result).getVisibility());

        activity.findViewById(R.id.linear_dclean_go).performClick();
        assertEquals(DeepCleanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepCleanResultAfterRatingOffersSharing() {
        PreferenceUtil.setPreferences(RuntimeEnvironment.getApplication(), "IS_FIRST_RATE", true);
        CleanResultActivity activity = open(2048L, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_dclean_go).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rate_clean_result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_clean_result).getVisibility());

        activity.findViewById(R.id.share_view_yes).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSelectDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
