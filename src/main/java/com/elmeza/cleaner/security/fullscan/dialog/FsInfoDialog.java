/*
 * Shows the details of one flagged scan item and offers actions chosen by the item's type. Type 1
 * offers ignore or uninstall, types 2 and 3 offer deleting the file, and type 4 offers turning on
 * a setting keyed by the item's path. Every action reports back through the proxy given to the
 * constructor and then dismisses the dialog. The views are looked up in onCreate, and the button
 * listeners only act once onCreate has bound them. The uninstall action casts the context to
 * FullScanActivity, so type 1 items must be shown from that activity.
 */
package com.elmeza.cleaner.security.fullscan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.browser.MonitorService;
import com.elmeza.cleaner.security.fullscan.activity.FullScanActivity;
import com.elmeza.cleaner.security.fullscan.adapter.FullScanAdapterProxy;
import com.elmeza.cleaner.security.fullscan.model.FullScanItem;
import com.elmeza.cleaner.security.fullscan.scanner.FileDeleteUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 病毒信息对话框
 */

public class FsInfoDialog extends Dialog {

    private ImageView iconView = null;
    private TextView nameView = null; // 名称
    private TextView pathView = null; // 路径名
    private TextView virusView = null; // 病毒类型
    private TextView timeView = null; // 时间
    private TextView button1View = null;
    private TextView button2View = null;

    private Context context;
    /**
     * onCreate reads this item's fields without a null check, so it must be set before the dialog
     * is shown.
     */
    private FullScanItem scanResult = null;
    private FullScanAdapterProxy proxy;

    public FsInfoDialog(Context context, FullScanItem scanResult, FullScanAdapterProxy proxy) {
        super(context);
        this.scanResult = scanResult;
        this.context = context;
        this.proxy = proxy;
    }

    /**
     * Stores the item in the ignore table as an AppInfo. Any failure is printed and swallowed, so
     * the proxy is still told and the dialog still closes.
     */
    private View.OnClickListener ignoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (scanResult != null) {
                    SecurityDatabase.getInstance().ignoreTable.insert(toScanDetail(scanResult));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            proxy.notifyRecord(scanResult);
            dismiss();
        }
    };
    /**
     * Opens the system uninstall screen for the item's package with request code 1, so the result
     * comes back to FullScanActivity.onActivityResult. notifyDelete is called right away, before
     * the outcome of the uninstall is known.
     */
    private View.OnClickListener uninstallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri packageURI = Uri.parse("package:" + scanResult.packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            ((FullScanActivity) context).startActivityForResult(uninstallIntent, 1);
            proxy.notifyDelete(scanResult);
            dismiss();
        }
    };
    /**
     * Removes the file at the item's path and then reports the item as handled.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FileDeleteUtil.deleteFile(context, scanResult.path);
            proxy.notifyRecord(scanResult);
            dismiss();
        }
    };
    // 打开信息对话框
    private View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stores true under a preference key equal to the item's path. Only the path
            // "SAFE_BROWSING" also starts MonitorService. On Android O and later it is started as
            // a foreground service, because background service starts are restricted there.
            PreferenceUtil.setPreferences(context, scanResult.path, true);
            if (scanResult.path.equals("SAFE_BROWSING"))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, MonitorService.class));
                } else {
                    context.startService(new Intent(context, MonitorService.class));
                }
            proxy.notifyRecord(scanResult);
            dismiss();
        }
    };

    /**
     * Copies the scan item into the AppInfo shape that the ignore table stores. The item's
     * signature goes into signatureMd5 and its md5 goes into fileMd5.
     */
    private AppInfo toScanDetail(FullScanItem result) {
        AppInfo detail = new AppInfo();
        detail.label = result.name;
        detail.path = result.path;
        detail.packageName = result.packageName;
        detail.version = result.version;
        detail.signatureMd5 = result.signature;

        detail.fileMd5 = result.md5;
        detail.virusName = result.virusName;
        detail.icon = result.icon;
        detail.description = result.description;
        detail.riskLevel = result.riskLevel;
        return detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_info_dialog);

        iconView = (ImageView) findViewById(R.id.fs_dialog_icon);
        nameView = (TextView) findViewById(R.id.fs_dialog_name);
        pathView = (TextView) findViewById(R.id.fs_dialog_path);
        virusView = (TextView) findViewById(R.id.fs_dialog_virus);
        timeView = (TextView) findViewById(R.id.fs_dialog_time);
        button1View = (TextView) findViewById(R.id.fs_dialog_button1);
        button2View = (TextView) findViewById(R.id.fs_dialog_button2);

        if (scanResult.icon != null) {
            iconView.setImageDrawable(scanResult.icon);
        } else
            iconView.setImageResource(R.drawable.ic_default);

        virusView.setText(
                context.getResources().getString(R.string.antivirus_danger_virus) + "  " + scanResult.virusName);
        nameView.setText(scanResult.name);
        pathView.setText(context.getString(R.string.dclean_info_path) + "  " + scanResult.path);
        // Type 2 falls through into type 3. It first replaces the name with the package name and
        // then shares the delete button. Type 4 returns early, so no modified time is shown for
        // it. Any other type keeps the layout's default button texts and gets no listeners.
        switch (scanResult.type) {
            case 1:
                button1View.setText(context.getString(R.string.antivirus_ignore));
                button1View.setOnClickListener(ignoreListener);
                button2View.setText(context.getString(R.string.antivirus_danger_uninstall));
                button2View.setOnClickListener(uninstallListener);
                break;

            case 2:
                nameView.setText(scanResult.packageName);
            case 3:
                button1View.setText(context.getString(R.string.delete));
                button1View.setOnClickListener(deleteListener);
                button2View.setVisibility(View.GONE);
                break;

            case 4:
                pathView.setVisibility(View.GONE);
                virusView.setText(scanResult.virusName);
                button1View.setText(context.getString(R.string.notification_btn_open));
                button1View.setOnClickListener(openListener);
                button2View.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                return;
        }

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        // The time shown is the file's last-modified time. File.lastModified returns 0 for a
        // missing path, which formats as the epoch start in the device's time zone.
        String time = format.format(new File(scanResult.path).lastModified());
        if (time == null) {
            time = format.format(new Date());
        }

        timeView.setText(context.getResources().getString(R.string.dclean_info_time) + "  " + time);

    }

}
