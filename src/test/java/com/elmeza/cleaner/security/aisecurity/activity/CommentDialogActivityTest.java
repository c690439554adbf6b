package com.elmeza.cleaner.security.aisecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogActivityTest {

    @Test
    public void okOpensTheStorePageAndRecordsTheRating() {
        CommentDialogActivity dialog = Robolectric.buildActivity(CommentDialogActivity.class).setup().get();
        dialog.findViewById(R.id.text_ok).performClick();

        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + dialog.getPackageName(), store.getDataString());
        assertTrue(PreferenceUtil.gettPreferences(dialog, "IS_FIRST_RATE", false));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void noOnlyCloses() {
        CommentDialogActivity dialog = Robolectric.buildActivity(CommentDialogActivity.class).setup().get();
        dialog.findViewById(R.id.text_no).performClick();

        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
    }
}
