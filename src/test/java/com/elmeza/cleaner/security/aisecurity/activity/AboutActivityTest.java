package com.elmeza.cleaner.security.aisecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.dialog.ShareSelectDialog;
import com.elmeza.cleaner.security.aisecurity.struct.ShareTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Application app;

    private void installShareApp(String pkg) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installShareApp("com.whatsapp");
        installShareApp("com.example.notes");
    }

    private GridView openShareDialog(AboutActivity about) {
        about.findViewById(R.id.about_btn_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareSelectDialog);
        assertTrue(dialog.isShowing());
        return (GridView) dialog.findViewById(R.id.share_select_dialog_gv);
    }

    @Test
    public void shareSendsTheAppTextToAWhitelistedApp() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        GridView grid = openShareDialog(about);

        // QR entry first, then only the whitelisted share app (com.example.notes is not listed)
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(app.getString(R.string.qr_code_title), ((ShareTarget) adapter.getItem(0)).label);
        assertEquals("com.whatsapp", ((ShareTarget) adapter.getItem(1)).packageName);

        grid.performItemClick(null, 1, 1);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity"), sent.getComponent());
        assertEquals(app.getString(R.string.share_view_content), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qrEntryOpensTheQrCodeScreen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        openShareDialog(about).performItemClick(null, 0, 0);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), next.getComponent().getClassName());
        QrcodeActivity qr = Robolectric.buildActivity(QrcodeActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.qr_code_title),
                ((TextView) qr.findViewById(R.id.text_title)).getText().toString());
        qr.findViewById(R.id.button_back).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void finishingScreenSharesThroughTheSystemChooser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.finish();
        about.findViewById(R.id.about_btn_share).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(inner);
        assertEquals(app.getString(R.string.share_view_content), inner.getStringExtra(Intent.EXTRA_TEXT));
    }
}
