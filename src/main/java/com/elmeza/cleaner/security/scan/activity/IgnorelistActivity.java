/*
 * Lists the apps held in the ignore table and lets the user take each one off that list. onCreate
 * loads the list once from SecurityDatabase into the ignoreList field and attaches an anonymous
 * BaseAdapter that reads and changes that same list. Rows use a view holder. Each row's delete
 * button finds its entry through the button tag, removes it from the list and from the ignore
 * table, then refreshes the adapter. If the entry's file still exists and the key is no longer
 * ignored, the entry is put back into the app record table.
 */
package com.elmeza.cleaner.security.scan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

import java.io.File;
import java.util.List;

public class IgnorelistActivity extends BaseActivity {

    private ListView listView = null;
    private LayoutInflater inflater = null;
    /**
     * This is the single list behind the rows: getCount, getItem, getView and the delete handler
     * all read or change this one object.
     */
    private List<AppInfo> ignoreList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignorelist);

        ((TextView) findViewById(R.id.text_title)).setText
                (getResources().getString(R.string.title_ignore_list));
        ((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ignore list from database
        ignoreList = SecurityDatabase.getInstance().ignoreTable.getIgnoreList();
        // Kept in a field because rows are inflated later, when the ListView calls getView, not
        // during onCreate.
        inflater = getLayoutInflater();
        // init listview
        listView = (ListView) findViewById(R.id.listview_ignore);
        // The adapter is attached only after ignoreList and inflater are set, because getCount and
        // getView dereference both.
        listView.setAdapter(adapter);
    }

    /**
     * Built during construction, before onCreate runs. It touches no state until the ListView
     * first asks it for rows.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return ignoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return ignoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Rows are told apart by the AppInfo tag on their delete
            // button, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only a newly inflated row gets a holder and a click listener. A recycled row keeps
            // both, so the listener must read its item from the button tag rather than capture a
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ignore, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
                viewHolder.label = (TextView) convertView.findViewById(R.id.text_label);
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.image_delete);
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getView resets this tag on every bind, so a recycled row deletes the
                        // item it currently shows.
                        AppInfo ignoreApp = (AppInfo) v.getTag();

                        if (ignoreApp != null) {
                            // remove item from the list
                            ignoreList.remove(ignoreApp);
                            // remove from ignore database
                            SecurityDatabase.getInstance().ignoreTable.removeIgnore(ignoreApp.key);

                            // if the file still exists and is not ignored any more, record it again
                            if (new File(ignoreApp.path).exists() &&
                                    !SecurityDatabase.getInstance().ignoreTable.isIgnored(ignoreApp.key)) {
                                SecurityDatabase.getInstance().appRecordTable.insert(ignoreApp);
                            }
                            // Makes the ListView ask getCount again, so the removed row
                            // disappears.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                convertView.setTag(viewHolder);
            }

            AppInfo appInfo = ignoreList.get(position);
            // For a null entry the row keeps whatever content and tag it had from its last bind.
            if (appInfo != null) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();

                // bind item data
                viewHolder.deleteButton.setTag(appInfo);
                viewHolder.icon.setBackground(appInfo.icon);
                viewHolder.label.setText(appInfo.label);
            }
            return convertView;

        }

        class ViewHolder {
            public ImageView icon;
            public TextView label;
            public ImageView deleteButton;
        }
    };
}
