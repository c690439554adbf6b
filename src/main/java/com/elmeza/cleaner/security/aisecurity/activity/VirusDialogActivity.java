/*
 * Shows a dialog-styled screen summarizing the apps that SecurityDatabase records as type "black",
 * leaving out any it reports as ignored. With one such app, the screen shows its label, virus name
 * and icon, and the uninstall button opens the system uninstaller for that package. With several,
 * it shows a count and the same button opens DangerActivity instead. onCreate looks up the views,
 * then calls bindThreats, which writes to them; onNewIntent rebinds from the database. The screen
 * closes whenever there is nothing valid to show.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.scan.activity.DangerActivity;

import java.util.Iterator;
import java.util.List;

public class VirusDialogActivity extends BaseActivity {
    /**
     * Package of the single shown threat, set only in the one-threat branch;
     * uninstallClickListener is attached in that same branch, so it never runs before this is set.
     */
    private String uninstallPackage = null;

    private TextView labelText = null;
    private TextView virusNameText = null;
    private TextView cancelButton = null;
    private TextView uninstallButton = null;
    private ImageView iconView = null;

    /**
     * Used when several threats are listed. SINGLE_TOP reuses a DangerActivity already on top
     * instead of stacking another, and the dialog finishes even if the start throws.
     */
    private View.OnClickListener dangerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(VirusDialogActivity.this, DangerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
    };

    private View.OnClickListener uninstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An ACTION_DELETE intent with a "package:" URI asks the system uninstaller to remove
            // that package.
            Uri uri = Uri.parse("package:"+uninstallPackage);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            startActivity(intent);

            finish();
        }
    };

    /**
     * Returns false when nothing valid is left to show, which makes both callers finish; otherwise
     * fills the views and the uninstall button's listener, then returns true.
     */
    private boolean bindThreats(Intent intent) {
        SecurityDatabase securityDatabase = SecurityDatabase.getInstance();
        List<AppInfo> threats = securityDatabase.appRecordTable.queryByType("black");
        // ignored threats are left out, as the home screen and DangerActivity count them
        for (Iterator<AppInfo> it = threats.iterator(); it.hasNext(); ) {
            if (securityDatabase.appRecordTable.isIgnored(it.next().packageName)) it.remove();
        }
        if (threats.size() <= 0) {
            return false;
        }

        if (threats.size() == 1) {
            AppInfo appInfo = threats.get(0);
            // A null entry, a null package name or an empty package name yields false, so no
            // uninstall target without a name is ever offered.
            if (null == appInfo || null == appInfo.packageName) {
                return false;
            }
            if (appInfo.packageName.equals("")) {
                return false;
            }

            labelText.setText(appInfo.label);
            virusNameText.setVisibility(View.VISIBLE);
            virusNameText.setText(appInfo.virusName);
            iconView.setBackground(appInfo.icon);
            uninstallPackage = appInfo.packageName;

            uninstallButton.setOnClickListener(uninstallClickListener);
        } else {
            // The resource string is formatted with the count, so three threats put 3 into it; the
            // virus name is hidden because it describes only one app.
            labelText.setText(
                String.format(getResources().getString(R.string.antivirus_dialog_threats), threats.size())
            );
            virusNameText.setVisibility(View.GONE);
            iconView.setBackgroundResource(R.drawable.icon_danger);

            // The listener is replaced on every bind, so a rebind that goes from one threat to
            // several stops the button from uninstalling.
            uninstallButton.setOnClickListener(dangerClickListener);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_virus_dialog);

        // These lookups must run before bindThreats, which writes to the views.
        labelText = (TextView) findViewById(R.id.text_label);
        virusNameText = (TextView) findViewById(R.id.text_virus_name);
        cancelButton = (TextView) findViewById(R.id.text_cancel);
        uninstallButton = (TextView) findViewById(R.id.text_uninstall);
        iconView = (ImageView) findViewById(R.id.image_icon);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!bindThreats(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebinds to the current database contents. As in onCreate, the dialog closes when there is
        // nothing to show.
        if (!bindThreats(intent)) {
            finish();
        }
    }
}
