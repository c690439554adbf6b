/*
 * Shows a title-less dialog for one preinstalled app with its icon, name, size, package name and a
 * fixed description, plus a cancel area and one operation button. The operation button reads
 * disable or enable depending on the AppsEnableType passed in, but either way tapping it passes
 * the package name to AppDetailsUtil.showInstalledAppDetails and closes the dialog. Views are
 * looked up as locals in onCreate because nothing outside that method touches them afterwards.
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
import com.elmeza.cleaner.security.aisecurity.util.AppDetailsUtil;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.appmanager.struct.AppsEnableType;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

public class PreinstalledInfoDialog extends Dialog {

    private Context context = null;

    private AppInfo appInfo = null;
    /**
     * Preset to TYPE_DISABLE, but the constructor always overwrites it with its argument.
     */
    private AppsEnableType enableType = AppsEnableType.TYPE_DISABLE;

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     * The enable type does not change what this does; it only affects the button text set in
     * onCreate.
     */
    private View.OnClickListener detailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppDetailsUtil.showInstalledAppDetails(context, appInfo.getPackageName());
            dismiss();
        }
    };

    public PreinstalledInfoDialog(Context context, AppInfo info, AppsEnableType type) {
        super(context);
        this.context = context;
        appInfo = info;
        enableType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, since window features can't be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.am_preinstalled_info_dialog);

        ImageView iconView = (ImageView) findViewById(R.id.am_preinstalled_info_dialog_icon);
        TextView nameView = (TextView) findViewById(R.id.am_preinstalled_info_dialog_name);
        TextView sizeView = (TextView) findViewById(R.id.am_preinstalled_info_dialog_size);
        TextView pnameView = (TextView) findViewById(R.id.am_preinstalled_info_dialog_pname);
        TextView descriptionView = (TextView) findViewById(R.id.am_preinstalled_info_dialog_description);
        LinearLayout cancelLayout = (LinearLayout) findViewById(R.id.am_preinstalled_info_dialog_cancel);
        LinearLayout opLayout = (LinearLayout) findViewById(R.id.am_preinstalled_info_dialog_op);
        TextView opTextView = (TextView) findViewById(R.id.am_preinstalled_info_dialog_op_tv);

        // Icons come as bytes here; a failed decode or any other exception during this call puts
        // the bundled default image in place instead.
        try {
            iconView.setBackground(ImageUtils.byteArrayToDrawable(appInfo.getIconBytes()));
        } catch (Exception e) {
            iconView.setImageResource(R.drawable.ic_default);
        }

        nameView.setText(appInfo.getName());
        sizeView.setText(String.format(context.getResources().getString(R.string.am_dialog_size), SizeFormatter.makeSizeToString(appInfo.getSize())));
        pnameView.setText(String.format(context.getResources().getString(R.string.am_dialog_apk), appInfo.getPackageName()));
        descriptionView.setText(context.getResources().getString(R.string.am_dialog_description));

        cancelLayout.setOnClickListener(dismissListener);
        opLayout.setOnClickListener(detailsListener);

        // Only the label changes with the type; any other enum value leaves the text the layout
        // already defines.
        switch (enableType) {
            case TYPE_DISABLE:
                opTextView.setText(context.getResources().getString(R.string.am_disable));
                break;

            case TYPE_ENABLE:
                opTextView.setText(context.getResources().getString(R.string.am_enable));
                break;

            default:
                break;
        }
    }
}
