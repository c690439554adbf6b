/*
 * Shows the results of a scan: dangerous apps and suspicious records, and lets the user deal with
 * them. Dangerous apps are records of type "black" from SecurityDatabase that are not on the
 * ignore list; suspicious records are read from the JSON stored under the "SUSPICIOUS LIST"
 * preference. Each row can be uninstalled through the system uninstall screen or moved to the
 * ignore table, and "fix all" handles every suspicious record and then uninstalls the dangerous
 * apps one by one, chained through onActivityResult. refreshUi recounts after every change and,
 * once nothing is left, opens SafeActivity and finishes. The fields dangerInfo, removeInfo and
 * dangerTemp carry state between a click and its later dialog or activity result.
 */
package com.elmeza.cleaner.security.scan.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.dialog.ComDialogFormat;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.scan.adapter.SuspiciousAdapter;
import com.elmeza.cleaner.security.scan.utils.RecordJsonUtil;
import com.elmeza.cleaner.security.scan.dialog.DangerInfoDialog;
import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DangerActivity extends BaseActivity {

    private ListView dangerList = null;
    private ListView suspiciousList = null;
    private LayoutInflater inflater = null;
    private SuspiciousAdapter suspiciousAdapter = null;
    private ArrayList<SuspiciousRecord> suspiciousInfos = new ArrayList<SuspiciousRecord>();
    /**
     * Dangerous apps shown in the list; rebuilt by reloadDangers and shrunk when an uninstall or
     * ignore succeeds.
     */
    private ArrayList<AppInfo> danger = new ArrayList<AppInfo>();
    /**
     * Queue of apps still waiting to be uninstalled during "fix all"; processNextPending takes
     * them from the front.
     */
    private ArrayList<AppInfo> dangerTemp = new ArrayList<AppInfo>();
    /**
     * The app whose uninstall was last started; onActivityResult checks this one, so only one
     * uninstall may be in flight at a time.
     */
    private AppInfo dangerInfo = new AppInfo();
    private TextView issueCout = null;
    private TextView state = null;
    private View realTimeButton = null;
    /**
     * Row picked by the ignore button, read later when the user confirms the ignore dialog.
     */
    private AppInfo removeInfo = null;
    private LinearLayout layoutContainer = null;

    private View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position comes from the button's tag set in getView; the range check drops
            // clicks on rows that no longer exist.
            Integer pos = (Integer) v.getTag();
            if(pos != null && pos >= 0 && pos < danger.size()) {
                deleteApp(pos, DELETE_APP_REQUEST_CODE);
            }
        }
    };

    /**
     * Suspicious records are handled first, then the dangerous app queue starts.
     */
    private View.OnClickListener fixAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (SuspiciousRecord d : suspiciousInfos) {
                handleRecord(d);
            }
            suspiciousInfos.clear();
            suspiciousAdapter.notifyDataSetChanged();

            // Written after the clear, so an empty list is stored and the records do not come back
            // on the next launch.
            String data = RecordJsonUtil.SuspiciousRecordToString(suspiciousInfos);
            PreferenceUtil.setPreferences(DangerActivity.this, "SUSPICIOUS LIST", data);

            // Queue every dangerous app for uninstalling, one after another
            dangerTemp.clear();
            dangerTemp.addAll(danger);
            PreferenceUtil.setPreferences(DangerActivity.this, "SETTING_REAL_TIME_PROTECTION", true);
            PreferenceUtil.setPreferences(DangerActivity.this, "IS_FIRST_SCAN", false);
            // If no dangerous apps remain, refreshUi already opens SafeActivity and finishes here,
            // and processNextPending then finds an empty queue.
            refreshUi();
            processNextPending();
        }
    };

    private BaseAdapter dangerAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return danger.size();
        }

        @Override
        public Object getItem(int position) {
            return danger.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows are inflated once with a ViewHolder and listeners; recycled rows reuse both
            // and only get fresh data below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_danger, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_danger_icon);
                viewHolder.label = (TextView) convertView.findViewById(R.id.item_danger_label);
                viewHolder.virusName = (TextView) convertView.findViewById(R.id.item_danger_virus_name);
                viewHolder.delete = (Button) convertView.findViewById(R.id.item_danger_delete);
                viewHolder.ignore = (Button) convertView.findViewById(R.id.item_danger_ignore);
                viewHolder.delete.setOnClickListener(deleteClick);
                viewHolder.ignore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the tag at click time, not captured, because
                        // this listener stays with the row view as it is recycled.
                        Integer pos = (Integer) v.getTag();
                        if (pos != null && danger.size() > pos) {
                            removeInfo = danger.get(pos);
                            showIgnoreDialog();
                        }
                    }
                });
                convertView.setTag(viewHolder);
            }
            AppInfo appInfo = danger.get(position);
            if (appInfo != null) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.icon.setBackground(appInfo.icon);
                viewHolder.label.setText(appInfo.label);
                viewHolder.virusName.setText(getResources().getString(R.string.antivirus_danger_virus) + " " + appInfo.virusName);
                // Refreshed on every bind, so recycled delete and ignore buttons point at the row they
                // now show.
                viewHolder.delete.setTag(position);
                viewHolder.ignore.setTag(position);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView label;
            public TextView virusName;
            public Button delete;
            public Button ignore;
        }
    };

    // Deletes the contents of every folder under Android/data on external storage
    Runnable junkCleaner = new Runnable() {

        // Depth first: children are removed before the folder itself, since File.delete fails on a
        // directory that still has entries.
        private void deleteRecursively(File folder) {
            String[] files;
            if (folder.isDirectory()) {
                files = folder.list();
                if (files != null) {
                    for (String s : files) {
                        // Each child path is built by joining the parent's absolute path and the
                        // entry name with "/".
                        File del = new File(folder.getAbsolutePath() + "/" + s);
                        deleteRecursively(del);
                    }
                }
            }

            if (!folder.delete()) {
                Logger.e("DamgerActivity", "delete file false");
            }
        }

        // Unlike deleteRecursively, the folder passed in is kept; only its entries go.
        private void deleteChildren(File folder) {
            String[] files;
            if (folder.isDirectory()) {
                files = folder.list();
                if (files != null) {
                    for (String s : files) {
                        File file = new File(folder.getAbsolutePath() + "/" + s);
                        deleteRecursively(file);
                    }
                }
            }
        }

        @Override
        public void run() {
            // Runs on the thread started by cleanJunkFiles, so file work stays off the UI thread.
            File sdcDir = Environment.getExternalStorageDirectory();
            if (sdcDir == null) {
                return;
            }

            File androidDir = new File(sdcDir.getPath() + "/Android/data/");
            deleteChildren(androidDir);
        }
    };

    AdapterView.OnItemClickListener susClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The click position indexes suspiciousInfos directly, which the suspicious adapter
            // was built over.
            SuspiciousRecord record = suspiciousInfos.get(position);

            handleRecord(record);

            suspiciousInfos.remove(position);
            suspiciousAdapter.notifyDataSetChanged();

            // The stored list is rewritten after every removal so it matches what is on screen.
            String data = RecordJsonUtil.SuspiciousRecordToString(suspiciousInfos);
            PreferenceUtil.setPreferences(DangerActivity.this, "SUSPICIOUS LIST", data);

            refreshUi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danger);

        inflater = LayoutInflater.from(this);

        LinearLayout back = (LinearLayout) findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.setPreferences(DangerActivity.this, "IS_FIRST_SCAN", false);
                finish();
            }
        });

        // Any failure while parsing, such as a missing or malformed stored value, is caught,
        // leaving whatever records were read before it.
        String jsonStr = PreferenceUtil.gettPreferences(this, "SUSPICIOUS LIST", null);
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each stored object needs the keys "type", "count" and "info"; one that lacks
                // them stops the loop at that item.
                SuspiciousRecord item = new SuspiciousRecord(obj.getString("type"), obj.getLong("count"), obj.getString("info"));
                suspiciousInfos.add(item);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        if(suspiciousInfos == null)
            suspiciousInfos = new ArrayList<SuspiciousRecord>();

        dangerList = (ListView) findViewById(R.id.listview_dangers);
        suspiciousList = (ListView) findViewById(R.id.listview_suspicious);
        issueCout = (TextView) findViewById(R.id.text_issue_cout);
        state = (TextView) findViewById(R.id.text_state);
        realTimeButton = findViewById(R.id.view_realtime_protection);
        Button fixAllButton = (Button) findViewById(R.id.button_fix_all);
        Button realTime = (Button) findViewById(R.id.button_realtime);
        ImageView anvirusWhite = (ImageView)findViewById(R.id.danger_white);
        layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        // Turning on real-time protection also clears the first-scan flag, so refreshUi hides this
        // button and drops the extra suspicious count.
        realTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.setPreferences(DangerActivity.this, "SETTING_REAL_TIME_PROTECTION", true);
                PreferenceUtil.setPreferences(DangerActivity.this, "IS_FIRST_SCAN", false);
                refreshUi();
            }
        });

        anvirusWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DangerActivity.this, IgnorelistActivity.class);
                startActivity(intent);
            }
        });

        fixAllButton.setOnClickListener(fixAllClickListener);

        dangerList.setAdapter(dangerAdapter);
        dangerList.setOnItemClickListener(new DangerInfoClickListener());
        // The adapter gets the same list object this activity edits, so notifyDataSetChanged
        // reflects removals.
        suspiciousAdapter = new SuspiciousAdapter(suspiciousInfos, inflater);
        suspiciousList.setAdapter(suspiciousAdapter);
        suspiciousList.setOnItemClickListener(susClick);

        // onResume also reloads, so the list is rebuilt whenever the activity returns to the
        // foreground, such as after the uninstall screen.
        reloadDangers();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reloadDangers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadDangers();
    }

    /**
     * Recounts issues and updates the header, the real-time button and the background; called
     * after every change to either list.
     */
    private void refreshUi() {
        boolean realTime = PreferenceUtil.gettPreferences(this, "SETTING_REAL_TIME_PROTECTION", true);
        boolean firstScan = PreferenceUtil.gettPreferences(this, "IS_FIRST_SCAN", true);
        int suspicCout = suspiciousInfos.size();
        // Real-time protection being off counts as one more suspicious item
        if(!realTime) {
            suspicCout++;
        }

        int dangerCout = danger.size();
        // The real-time button stays visible while protection is off or the first scan has not
        // been closed.
        if (realTime && !firstScan) {
            realTimeButton.setVisibility(View.GONE);
        } else {
            realTimeButton.setVisibility(View.VISIBLE);
        }

        // The suspicious count is saved, including the extra one for protection being off, for
        // other screens to read.
        PreferenceUtil.setPreferences(this, "SUSPICIOUS_COUT", suspicCout);

        if(dangerCout == 0 && suspicCout == 0) {
            PreferenceUtil.setPreferences(this, "IS_FIRST_SCAN", false);
            try {
                Intent safeIntent = new Intent(this, SafeActivity.class);
                safeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(safeIntent);
            }catch(Exception e) {
                e.printStackTrace();
            }
            // finish does not return, so the header lines below still run for the closing screen.
            finish();
        }

        // For example, two suspicious records with protection off give 3, plus one dangerous app
        // shows 4, and the red gradient is used.
        issueCout.setText(String.format(getResources().getString(R.string.antivirus_risks), String.valueOf(suspicCout+dangerCout)));
        if (dangerCout != 0) {
            state.setText(getResources().getString(R.string.antivirus_in_danger));
            layoutContainer.setBackground(getResources().getDrawable(R.drawable.grad_red));
        } else {
            state.setText(getResources().getString(R.string.antivirus_in_suspicious));
            layoutContainer.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
        }

        dangerAdapter.notifyDataSetChanged();
    }

    /**
     * Both codes lead to the same check in onActivityResult; the pending code also advances the
     * "fix all" queue.
     */
    private static final int DELETE_APP_REQUEST_CODE = 0x01;
    private static final int DELETE_APP_PENDING_REQUEST_CODE = 0x02;
    /**
     * Opens the system uninstall screen for danger[pos] and records it in dangerInfo; an index
     * outside danger throws and is caught, so nothing starts.
     */
    private void deleteApp(int pos, int requestCode) {
        try {
            dangerInfo = danger.get(pos);
            if (dangerInfo != null) {
                Uri uri = Uri.parse("package:" + dangerInfo.packageName);
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(uri);
                if (intent != null) {
                    startActivityForResult(intent, requestCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records whose path is exactly "Clipboard Privacy" or "Junk Files" trigger an action;
     * others are just removed from the list by the callers.
     */
    private void handleRecord(SuspiciousRecord info) {
        if (info.path.equals("Clipboard Privacy")) {
            clearClipboard();
        }

        if (info.path.equals("Junk Files")) {
            cleanJunkFiles();
        }
    }

    /**
     * Starts one uninstall and dequeues it; the next one starts from onActivityResult, so
     * uninstalls run one after another. With danger [A, B], A is started, then B on A's result,
     * then the queue is empty and the chain stops.
     */
    private void processNextPending() {
        if (dangerTemp.size() <= 0)
            return;
        AppInfo info = dangerTemp.get(0);
        // The index is looked up in danger at this moment because earlier removals shift the
        // positions.
        int pos = danger.indexOf(info);
        deleteApp(pos, DELETE_APP_PENDING_REQUEST_CODE);
        dangerTemp.remove(0);
    }

    private void reloadDangers() {
        danger.clear();

        SecurityDatabase.getInstance().appRecordTable.clearAll();

        // Only records of type "black" are listed, and any whose package is in the ignore table is
        // skipped.
        for(AppInfo info : SecurityDatabase.getInstance().appRecordTable.queryByType("black")) {
            if(!SecurityDatabase.getInstance().appRecordTable.isIgnored(info.packageName)) {
                danger.add(info);
            }
        }
        refreshUi();
    }

    private void clearClipboard() {
        ClipboardManager m_clipboardManager = (ClipboardManager)
                this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (m_clipboardManager != null) {
            // Replacing the primary clip with an empty plain-text item drops the old clipboard
            // content.
            ClipData clipData = ClipData.newPlainText("", "");
            m_clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * File deletion runs on a new thread each time this is called.
     */
    private void cleanJunkFiles() {
        new Thread(junkCleaner).start();
    }

    private class DangerInfoClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            AppInfo info = danger.get(position);
            showDangerInfo(DangerActivity.this, info);
        }

        /**
         * Returns false only when the info or its apk path is null; non-black records return true
         * without showing a dialog.
         */
        private boolean showDangerInfo(Context context, AppInfo info) {
            if (info == null)
                return false;
            if (info.scanResult.equals("black")) {
                // The apk path from the record is used both for the dialog and to read the file's
                // size and modified time.
                String pkg = info.path;

                if (pkg == null)
                    return false;
                File app_file = new File(pkg);
                if (app_file == null)
                    return false;
                // The apk's last-modified time is shown as the install time, in day/month/year
                // with 24-hour clock.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String app_create_time = format.format(app_file.lastModified());
                if (app_create_time == null) {
                    app_create_time = format.format(new Date());
                }
                try {
                    DangerInfoDialog dialog = new DangerInfoDialog(context);
                    dialog.setName(info.label);
                    dialog.setVirusName(getResources().getString(
                            R.string.antivirus_danger_virus)
                            + "  " + info.virusName);
                    dialog.setPath(getResources().getString(
                            R.string.dclean_info_path)
                            + "  " + pkg);
                    dialog.setSize(getResources().getString(
                            R.string.dclean_info_size)
                            + "  "
                            + SizeFormatter.makeSizeToString(app_file
                            .length()));
                    dialog.setTime(getResources().getString(
                            R.string.dclean_info_time)
                            + "  " + app_create_time);
                    dialog.setButtonListener(
                            getResources().getString(
                                    R.string.dclean_info_cancel), null);
                    dialog.setIcon(info.icon);

                    // Avoids showing a dialog on an activity that is already going away.
                    if(!isFinishing())
                        dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The uninstall screen gives no reliable success result here, so removal is judged from
        // the file system instead.
        switch (requestCode) {
            case DELETE_APP_REQUEST_CODE:
            case DELETE_APP_PENDING_REQUEST_CODE:
                // The app counts as removed once its apk is gone
                if (dangerInfo.path != null && dangerInfo.path.length() > 0) {
                    File file = new File(dangerInfo.path);
                    if (!file.exists()) {
                        danger.remove(dangerInfo);
                        refreshUi();
                    }
                }
                // The chain moves on whether the user confirmed or cancelled the previous
                // uninstall.
                if (requestCode == DELETE_APP_PENDING_REQUEST_CODE)
                    processNextPending();
                break;
        }
    }

    /**
     * Works on removeInfo, which the ignore button sets just before calling this.
     */
    private void showIgnoreDialog() {
        ComDialogFormat ignoreDialog = new ComDialogFormat(this);
        if (ignoreDialog != null) {
            ignoreDialog.setViewIds(R.layout.danger_ignore_dialog,
                    R.id.danger_ignore_title, R.id.danger_ignore_message,
                    R.id.danger_ignore_positive, R.id.danger_ignore_negative);
            ignoreDialog.setTitleText(getResources().getString(
                    R.string.antivirus_ignore_dialog_title));
            ignoreDialog.setMessageText(getResources().getString(
                    R.string.antivirus_ignore_dialog_message));
            ignoreDialog.setPositiveButton(
                    getResources().getString(R.string.antivirus_ignore),
                    ignoreConfirmListener);
            ignoreDialog.setNegativeButton(
                    getResources().getString(R.string.antivirus_dialog_cancel),
                    null);
            if (!isFinishing())
                ignoreDialog.show();
        }
    }

    private DialogInterface.OnClickListener ignoreConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                if (removeInfo != null) {
                    // The entry moves from the record table to the ignore table and leaves the list.
                    SecurityDatabase.getInstance().ignoreTable.insert(removeInfo);
                    SecurityDatabase.getInstance().appRecordTable.deleteInfo(removeInfo);
                    danger.remove(removeInfo);
                    dangerAdapter.notifyDataSetChanged();
                    refreshUi();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back clears the first-scan flag the same way the on-screen back button does,
        // before normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreferenceUtil.setPreferences(DangerActivity.this, "IS_FIRST_SCAN", false);
        }
        return super.onKeyDown(keyCode, event);
    }

}
