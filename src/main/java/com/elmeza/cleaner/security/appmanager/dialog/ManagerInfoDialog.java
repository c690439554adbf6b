/*
 * Shows a title-less dialog describing one AppInfo: its icon, name, size, version, install status,
 * package name and path, with a single cancel area that closes it. The constructor only stores the
 * context and the record; all view lookup and text filling happens in onCreate when the dialog is
 * first shown, so the AppInfo must be non-null by then.
 */
package com.elmeza.cleaner.security.appmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

public class ManagerInfoDialog extends Dialog {

    private Context context = null;

    private AppInfo appInfo = null;

    private ImageView iconView = null;
    private TextView nameView = null;
    private TextView sizeView = null;
    private TextView versionView = null;
    private TextView statusView = null;
    private TextView pnameView = null;
    private TextView pathView = null;
    private LinearLayout cancelLayout = null;

    /**
     * Shared by the cancel area; dismiss closes this dialog and does nothing else.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    public ManagerInfoDialog(Context context, AppInfo info) {
        super(context);
        this.context = context;
        appInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView; it removes the default title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.am_manager_info_dialog);

        iconView = (ImageView) findViewById(R.id.am_manager_info_dialog_icon);
        nameView = (TextView) findViewById(R.id.am_manager_info_dialog_name);
        sizeView = (TextView) findViewById(R.id.am_manager_info_dialog_size);
        versionView = (TextView) findViewById(R.id.am_manager_info_dialog_version);
        statusView = (TextView) findViewById(R.id.am_manager_info_dialog_status);
        pnameView = (TextView) findViewById(R.id.am_manager_info_dialog_pname);
        pathView = (TextView) findViewById(R.id.am_manager_info_dialog_path);
        cancelLayout = (LinearLayout) findViewById(R.id.am_manager_info_dialog_cancel);


        // An AppInfo without a drawable gets the bundled default image as the image content;
        // otherwise the app's drawable is applied as the view background instead.
        if (appInfo.getIconDrawable() == null) {
            iconView.setImageResource(R.drawable.ic_default);
        } else {
            iconView.setBackground(appInfo.getIconDrawable());
        }

        nameView.setText(appInfo.getName());
        // Each label is a localized template with one placeholder filled by the value, here the
        // size text from SizeFormatter.
        sizeView.setText(String.format(context.getResources().getString(R.string.am_dialog_size), SizeFormatter.makeSizeToString(appInfo.getSize())));
        versionView.setText(String.format(context.getResources().getString(R.string.am_dialog_version), appInfo.getVersion()));

        // The status template gets one of two localized words, chosen by isInstalled, so the label
        // reads as installed or not installed.
        if (appInfo.isInstalled()) {
            statusView.setText(String.format(context.getResources().getString(R.string.am_dialog_status), context.getResources().getString(R.string.am_apk_installed)));
        } else {
            statusView.setText(String.format(context.getResources().getString(R.string.am_dialog_status), context.getResources().getString(R.string.am_apk_not_installed)));
        }
        // Package name and path use the same one-placeholder template pattern as the size and
        // version labels above.
        pnameView.setText(String.format(context.getResources().getString(R.string.am_dialog_apk), appInfo.getPackageName()));
        pathView.setText(String.format(context.getResources().getString(R.string.am_dialog_path), appInfo.getPath()));

        cancelLayout.setOnClickListener(dismissListener);
    }
}
