package com.elmeza.cleaner.security.callblocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.callblocking.activity.AddNumberActivity;
import com.elmeza.cleaner.security.callblocking.activity.BlockingHistoryActivity;
import com.elmeza.cleaner.security.callblocking.activity.CallBlockingEnableActivity;
import com.elmeza.cleaner.security.callblocking.activity.CallListActivity;
import com.elmeza.cleaner.security.callblocking.struct.BlockList;
import com.elmeza.cleaner.security.callblocking.struct.BlockedNumber;
import com.elmeza.cleaner.security.callblocking.struct.BlockingHistory;
import com.elmeza.cleaner.security.callblocking.struct.BlockingHistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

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

    @Test
    public void addedNumberIsBlockedWhenItRingsAndShowsInHistory() {
        AddNumberActivity add = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_number_phone)).setText("5551234");
        ((EditText) add.findViewById(R.id.add_number_name)).setText("Spam");
        add.findViewById(R.id.add_number_confirm).performClick();
        assertTrue(add.isFinishing());

        CallListActivity list = Robolectric.buildActivity(CallListActivity.class).setup().get();
        assertEquals(1, ((ListView) list.findViewById(R.id.call_list_number_lv)).getAdapter().getCount());

        ring("555-1234");
        ring("5559999");

        BlockingHistoryActivity history = Robolectric.buildActivity(BlockingHistoryActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.blocking_history_lv);
        assertEquals(1, rows.getAdapter().getCount());
        TextView number = rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_blocking_history_number);
        assertEquals("555-1234", number.getText().toString());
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

    @Test
    public void tooShortNumberIsNotAdded() {
        AddNumberActivity add = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_number_phone)).setText("555");
        add.findViewById(R.id.add_number_confirm).performClick();
        assertFalse(add.isFinishing());
        assertTrue(BlockList.getInstance().getNumbers().isEmpty());
    }

    @Test
    public void numberAddedTwiceIsListedOnceWithTheNewName() {
        BlockList.getInstance().add(new BlockedNumber("5551234", "Old"));
        AddNumberActivity add = Robolectric.buildActivity(AddNumberActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.add_number_phone)).setText("5551234");
        ((EditText) add.findViewById(R.id.add_number_name)).setText("New");
        add.findViewById(R.id.add_number_confirm).performClick();

        ArrayList<BlockedNumber> numbers = BlockList.getInstance().getNumbers();
        assertEquals(1, numbers.size());
        assertEquals("New", numbers.get(0).name);
    }

    @Test
    public void removingAHistoryEntryKeepsTheOthers() {
        BlockingHistory history = BlockingHistory.getInstance();
        history.add(new BlockingHistoryItem("111111", 1000));
        history.add(new BlockingHistoryItem("111111", 2000));
        history.add(new BlockingHistoryItem("222222", 3000));

        history.remove(history.getAll().get(1));

        ArrayList<BlockingHistoryItem> left = history.getAll();
        assertEquals(2, left.size());
        assertEquals(3000, left.get(0).time);
        assertEquals(1000, left.get(1).time);
    }
}
