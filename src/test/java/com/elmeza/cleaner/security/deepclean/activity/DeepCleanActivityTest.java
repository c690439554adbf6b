package com.elmeza.cleaner.security.deepclean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.CleanResultActivity;
import com.elmeza.cleaner.security.aisecurity.util.FileCopyUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.deepclean.dialog.DcleanInfoDialog;
import com.elmeza.cleaner.security.deepclean.struct.DcleanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {

    private static final long TEN_MIB = 10485760L;
    private final File storage = Environment.getExternalStorageDirectory();

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static File write(File file, long size) throws IOException {
        file.getParentFile().mkdirs();
        if (size > 65536) {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(size);
            }
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[(int) size]);
            }
        }
        return file;
    }

    private DeepCleanActivity scan() throws InterruptedException {
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        Button cleanButton = activity.findViewById(R.id.button_dclean);
        waitFor(() -> cleanButton.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static ExpandableListAdapter groups(DeepCleanActivity activity) {
        return ((ExpandableListView) activity.findViewById(R.id.listview_dclean_junk)).getExpandableListAdapter();
    }

    private static String name(ExpandableListAdapter adapter, int group, int child) {
        return ((DcleanInfo) adapter.getChild(group, child)).name;
    }

    private static String buttonText(DeepCleanActivity activity) {
        return ((Button) activity.findViewById(R.id.button_dclean)).getText().toString();
    }

    @Test
    public void listsALogAndALargeZipAndDeletesOnlyTheSelectedLog() throws Exception {
        File log = write(new File(storage, "logs/app.log"), 200);
        File zip = write(new File(storage, "Download/big.zip"), TEN_MIB + 1);

        DeepCleanActivity activity = scan();
        ExpandableListAdapter adapter = groups(activity);
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("app.log", name(adapter, 0, 0));
        assertEquals(1, adapter.getChildrenCount(3));
        assertEquals("big.zip", name(adapter, 3, 0));

        // a row opens its info dialog
        ExpandableListView list = activity.findViewById(R.id.listview_dclean_junk);
        adapter.getChildView(3, 0, false, null, list).findViewById(R.id.dp_child_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DcleanInfoDialog);
        assertEquals("big.zip", ((TextView) dialog.findViewById(R.id.dclean_dialog_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dclean_dialog_path)).getText().toString().endsWith(zip.getAbsolutePath()));
        dialog.findViewById(R.id.dclean_dialog_button).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.button_dclean).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("RESULT_CLEAN", 0));
        assertEquals(200L, result.getLongExtra("INTENT_STORAGE_FREED", 0));
        assertFalse(log.exists());
        assertTrue(zip.exists());
        // the delete thread finishes the screen just after starting the result
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleaningAThumbnailOver16MiBReachesTheResultScreen() throws Exception {
        File thumb = write(new File(storage, "DCIM/.thumbnails/big.jpg"), 20L << 20);

        DeepCleanActivity activity = scan();
        activity.findViewById(R.id.button_dclean).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(20L << 20, shadowOf(activity).getNextStartedActivity().getLongExtra("INTENT_STORAGE_FREED", 0));
        assertFalse(thumb.exists());
    }

    @Test
    public void typesFilesIntoGroupsAndSumsTheirSizes() throws Exception {
        write(new File(storage, "a/upper.LOG"), 100);
        write(new File(storage, "a/b/c.tmp"), 50);
        write(new File(storage, "d.temp"), 30);
        write(new File(storage, "notes.txt"), 70);
        write(new File(storage, "Download/tool.apk"), 400);
        write(new File(storage, "Download/exact.zip"), TEN_MIB);
        write(new File(storage, "Download/over.zip"), TEN_MIB + 1);
        File residual = new File(storage, "Android/data/com.example.removed");
        write(new File(residual, "files/left.dat"), 500);
        write(new File(storage, "DCIM/.thumbnails/t1.jpg"), 300);

        DeepCleanActivity activity = scan();
        ExpandableListAdapter adapter = groups(activity);
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals("com.example.removed", name(adapter, 1, 0));
        assertEquals(1, adapter.getChildrenCount(2));
        assertEquals("tool.apk", name(adapter, 2, 0));
        // the thumbnails as one row, and only the archive over 10 MiB
        assertEquals(2, adapter.getChildrenCount(3));
        assertEquals("Thumbnail", name(adapter, 3, 0));
        assertEquals("over.zip", name(adapter, 3, 1));

        ExpandableListView list = activity.findViewById(R.id.listview_dclean_junk);
        long folder = FileCopyUtil.getFolderSize(residual);
        String[] groupSizes = {
                SizeFormatter.makeSizeToString(180), SizeFormatter.makeSizeToString(folder),
                SizeFormatter.makeSizeToString(400), SizeFormatter.makeSizeToString(TEN_MIB + 1 + 300)};
        for (int group = 0; group < 4; group++) {
            View row = adapter.getGroupView(group, false, null, list);
            assertEquals(groupSizes[group], ((TextView) row.findViewById(R.id.dp_group_size)).getText().toString());
        }
        long total = 180 + folder + 400 + TEN_MIB + 1 + 300;
        assertEquals(SizeFormatter.makeSizeToString(total),
                ((TextView) activity.findViewById(R.id.text_dclean_size)).getText().toString());
    }

    @Test
    public void countsTheSelectionForTheCleanButton() throws Exception {
        write(new File(storage, "a.log"), 100);
        write(new File(storage, "b.log"), 20);
        File zip = write(new File(storage, "big.zip"), TEN_MIB + 1);
        write(new File(storage, "DCIM/.thumbnails/t1.jpg"), 300);

        DeepCleanActivity activity = scan();
        ExpandableListAdapter adapter = groups(activity);
        ExpandableListView list = activity.findViewById(R.id.listview_dclean_junk);
        String clean = activity.getString(R.string.clean_btn);
        // logs and thumbnails start selected
        assertEquals(clean + " " + SizeFormatter.makeSizeToString(420), buttonText(activity));

        View zipRow = adapter.getChildView(3, 1, false, null, list);
        ((View) zipRow.findViewById(R.id.dp_child_select).getParent()).performClick();
        assertEquals(clean + " " + SizeFormatter.makeSizeToString(420 + zip.length()), buttonText(activity));

        // the group check clears a fully selected group
        adapter.getGroupView(0, false, null, list).findViewById(R.id.dp_group_select).performClick();
        assertEquals(clean + " " + SizeFormatter.makeSizeToString(300 + zip.length()), buttonText(activity));
        View thumbRow = adapter.getChildView(3, 0, false, null, list);
        ((View) thumbRow.findViewById(R.id.dp_child_select).getParent()).performClick();
        ((View) zipRow.findViewById(R.id.dp_child_select).getParent()).performClick();
        assertEquals(clean, buttonText(activity));
        // and selects all of a partly selected one
        View logRow = adapter.getChildView(0, 0, false, null, list);
        ((View) logRow.findViewById(R.id.dp_child_select).getParent()).performClick();
        long oneLog = ((DcleanInfo) adapter.getChild(0, 0)).size;
        assertEquals(clean + " " + SizeFormatter.makeSizeToString(oneLog), buttonText(activity));
        adapter.getGroupView(0, false, null, list).findViewById(R.id.dp_group_select).performClick();
        assertEquals(clean + " " + SizeFormatter.makeSizeToString(120), buttonText(activity));

        adapter.getGroupView(0, false, null, list).findViewById(R.id.dp_group_select).performClick();
        activity.findViewById(R.id.button_dclean).performClick();
        assertEquals(activity.getString(R.string.dclean_toast_no_selected), ShadowToast.getTextOfLatestToast());
    }
}
