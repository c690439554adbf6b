package com.elmeza.cleaner.security.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppInfo;
import com.elmeza.cleaner.security.AppLog;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.DangerInfoDialog;
import com.elmeza.cleaner.security.HttpRequestTask;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.RecordDatabase;
import com.elmeza.cleaner.security.ServerMessageTask;
import com.elmeza.cleaner.security.SuspiciousRecord;
import com.elmeza.cleaner.security.adapter.SuspiciousRecordAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the installed "black" apps and the suspicious records passed in by ScanActivity, lets the
 * user uninstall or ignore them, and switches to SafeActivity once no issue is left.
 */
public class DangerActivity extends BaseActivity {

    private ListView dangerListView = null;
    private ListView suspiciousListView = null;
    private LayoutInflater inflater = null;
    private SuspiciousRecordAdapter suspiciousAdapter = null;
    private ArrayList<SuspiciousRecord> suspiciousRecords = new ArrayList<SuspiciousRecord>();
    private ArrayList<AppInfo> dangerItems = new ArrayList<AppInfo>();
    private ArrayList<AppInfo> pendingFixItems = new ArrayList<AppInfo>();
    /**
     * Starts as an empty AppInfo, not null, so onActivityResult can read its path before any
     * uninstall was started.
     */
    private AppInfo pendingUninstallItem = new AppInfo();

    private TextView issueCountText = null;
    private TextView stateText = null;
    private View realtimeProtectionView = null;
    private AppInfo menuTargetItem = null;//菜单中作用的项目
    private LinearLayout summaryContainer = null;

