/*
 * Shows a title-less dialog for one installed app with its icon, name, size, version, package name
 * and date, and three actions: export the APK to the Downloads folder, share it, or uninstall the
 * app. The APK location is read from PackageManager at the end of onCreate into apkPath, which the
 * save and share listeners depend on; if the package cannot be found it stays null and those two
 * buttons just close the dialog. The context must be an Activity, since the save listener casts it
 * to post its toast.
 */
package com.elmeza.cleaner.security.appmanager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.FileUtil;
import com.elmeza.cleaner.security.aisecurity.util.ShareUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.appmanager.activity.AppManagerActivity;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UninstallerInfoDialog extends Dialog {

    private Context context = null;
    private AppInfo appInfo = null;

    private ImageView iconView = null;
    private TextView nameView = null;
    private TextView sizeView = null;
    private TextView versionView = null;
    private TextView pnameView = null;
    private TextView dateView = null;
    private LinearLayout saveLayout = null;
    private LinearLayout shareLayout = null;
    private ImageView uninstallView = null;
    /**
     * Source directory of the installed package, filled in by onCreate; null until then or when
     * the lookup fails.
     */
    private String apkPath = null;

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (apkPath != null) {
                // The exported file is named after the package, cut to 128 characters
                String name;
                // For a 150-character package name only characters 0 to 127 are kept; a
                // 20-character name is used whole.
                if (appInfo.getPackageName().length() > 128) {
                    name = appInfo.getPackageName().substring(0, 128);
                } else {
                    name = appInfo.getPackageName();
                }

                // Source is the installed APK, destination the Downloads directory of the primary
                // emulated storage; the toast below shows the same full path.
                FileUtil.doCopyFile(new File(apkPath), new File("/storage/emulated/0/" + Environment.DIRECTORY_DOWNLOADS + "/" + name + ".apk"));

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "/storage/emulated/0/" + Environment.DIRECTORY_DOWNLOADS + "/" + name + ".apk", Toast.LENGTH_LONG).show();
                    }
                });

                // Records in the static AppManagerActivity.isExport field that an export happened;
                // set only when apkPath was known.
                AppManagerActivity.isExport = true;
            }
            dismiss();
        }
    };

    private View.OnClickListener uninstallListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The uninstall helper takes a list, so the single package is wrapped in one; the
            // dialog closes as soon as the call returns.
            List<String> pnames = new ArrayList<String>();
            pnames.add(appInfo.getPackageName());
            AppManagerUtil.uninstallApp(context, pnames, 99);

            dismiss();
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a resolved APK path nothing is shared, but the dialog still closes.
            if (apkPath != null) {
                ShareUtil.systemShareFile(context, new File(apkPath));
            }
            dismiss();
        }
    };

    public UninstallerInfoDialog(Context context, AppInfo info) {
        super(context);
        this.context = context;
        appInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before setContentView because window features must be requested before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.am_uninstaller_info_dialog);

        iconView = (ImageView) findViewById(R.id.am_uninstaller_info_dialog_icon);
        nameView = (TextView) findViewById(R.id.am_uninstaller_info_dialog_name);
        sizeView = (TextView) findViewById(R.id.am_uninstaller_info_dialog_size);
        versionView = (TextView) findViewById(R.id.am_uninstaller_info_dialog_version);
        pnameView = (TextView) findViewById(R.id.am_uninstaller_info_dialog_pname);
        dateView = (TextView) findViewById(R.id.am_uninstaller_info_dialog_date);
        saveLayout = (LinearLayout) findViewById(R.id.am_uninstaller_info_dialog_save);
        shareLayout = (LinearLayout) findViewById(R.id.am_uninstaller_info_dialog_share);
        uninstallView = (ImageView) findViewById(R.id.am_uninstaller_uninstall);

        try {
            // Any failure decoding the icon bytes falls back to the bundled default image.
            iconView.setBackground(ImageUtils.byteArrayToDrawable(appInfo.getIconBytes()));
        } catch (Exception e) {
            iconView.setImageResource(R.drawable.ic_default);
        }

        nameView.setText(appInfo.getName());
        sizeView.setText(String.format(context.getResources().getString(R.string.am_dialog_size), SizeFormatter.makeSizeToString(appInfo.getSize())));
        versionView.setText(String.format(context.getResources().getString(R.string.am_dialog_version), appInfo.getVersion()));
        pnameView.setText(String.format(context.getResources().getString(R.string.am_dialog_apk), appInfo.getPackageName()));
        dateView.setText(String.format(context.getResources().getString(R.string.am_dialog_date), appInfo.getDate()));

        saveLayout.setOnClickListener(saveListener);
        shareLayout.setOnClickListener(shareListener);
        uninstallView.setOnClickListener(uninstallListener);


        // This local shadows the AppInfo field, hence this.appInfo for the package name; the
        // lookup runs after the listeners are set, and a NameNotFoundException only prints the
        // stack trace and leaves apkPath null.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(this.appInfo.getPackageName(), 0);
            apkPath = appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
