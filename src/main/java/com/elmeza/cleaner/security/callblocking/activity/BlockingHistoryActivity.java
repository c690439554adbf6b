/*
 * Lists blocked calls from BlockingHistory and offers two popups. The row popup deletes the entry,
 * calls the number back or sends it a text. The menu popup clears the whole history. Tapping a row
 * stores that row's item in selectedItem, and the row popup's listeners act on it. After each
 * change, and on each onResume, items is read again from BlockingHistory and a new adapter is set.
 * The "formNotification" extra resets the stored "CALL_BLOCKING_COUNT" to 0.
 */
package com.elmeza.cleaner.security.callblocking.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.DensityUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.callblocking.adapter.BlockingHistoryAdapter;
import com.elmeza.cleaner.security.callblocking.struct.BlockingHistory;
import com.elmeza.cleaner.security.callblocking.struct.BlockingHistoryItem;

import java.util.ArrayList;

public class BlockingHistoryActivity extends BaseActivity {
    private ListView listView;
    private BlockingHistoryAdapter adapter;

    /**
     * Both popups are built once in onCreate and reused. The dismiss helpers check for null and
     * for a showing popup, so calling them when nothing is shown does nothing.
     */
    private PopupWindow itemPopup = null;
    private PopupWindow menuPopup = null;
    /**
     * ItemClickListener sets this before the row popup appears. The delete, call and message
     * listeners read it and do nothing when it is null.
     */
    private BlockingHistoryItem selectedItem = null;

    /**
     * This field is reassigned to the result of getAll on each reload. ItemClickListener looks up
     * rows by position here, so it has to match the list the current adapter shows.
     */
    private ArrayList<BlockingHistoryItem> items = new ArrayList<>();
    private void initItemPopup() {
        View view = getLayoutInflater().inflate(R.layout.cb_blocking_history_item_popup, null);
        // The last argument, true, makes the popup focusable. Together with outside touch, this
        // lets a tap elsewhere close it.
        itemPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        itemPopup.setTouchable(true);
        itemPopup.setOutsideTouchable(true);
        LinearLayout popup = (LinearLayout) view.findViewById(R.id.blocking_history_item_popup_ll);
        TextView delete = (TextView)view.findViewById(R.id.blocking_history_item_popup_delete);
        delete.setOnClickListener(deleteListener);
        TextView call = (TextView)view.findViewById(R.id.blocking_history_item_popup_call);
        call.setOnClickListener(callListener);
        TextView message = (TextView)view.findViewById(R.id.blocking_history_item_popup_message);
        message.setOnClickListener(messageListener);

        // A touch on the popup's root layout closes the popup. Returning false leaves the touch
        // event unconsumed.
        popup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissItemPopup();
                return false;
            }
        });
    }
    private void dismissItemPopup() {
        if(itemPopup != null && itemPopup.isShowing()) {
            itemPopup.dismiss();
        }
    }

    private void initMenuPopup() {
        View view = getLayoutInflater().inflate(R.layout.cb_blocking_history_popup, null);
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(true);
        LinearLayout popup = (LinearLayout) view.findViewById(R.id.blocking_history_popup_ll);
        TextView delete = (TextView)view.findViewById(R.id.blocking_history_popup_delete);
        delete.setOnClickListener(deleteHistoryListener);

        popup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissMenuPopup();
                return false;
            }
        });
    }
    private void dismissMenuPopup() {
        if(menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocking_history);
        TextView title = findViewById(R.id.blocking_history_title);
        title.setText(this.getResources().getString(R.string.title_blocking_history));
        LinearLayout back = findViewById(R.id.blocking_history_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if( getIntent().getBooleanExtra("formNotification",false)){
            PreferenceUtil.setPreferences(this, "CALL_BLOCKING_COUNT",0);
        }
        listView = (ListView) findViewById(R.id.blocking_history_lv);
        items = BlockingHistory.getInstance().getAll();
        adapter = new BlockingHistoryAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        initItemPopup();
        initMenuPopup();
        LinearLayout menu = (LinearLayout)findViewById(R.id.blocking_history_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // measure(0, 0) uses unspecified size specs, so the content view reports its
                // natural width before it has ever been shown. That width is then used as the
                // drop-down's x offset.
                menuPopup.getContentView().measure(0, 0);
                int width = menuPopup.getContentView().getMeasuredWidth();
                menuPopup.showAsDropDown(v, width, 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Any popup still showing is closed before the activity is destroyed, so it is not left
        // attached to a window that is going away.
        dismissItemPopup();
        dismissMenuPopup();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes popups left open when the user left the screen, then reloads the history so
        // changes made meanwhile are shown.
        dismissItemPopup();
        dismissMenuPopup();
        items = BlockingHistory.getInstance().getAll();
        adapter.notifyDataSetChanged();
        adapter = new BlockingHistoryAdapter(this, items);
        listView.setAdapter(adapter);
    }

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissItemPopup();
                if (selectedItem != null) {
                    // The entry is removed from the stored history first. The list is then read
                    // again from the store, so the screen shows what the store now holds.
                    BlockingHistory.getInstance().remove(selectedItem);
                    items = BlockingHistory.getInstance().getAll();
                    adapter.notifyDataSetChanged();
                    adapter = new BlockingHistoryAdapter(BlockingHistoryActivity.this, items);
                    listView.setAdapter(adapter);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissItemPopup();
                if(selectedItem != null) {
                    // The number goes into a tel: URI. ACTION_CALL dials at once and needs the
                    // CALL_PHONE permission; without it, a SecurityException is thrown and logged.
                    Uri uri = Uri.parse("tel:" + selectedItem.number);
                    Intent call = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(call);
                    return;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener messageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissItemPopup();
                if (selectedItem != null) {
                    Intent smsIntent = new Intent();
                    smsIntent.setAction(Intent.ACTION_SENDTO);
                    // An smsto: URI with an empty sms_body opens a messaging app addressed to the
                    // number with a blank message.
                    smsIntent.setData(Uri.parse("smsto:" + selectedItem.number));
                    smsIntent.putExtra("sms_body", "");
                    startActivity(smsIntent);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    };
    private View.OnClickListener deleteHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissMenuPopup();
                // Clears every entry, then loads the now empty list into a new adapter.
                BlockingHistory.getInstance().clear();
                items = BlockingHistory.getInstance().getAll();
                adapter.notifyDataSetChanged();
                adapter = new BlockingHistoryAdapter(BlockingHistoryActivity.this, items);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    };

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The row position indexes straight into items, so items has to be the list behind the
            // current adapter.
            selectedItem = items.get(position);
            if (selectedItem != null) {
                itemPopup.getContentView().measure(0, 0);
                int width = itemPopup.getContentView().getMeasuredWidth();
                // The popup is shifted right by its own measured width and up by 50dp, converted
                // to pixels with DensityUtils, so it sits beside the tapped row.
                itemPopup.showAsDropDown(v, width, -DensityUtils.dip2px(BlockingHistoryActivity.this, 50.0F));
            }
        }
    }
}
