package com.elmeza.cleaner.security.callblocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.callblocking.activity.AddNumberActivity;
import com.elmeza.cleaner.security.callblocking.activity.BlockingHistoryActivity;
import com.elmeza.cleaner.security.callblocking.activity.CallBlockingEnableActivity;
import com.elmeza.cleaner.security.callblocking.activity.CallHistoryActivity;
import com.elmeza.cleaner.security.callblocking.activity.CallListActivity;
import com.elmeza.cleaner.security.callblocking.struct.BlockList;
import com.elmeza.cleaner.security.callblocking.struct.BlockedNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallBlockingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void ring(String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        new PhoneStateReceiver().onReceive(app, intent);
    }

    /** Robolectric's TelecomManager never ends a call; a phone that does answers true. */
    @Implements(TelecomManager.class)
    public static class EndingTelecomManager extends ShadowTelecomManager {
        @Implementation
        @Override
        public boolean endCall() {
            return true;
        }
    }

    @Test
    @Config(shadows = EndingTelecomManager.class)
    public void addedNumberIsBlockedWhenItRingsAndShowsInHistory() {
        AddNumberActivity add = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_number_phone)).setText("5551234");
        ((EditText) add.findViewById(R.id.add_number_name)).setText("Spam");
        add.findViewById(R.id.add_number_confirm).performClick();
        assertTrue(add.isFinishing());

        // the same number added again is listed once, with the new name
        add = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_number_phone)).setText("5551234");
        ((EditText) add.findViewById(R.id.add_number_name)).setText("New");
        add.findViewById(R.id.add_number_confirm).performClick();
        assertEquals("New", BlockList.getInstance().getNumbers().get(0).name);

        CallListActivity list = Robolectric.buildActivity(CallListActivity.class).setup().get();
        assertEquals(1, ((ListView) list.findViewById(R.id.call_list_number_lv)).getAdapter().getCount());

        ring("555-1234");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ring("5551234");
        ring("5559999");

        BlockingHistoryActivity history = Robolectric.buildActivity(BlockingHistoryActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.blocking_history_lv);
        assertEquals(2, rows.getAdapter().getCount());

        // deleting the older call keeps the newer one of the same number
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.blocking_history_item_popup_delete).performClick();
        rows = history.findViewById(R.id.blocking_history_lv);
        assertEquals(1, rows.getAdapter().getCount());
        TextView number = rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_blocking_history_number);
        assertEquals("5551234", number.getText().toString());
    }

    @Test
    public void enableScreenOpensTheListOnceShared() {
        CallBlockingEnableActivity gate = Robolectric.buildActivity(CallBlockingEnableActivity.class).setup().get();
        assertNull(shadowOf(gate).getNextStartedActivity());

        PreferenceUtil.setPreferences(app, "IS_CALL_BLOCKING", true);
        gate = Robolectric.buildActivity(CallBlockingEnableActivity.class).setup().get();
        assertEquals(CallListActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    /** The contacts and call-log providers of a phone with one contact and two calls. */
    public static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                cursor.addRow(new Object[]{"5550001", "Alice"});
                cursor.addRow(new Object[]{"5550002", null});
            } else if (uri.getPath().equals("/contacts/7")) {
                cursor.addRow(new Object[]{"7", "Bob"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"555 0003"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void installPhoneProvider() {
        for (String authority : new String[]{ContactsContract.AUTHORITY, CallLog.AUTHORITY}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            Robolectric.buildContentProvider(PhoneProvider.class).create(info);
        }
    }

    @Test
    public void pickedContactAndCallLogEntryAreBlocked() {
        installPhoneProvider();
        CallListActivity list = Robolectric.buildActivity(CallListActivity.class).setup().get();
        list.findViewById(R.id.call_list_add_contacts).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        CallHistoryActivity calls = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        ListView rows = calls.findViewById(R.id.call_history_lv);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(calls.isFinishing());

        ArrayList<BlockedNumber> numbers = BlockList.getInstance().getNumbers();
        assertEquals(2, numbers.size());
        assertEquals("555 0003", numbers.get(0).number);
        assertEquals("Bob", numbers.get(0).name);
        assertEquals("5550001", numbers.get(1).number);
        assertEquals("Alice", numbers.get(1).name);
    }

    @Test
    public void tooShortNumberIsNotAdded() {
        AddNumberActivity add = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_number_phone)).setText("555");
        add.findViewById(R.id.add_number_confirm).performClick();
        assertFalse(add.isFinishing());
        assertTrue(BlockList.getInstance().getNumbers().isEmpty());
    }
}
