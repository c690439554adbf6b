/*
 * Shows a dialog warning that an installed app carries a named virus, with cancel and uninstall
 * buttons. The package and the virus name come from intent extras. showVirusInfo looks the package
 * up, fills in the label, icon and virus name, stores the package, and only then wires the
 * uninstall button. If the lookup fails on the first launch the activity closes; if a later intent
 * fails, the dialog keeps its current content. Uninstall hands the package to the system uninstall
 * screen and closes the dialog.
 */
package com.elmeza.cleaner.security.payment.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

public class VirusPaymentDialogActivity extends BaseActivity {

    /**
     * Package shown in the dialog, read by uninstallListener; it is set only after a successful
     * lookup.
     */
    private String packageName = null;
    private TextView labelView = null;
    private TextView virusNameView = null;
    private TextView cancelView = null;
    private TextView uninstallView = null;
    private ImageView iconView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_virus_dialog);
        labelView = (TextView) findViewById(R.id.text_label);
        virusNameView = (TextView) findViewById(R.id.text_virus_name);
        cancelView = (TextView) findViewById(R.id.text_cancel);
        uninstallView = (TextView) findViewById(R.id.text_uninstall);
        iconView = (ImageView) findViewById(R.id.image_icon);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VirusPaymentDialogActivity.this.finish();
            }
        });

        // A false result means nothing valid could be shown, so the empty dialog is closed at
        // once.
        if (!showVirusInfo(getIntent())) {
            VirusPaymentDialogActivity.this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result is ignored here, so a failed lookup keeps whatever the dialog already shows.
        showVirusInfo(intent);
    }

    /**
     * Returns true only when the package resolves to application info with a data directory. An
     * unknown package or any exception during the lookup gives false and leaves the views
     * untouched.
     */
    private boolean showVirusInfo(Intent intent) {
        try {
            String packageName = intent.getStringExtra("INTENT_RECORD_PACKAGENAME");
            String virusName = intent.getStringExtra("INTENT_RECORD_VIRUS_NAME");
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            if (ai != null && ai.dataDir != null) {
                AppInfo appinfo = new AppInfo();
                appinfo.label = pm.getApplicationLabel(ai).toString();
                try {
                    // Loading the icon can throw OutOfMemoryError, which is not an Exception, so
                    // both are caught and replaced by the default icon.
                    appinfo.icon = pm.getApplicationIcon(ai);
                } catch (OutOfMemoryError oom) {
                    appinfo.icon = getResources().getDrawable(R.drawable.ic_default);
                } catch (Exception e) {
                    appinfo.icon = getResources().getDrawable(R.drawable.ic_default);
                }
                labelView.setText(appinfo.label);
                virusNameView.setVisibility(View.VISIBLE);
                virusNameView.setText(virusName);
                iconView.setBackground(appinfo.icon);
                // Stored only at this point, so the uninstall button never acts on a package that
                // failed to resolve.
                this.packageName = packageName;

                uninstallView.setOnClickListener(uninstallListener);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private View.OnClickListener uninstallListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for
            // that package.
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);
            VirusPaymentDialogActivity.this.finish();
        }
    };
}
