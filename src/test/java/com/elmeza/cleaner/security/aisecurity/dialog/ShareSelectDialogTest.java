package com.elmeza.cleaner.security.aisecurity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.struct.ShareSelectType;
import com.elmeza.cleaner.security.aisecurity.struct.ShareTarget;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSelectDialogTest {

    @Test
    public void enableTypeHasNoQrEntryAndUnlocksCallBlockingOnShare() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSelectDialog dialog = new ShareSelectDialog(activity, ShareSelectType.TYPE_ENABLE);
        assertTrue(dialog.isShareListEmpty());

        ComponentName cn = new ComponentName("org.telegram.messenger", "org.telegram.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cn, filter);
        assertFalse(dialog.isShareListEmpty());

        dialog.show();
        GridView grid = (GridView) dialog.findViewById(R.id.share_select_dialog_gv);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("org.telegram.messenger", ((ShareTarget) grid.getAdapter().getItem(0)).packageName);
        assertFalse(PreferenceUtil.gettPreferences(activity, "IS_CALL_BLOCKING", false));

        grid.performItemClick(null, 0, 0);
        assertEquals(cn, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(PreferenceUtil.gettPreferences(activity, "IS_CALL_BLOCKING", false));
    }
}