    private PopupWindow dangerMenuPopup = null;
    private PopupWindow ignoreListPopup = null;
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position written in getView; the bounds check drops taps on rows
            // that were removed after the last redraw.
            Integer pos = (Integer) v.getTag();
            if(pos != null && pos >= 0 && pos < dangerItems.size()){
                // Request code 1 marks a single uninstall, so onActivityResult does not advance
                // the fix-all queue for it.
                uninstallPackage(pos, 1);
            }
        }
    };
    private View.OnClickListener fixAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fixing a record does not remove it, so the list is cleared once all records have
            // been fixed.
            for(SuspiciousRecord record : suspiciousRecords){
                fixSuspiciousRecord(record);
            }
            suspiciousRecords.clear();
            suspiciousAdapter.notifyDataSetChanged();

            pendingFixItems.clear();
            // Each uninstall waits for its result before the next one starts, so every danger item
            // is queued here and fixNextPendingItem drains one per result.
            pendingFixItems.addAll(dangerItems);
            // Same preference writes as the real-time button, so the summary stops counting
            // disabled protection as an issue.
            AppUtils.setPreferences(DangerActivity.this, "SETTING_REAL_TIME_PROTECTION", true);
            AppUtils.setPreferences(DangerActivity.this, AppConstants.IS_FIRST_SCAN_OVER, false);
            updateSummary();

            fixNextPendingItem();
        }
    };
    private BaseAdapter dangerAdapter = new BaseAdapter(){
        class ViewHolder{
            public ImageView icon;
            public TextView label;
            public TextView virusName;
            public Button deleteButton;
            public ImageView menuImage;
        }
        @Override
        public int getCount() {
            return dangerItems.size();
        }

        @Override
        public Object getItem(int which) {
            return dangerItems.get(which);
        }

        @Override
        public long getItemId(int which) {
            // Every row reports id 0; callers must work by position.
            return 0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup group) {
            if(contentView == null){
                contentView = inflater.inflate(R.layout.item_danger, null);
                ViewHolder holder = new ViewHolder();
                holder.icon = (ImageView)contentView.findViewById(R.id.image_icon);
                holder.label = (TextView)contentView.findViewById(R.id.text_label);
                holder.virusName = (TextView)contentView.findViewById(R.id.text_virus_name);
                holder.deleteButton = (Button)contentView.findViewById(R.id.button_delete);
                holder.menuImage = (ImageView)contentView.findViewById(R.id.image_menu);
                holder.menuImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dangerItems.size() > position){
                            menuTargetItem = dangerItems.get(position);
                            // measure(0, 0) gives the popup's natural width before it is shown, so
                            // it can be right-aligned with the icon: for an icon 48 wide and a
                            // menu 200 wide the x offset is 48 - 200 = -152.
                            dangerMenuPopup.getContentView().measure(0, 0);
                            int menuWith = dangerMenuPopup.getContentView().getMeasuredWidth();
                            dangerMenuPopup.showAsDropDown(
                                    v, v.getWidth() - menuWith, 10);
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(deleteClickListener);
                contentView.setTag(holder);
            }
            AppInfo item = dangerItems.get(position);
            if(item != null) {
                ViewHolder holder = (ViewHolder)contentView.getTag();
                holder.icon.setBackground(item.icon);
                holder.label.setText(item.name);
                holder.virusName.setText(getResources().getString(R.string.antivirus_danger_virus) + " " + item.virusName);

                // Rewritten on every bind, because recycled views would otherwise keep the
                // position of an earlier row.
                holder.deleteButton.setTag(position);
            }
            return contentView;
        }
    };
    private void uninstallPackage(int index, int infoType){
        // Remembered so onActivityResult can remove this exact item once its file is gone.
        pendingUninstallItem = dangerItems.get(index);
        Uri packageURI = Uri.parse("package:" + pendingUninstallItem.packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // The result of the system uninstall screen comes back to onActivityResult with infoType
        // as the request code.
        startActivityForResult(uninstallIntent, infoType);
    }
    Runnable junkCleanTask = new Runnable() {
        // Depth first: children are deleted before their directory, since File.delete fails on a
        // directory that is not empty. When listFiles returns null the children are skipped and
        // the directory's own delete then fails without notice.
        private void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory()) {
                File[] childFiles =  fileOrDirectory.listFiles();
                if(childFiles != null){
                    for (File child : childFiles) {
                        deleteRecursive(child);
                    }
                }
            }
            fileOrDirectory.delete();
        }

        // Removes the contents but keeps dir itself; does nothing if dir is missing or is not a
        // directory.
        private void deleteChildren(File dir) {
            if(dir.isDirectory()){
                File[] childFiles =  dir.listFiles();
                if(childFiles != null){
                    for (File child : childFiles) {
                        deleteRecursive(child);
                    }
                }
            }
        }

        @Override
        public void run() {
            File storageDir = Environment.getExternalStorageDirectory();
            if(storageDir != null){
                String path = storageDir.getPath();
                path = path + "/Android/data/";
                File dir = new File(path);
                deleteChildren(dir);
            }
        }
    };
    private void cleanJunkFiles(){
        // Runs on a separate thread and is not awaited; the issue counts as handled as soon as the
        // thread starts.
        new Thread(junkCleanTask).start();
    }

    private void clearClipboard(){
        ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    private void fixSuspiciousRecord(SuspiciousRecord record){
        // The kind of record is matched on the display string in packageName; any other string
        // fixes nothing but still counts as handled.
        if(record.packageName.equals("Clipboard Privacy")){
            clearClipboard();
        }
        if(record.packageName.equals("Junk Files")){
            cleanJunkFiles();
        }
        // A failure while clearing browser data is only printed; the record still counts as
        // handled.
        try{
            if(record.packageName.equals("Browser History Privacy")){
                Browser.clearHistory(getContentResolver());
            }
            if(record.packageName.equals("Search History Privacy")){
                Browser.clearSearches(getContentResolver());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        onIssueHandled();
    }

    private void onIssueHandled(){
    }

    private void updateSummary(){
        // Both flags default to true when they were never written.
        boolean isRealTimeOn = AppUtils.gettPreferences(this, "SETTING_REAL_TIME_PROTECTION", true);
        boolean isFirstScanOver = AppUtils.gettPreferences(this, AppConstants.IS_FIRST_SCAN_OVER, true);
        int susiciousCount = suspiciousRecords.size();
        // Disabled real-time protection counts as one extra suspicious issue; for example, 2
        // records with protection off give 3.
        if(!isRealTimeOn){
            ++susiciousCount;
        }
        int dangerCount = dangerItems.size();
        if(isRealTimeOn){
            // The protection banner is hidden only when protection is on and the first-scan flag
            // is false.
            if(!isFirstScanOver){
                realtimeProtectionView.setVisibility(View.GONE);
            } else {
                realtimeProtectionView.setVisibility(View.VISIBLE);
            }
        } else {
            realtimeProtectionView.setVisibility(View.VISIBLE);
        }
        // The stored count includes the extra issue for disabled protection.
        AppUtils.setPreferences(this, "SUSPICIOUS_COUT", susiciousCount);


        // With no issues left, this screen hands over to SafeActivity. finish() does not return,
        // so the labels below are still set on the closing screen.
        if(dangerCount == 0 && susiciousCount == 0){
            AppUtils.setPreferences(this, AppConstants.IS_FIRST_SCAN_OVER, false);
            Intent safeIntent = new Intent(this, SafeActivity.class);
            safeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(safeIntent);
            finish();
        }

        // For example, 1 danger item and 3 suspicious issues show 4.
        int issueCount = susiciousCount + dangerCount;
        issueCountText.setText(String.format(getResources().getString(R.string.antivirus_risks), issueCount));
        // Any danger item gives the red state; suspicious issues alone give yellow.
        if(dangerCount != 0){
            stateText.setText(getResources().getString(R.string.antivirus_in_danger));
            summaryContainer.setBackground(getResources().getDrawable(R.drawable.grad_red));
        }else{
            stateText.setText(getResources().getString(R.string.antivirus_in_suspicious));
            summaryContainer.setBackground(getResources().getDrawable(R.drawable.grad_yellow));
        }
        dangerAdapter.notifyDataSetChanged();
    }

    /**
     * Precondition: the queue head is still in dangerItems. indexOf relies on AppInfo equality and
     * returns -1 when the item is absent.
     */
    private void fixNextPendingItem(){
        if(pendingFixItems.size() > 0){
            AppInfo item = pendingFixItems.get(0);
            int index = dangerItems.indexOf(item);
            uninstallPackage(index, 2);
            // Removed only after the launch, so the next result picks up the following item.
            pendingFixItems.remove(0);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The uninstall screen's result code is ignored; success is judged by whether the item's
        // file still exists.
        if(requestCode == 1 || requestCode == 2){
            // Items without a path are not removed here. The reload in onResume, which runs after
            // this callback, refreshes them from RecordDatabase.
            if(pendingUninstallItem.path != null && pendingUninstallItem.path.length() > 0 ){
                File deleteFile = new File(pendingUninstallItem.path);
                if (!deleteFile.exists()) {
                    onIssueHandled();
                    dangerItems.remove(pendingUninstallItem);
                    updateSummary();
                }
            }
            // Request code 2 continues the fix-all queue whether or not this uninstall removed
            // anything.
            if(requestCode == 2){
                fixNextPendingItem();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danger);
        inflater = LayoutInflater.from(this);
        LinearLayout backButton = (LinearLayout)findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the on-screen back button clears the first-scan flag, the same
                // as the hardware back key in onKeyDown.
                AppUtils.setPreferences(DangerActivity.this, AppConstants.IS_FIRST_SCAN_OVER, false);
                finish();
            }
        });
        Intent intent = getIntent();
        if(intent != null){
            // The extra replaces the initial empty list. A missing extra yields null, so fall back
            // to an empty list for the adapter.
            suspiciousRecords = intent.getParcelableArrayListExtra(ScanActivity.INTENT_SUSPICIOUS_LIST);
            if(suspiciousRecords == null){
                suspiciousRecords = new ArrayList<SuspiciousRecord>();
            }
        }

        dangerListView = (ListView)findViewById(R.id.listview_dangers);
        suspiciousListView = (ListView)findViewById(R.id.listview_suspicious);
        issueCountText = (TextView)findViewById(R.id.text_issue_cout);
        stateText = (TextView)findViewById(R.id.text_state);
        realtimeProtectionView = findViewById(R.id.view_realtime_protection);

        Button fixAllButton = (Button)findViewById(R.id.button_fix_all);
        Button realtimeButton = (Button)findViewById(R.id.button_realtime);
        ImageView ignoreListButton = (ImageView)findViewById(R.id.image_ignorelist);
        summaryContainer = (LinearLayout)findViewById(R.id.layout_container);
        realtimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.setPreferences(DangerActivity.this, "SETTING_REAL_TIME_PROTECTION", true);
                AppUtils.setPreferences(DangerActivity.this, AppConstants.IS_FIRST_SCAN_OVER, false);
                updateSummary();
            }
        });
        ignoreListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreListPopup.getContentView().measure(0, 0);
                int menuWith = ignoreListPopup.getContentView().getMeasuredWidth();
                ignoreListPopup.showAsDropDown(v, v.getWidth() - menuWith, 10);
            }
        });
        fixAllButton.setOnClickListener(fixAllClickListener);
        dangerListView.setAdapter(dangerAdapter);
        dangerListView.setOnItemClickListener(new DangerItemClickListener());

        suspiciousAdapter = new SuspiciousRecordAdapter(suspiciousRecords, inflater);
        suspiciousListView.setAdapter(suspiciousAdapter);
        suspiciousListView.setOnItemClickListener(suspiciousItemClickListener);


        // Must run after the views above are found, because updateSummary writes to them and may
        // finish the activity right away.
        loadDangerItems();

        setupPopups();

        // Without a network the statistics reports below are skipped; the screen behaves the same.
        if(!AppUtils.isNetworkConnected(DangerActivity.this)){
            return;
        }
        int scanCount = 0;
        if(intent != null) {
            scanCount = intent.getIntExtra(ScanActivity.INTENT_SCAN_COUNT, 0);
        }
        HttpRequestTask.Request scanRequest = new HttpRequestTask.Request("https://api.stats.example/rate", 1);
        scanRequest.requestParams.put("type", "scan");
        // "before" is the count ScanActivity passed in; "after" is the number of danger items
        // shown now.
        scanRequest.requestParams.put("before", String.valueOf(scanCount));
        scanRequest.requestParams.put("after", String.valueOf(dangerItems.size()));
        ServerMessageTask scanTask = new ServerMessageTask(this);
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scanRequest);

        // One entry per danger item; an item that fails to encode is logged and left out.
        JSONArray dataArray= new JSONArray();
        for(AppInfo item : dangerItems){
            try{
                JSONObject dataObject = new JSONObject();
                dataObject.put("virusname", item.virusName);
                dataObject.put("package", item.packageName);
                dataObject.put("md5", item.md5);
                dataArray.put(dataObject);
            }catch (JSONException e){
                AppLog.e("antivirus", "", e);
            }
        }

        HttpRequestTask.Request deleteRequest = new HttpRequestTask.Request("https://api.stats.example/stat", 1);
        deleteRequest.requestParams.put("type", "virus");
        deleteRequest.requestParams.put("data", dataArray.toString());
        ServerMessageTask serverMessageTask = new ServerMessageTask(this);
        serverMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deleteRequest);
    }

    AdapterView.OnItemClickListener suspiciousItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The record is fixed and then removed by position, so the rows below it shift up by
            // one.
            SuspiciousRecord record = suspiciousRecords.get(position);
            fixSuspiciousRecord(record);
            suspiciousRecords.remove(position);
            suspiciousAdapter.notifyDataSetChanged();
            updateSummary();
        }
    };

    private class DangerItemClickListener implements AdapterView.OnItemClickListener{
        /**
         * Opens a details dialog only for "black" items that have a path, yet returns true for any
         * non-null item. item.type must not be null.
         */
        private boolean showDangerInfo(Context context, AppInfo item) {
            boolean bRet = false;
            if (item != null) {
                if (item.type.equals("black")) {
                    String infoFullPath = item.path;
                    if (infoFullPath == null) {
                        return bRet;
                    }

                    File infoFile = new File(infoFullPath);
                    if (infoFile == null) {
                        return bRet;
                    }
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    // lastModified is 0 for a missing file, so the time then shows the epoch.
                    String time = format.format(infoFile.lastModified());
                    if (time == null) {
                        time = format.format(new Date());
                    }

                    // Dialog errors are printed and go no further.
                    try {
                        DangerInfoDialog infoDialog = new DangerInfoDialog(context);
                        infoDialog.setTitle(item.name);
                        infoDialog.setVirusName(getResources().getString(R.string.antivirus_danger_virus) + "  " + item.virusName);
                        infoDialog.setPath(getResources().getString(R.string.dclean_info_path) + "  " + infoFullPath);
                        infoDialog.setSize(getResources().getString(R.string.dclean_info_size) + "  " + AppUtils.makeSizeToString(infoFile.length()));
                        infoDialog.setTime(getResources().getString(R.string.dclean_info_time) + "  " + time);
                        infoDialog.setNegativeButton(getResources().getString(R.string.dclean_info_cancel), null);
                        infoDialog.setIcon(item.icon);
                        infoDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bRet = true;
            }
            return bRet;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppInfo item = dangerItems.get(position);
            showDangerInfo(DangerActivity.this, item);
        }
    }

    private void loadDangerItems(){
        dangerItems.clear();
        RecordDatabase.getInstance().removeMissingRecords();
        List<AppInfo> tempList = RecordDatabase.getInstance().getRecordsBySafeType("black");
        for(AppInfo info : tempList){
            // Ignored packages stay out of this list for as long as RecordDatabase reports them as
            // ignored.
            if( ! RecordDatabase.getInstance().isIgnored(info.packageName)){
                dangerItems.add(info);
            }
        }
        // Each reload recomputes the summary, which can move on to SafeActivity.
        updateSummary();
    }

    private View.OnClickListener ignoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(menuTargetItem != null){
                // The ignore is stored in RecordDatabase, so the item stays hidden after later
                // reloads too.
                RecordDatabase.getInstance().addIgnore(menuTargetItem);
                dangerItems.remove(menuTargetItem);
                dangerAdapter.notifyDataSetChanged();
                updateSummary();
            }
            if(dangerMenuPopup != null && dangerMenuPopup.isShowing()){
                dangerMenuPopup.dismiss();
            }
        }
    };

    private View.OnClickListener ignoreListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DangerActivity.this, IgnorelistActivity.class);
            startActivity(intent);
            if(ignoreListPopup != null && ignoreListPopup.isShowing()){
                ignoreListPopup.dismiss();
            }
        }
    };

    private void setupPopups(){
        View dangerMenuView = getLayoutInflater().inflate(R.layout.popup, null);
        // Focusable, so the popup takes touches; together with outside touchable, a tap outside
        // dismisses it.
        dangerMenuPopup = new PopupWindow(dangerMenuView, ListPopupWindow.WRAP_CONTENT, ListPopupWindow.WRAP_CONTENT, true);
        dangerMenuPopup.setTouchable(true);
        dangerMenuPopup.setOutsideTouchable(true);

        LinearLayout linearLayout = (LinearLayout)dangerMenuView.findViewById(R.id.linear_layout_container);
        TextView text = (TextView)dangerMenuView.findViewById(R.id.text_row1);
        text.setOnClickListener(ignoreClickListener);
        text.setText(getResources().getString(R.string.antivirus_ignore));
        // Any touch on the container closes the menu. Returning false lets the row's click
        // listener still run.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.d("devuser", "onTouch");
                if (dangerMenuPopup != null && dangerMenuPopup.isShowing()) {
                    dangerMenuPopup.dismiss();
                }
                return false;
            }
        });

        View ignoreListMenuView = getLayoutInflater().inflate(R.layout.popup, null);
        ignoreListPopup = new PopupWindow(ignoreListMenuView, ListPopupWindow.WRAP_CONTENT, ListPopupWindow.WRAP_CONTENT, true);
        ignoreListPopup.setTouchable(true);
        ignoreListPopup.setOutsideTouchable(true);
        LinearLayout ignoreLinearLayout = (LinearLayout)ignoreListMenuView.findViewById(R.id.linear_layout_container);
        TextView ignoreText = (TextView)ignoreListMenuView.findViewById(R.id.text_row1);
        ignoreText.setOnClickListener(ignoreListClickListener);
        ignoreText.setText(getResources().getString(R.string.antivirus_ignore_list));
        ignoreLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.d("devuser", "onTouch");
                if (ignoreListPopup != null && ignoreListPopup.isShowing()) {
                    ignoreListPopup.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after the ignore list screen or the uninstall screen returns, so changes made
        // there show up.
        loadDangerItems();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the database is reloaded; the extras of the new intent are not read.
        loadDangerItems();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the first-scan flag, then leaves the key to the default handling, which finishes
        // the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppUtils.setPreferences(this, AppConstants.IS_FIRST_SCAN_OVER, false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
