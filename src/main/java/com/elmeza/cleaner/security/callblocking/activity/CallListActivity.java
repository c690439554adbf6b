/*
 * Shows the blocked-number list held by the BlockList singleton and offers several ways to add
 * entries. onCreate wires the navigation rows and a toggle that reveals or hides three add options
 * one after another. The contact option opens the system contact picker with request code 0.
 * onActivityResult turns the picked contact's URI into a BlockedNumber through two ContentResolver
 * queries and stores it in BlockList. onResume rebuilds the adapter from BlockList each time the
 * screen returns, so entries added here or in the child screens appear.
 */
package com.elmeza.cleaner.security.callblocking.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.callblocking.adapter.CallBlockAdapter;
import com.elmeza.cleaner.security.callblocking.struct.BlockList;
import com.elmeza.cleaner.security.callblocking.struct.BlockedNumber;

import java.util.ArrayList;

public class CallListActivity extends BaseActivity {
    private ListView numberListView;
    private CallBlockAdapter adapter;
    /**
     * Replaced in onCreate and again in each onResume by the list BlockList returns, so the empty
     * list set here is never shown.
     */
    private ArrayList<BlockedNumber> blockedNumbers = new ArrayList<>();

    private class ItemClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }
    }

    /**
     * Resolves a contact URI to the contact's display name and the first phone number the query
     * returns. The result is null when the URI is null, the contact row is missing, either query
     * throws, or the contact has no phone rows.
     */
    private BlockedNumber uriToBlockedNumber(Uri uri) {
        if (uri == null) {
            return null;
        }
        String id = null;
        String name = null;
        Cursor contact = null;
        try {
            // The projection order sets the column indexes read below: 0 is the contact id and 1
            // is the display name.
            contact = getContentResolver().query(uri, new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (contact != null && contact.moveToFirst()) {
                id = contact.getString(0);
                name = contact.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (contact != null) {
                contact.close();
            }
        }
        // A null id means the contact lookup failed or returned no row, so there is no key for the
        // phone query.
        if (id == null) {
            return null;
        }
        Cursor phone = null;
        try {
            // Reads the phone rows whose CONTACT_ID matches the id from the first query. The id is
            // passed as a bound selection argument, not spliced into the SQL.
            phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            if (phone != null && phone.moveToFirst()) {
                // Only the first phone row is used when a contact has several numbers. A null
                // display name is stored as an empty string.
                return new BlockedNumber(phone.getString(0), name == null ? "" : name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phone != null) {
                phone.close();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the contact picker started in onCreate. Only the returned data is
        // checked here; when it is null, nothing is added.
        if (requestCode == 0) {
            if (data == null) {
                return;
            } else {
                BlockedNumber bNumber = uriToBlockedNumber(data.getData());
                if (bNumber != null) {
                    // The check is keyed on the phone number. A number already in the list is
                    // passed to update instead of being added a second time.
                    if (BlockList.getInstance().contains(bNumber.number)) {
                        BlockList.getInstance().update(bNumber);
                    } else {
                        BlockList.getInstance().add(bNumber);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        TextView title = (TextView)findViewById(R.id.call_list_title);
        title.setText(getResources().getString(R.string.title_call_blocking));
        LinearLayout backLayout = (LinearLayout)findViewById(R.id.call_list_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallListActivity.this.finish();
            }
        });

        LinearLayout blockingHistoryLayout = (LinearLayout)findViewById(R.id.call_list_blocking_history);
        blockingHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallListActivity.this, BlockingHistoryActivity.class);
                startActivity(intent);
            }
        });

        // The adapter is built here and built again in onResume, each time on the list BlockList
        // currently returns.
        numberListView = findViewById(R.id.call_list_number_lv);
        blockedNumbers = BlockList.getInstance().getNumbers();
        adapter = new CallBlockAdapter(this, blockedNumbers);
        numberListView.setAdapter(adapter);
        numberListView.setOnItemClickListener(new ItemClickHandler());

        LinearLayout addClickedLayout = (LinearLayout)findViewById(R.id.call_list_add_clicked);
        final LinearLayout addNumberLayout = (LinearLayout)findViewById(R.id.call_list_add_number_ll);
        final LinearLayout callHistoryLayout = (LinearLayout)findViewById(R.id.call_list_call_history_ll);
        final LinearLayout addContactsLayout = (LinearLayout)findViewById(R.id.call_list_add_contacts_ll);
        // The visibility of addContactsLayout is the open/closed state. Opening shows contacts,
        // call history, then add number at 32, 64 and 96 ms. Closing hides them in reverse order.
        // That visibility changes only after its own delayed post (32 ms when opening, 96 ms when
        // closing), so a tap before then still sees the old state.
        addClickedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addContactsLayout.getVisibility() == View.GONE) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            addContactsLayout.setVisibility(View.VISIBLE);
                        }
                    }, 32);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            callHistoryLayout.setVisibility(View.VISIBLE);
                        }
                    }, 64);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            addNumberLayout.setVisibility(View.VISIBLE);
                        }
                    }, 96);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            addNumberLayout.setVisibility(View.GONE);
                        }
                    }, 32);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            callHistoryLayout.setVisibility(View.GONE);
                        }
                    }, 64);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            addContactsLayout.setVisibility(View.GONE);
                        }
                    }, 96);
                }
            }
        });

        LinearLayout addNumberLayoutClick = (LinearLayout)findViewById(R.id.call_list_add_number);
        addNumberLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallListActivity.this, AddNumberActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout callHistoryLayoutClick = (LinearLayout)findViewById(R.id.call_list_call_history);
        callHistoryLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallListActivity.this, CallHistoryActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout addContactsLayoutClick = (LinearLayout)findViewById(R.id.call_list_add_contacts);
        addContactsLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                    // Request code 0 is what onActivityResult checks. Any exception from starting
                    // the picker, such as no app handling ACTION_PICK, is logged and ignored.
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the picker, Android delivers onActivityResult before onResume, so a
        // contact added there is already in the list built here.
        blockedNumbers = BlockList.getInstance().getNumbers();
        adapter = new CallBlockAdapter(this, blockedNumbers);
        numberListView.setAdapter(adapter);
    }
}
