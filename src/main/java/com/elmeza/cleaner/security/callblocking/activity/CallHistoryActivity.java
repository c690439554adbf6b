/*
 * Lists the device call log, newest first, and lets the user pick a call to block. initView fills
 * items from the CallLog provider before the adapter is set. Tapping a row builds a BlockedNumber
 * from that call's number and cached name. It goes through update if BlockList already contains
 * the number and through add otherwise, and then the screen closes.
 */
package com.elmeza.cleaner.security.callblocking.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.callblocking.adapter.CallHistoryAdapter;
import com.elmeza.cleaner.security.callblocking.struct.BlockList;
import com.elmeza.cleaner.security.callblocking.struct.BlockedNumber;
import com.elmeza.cleaner.security.callblocking.struct.CallRecord;

import java.util.ArrayList;

public class CallHistoryActivity extends BaseActivity {
    /**
     * Filled once in onCreate. ItemClickListener looks up rows by position here, so it has to
     * match what the adapter shows.
     */
    private ArrayList<CallRecord> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        TextView title = findViewById(R.id.text_title);
        title.setText(this.getResources().getString(R.string.title_call_history));
        LinearLayout back = findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.call_history_lv);
        // Loads the call log into items before the adapter is created from it.
        initView();
        listView.setAdapter(new CallHistoryAdapter(this, items));
        listView.setOnItemClickListener(new ItemClickListener());
    }
    private void initView() {
        items.clear();
        Cursor cursor = null;
        try {
            // Only the number and cached-name columns are read, at indexes 0 and 1 in projection
            // order. Rows are sorted by date with the most recent first.
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, null, null,
                    CallLog.Calls.DATE + " DESC");
            // A null cursor is treated as an empty log, so the list simply stays empty.
            while (cursor != null && cursor.moveToNext()) {
                // The cached name can be null when no contact name is stored. It is passed on
                // unchanged.
                items.add(new CallRecord(cursor.getString(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            // no call log permission
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even if reading throws partway
            // through.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            CallRecord callRecord = items.get(position);
            if (callRecord != null) {
                BlockedNumber blockedNumber = new BlockedNumber(callRecord.number, callRecord.name);
                // contains is checked with the raw call-log number. A number already on the list
                // under the same string goes through update with this call's name instead of being
                // added again.
                if (BlockList.getInstance().contains(callRecord.number)) {
                    BlockList.getInstance().update(blockedNumber);
                } else {
                    BlockList.getInstance().add(blockedNumber);
                }
                // The screen closes after one pick, so each visit blocks at most one number.
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
