/*
 * Reports apps recorded as threats in a dialog-style screen. showThreats reads the records whose
 * safe type is "black" from the RecordDatabase singleton. With exactly one record, it shows that
 * app's label, virus name and icon, and points the uninstall button at the system uninstall screen
 * for that package. With several records, it shows a count and the same button opens
 * DangerActivity. onCreate binds the views before calling showThreats, because showThreats writes
 * into them, and both entry points close the dialog when showThreats returns false.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppInfo;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.RecordDatabase;

import java.util.List;

public class VirusDialogActivity extends BaseActivity {
    /**
     * Set only in the single-threat case; the uninstall listener reads it at click time.
     */
    private String packageName = null;
    private TextView labelView = null;
    private TextView virusNameView = null;
    private TextView cancelView = null;
    private TextView uninstallView = null;
    private ImageView iconView = null;

    private View.OnClickListener dangerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent it = new Intent(VirusDialogActivity.this, DangerActivity.class);
            // SINGLE_TOP reuses a DangerActivity already at the top of the task instead of
            // stacking a second copy.
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
            finish();
        }
    };

    private View.OnClickListener uninstallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // ACTION_DELETE with a package: URI asks the system to uninstall the app with that
            // package name.
            Uri uri = Uri.parse("package:" + packageName);
            Intent it = new Intent(Intent.ACTION_DELETE);
            it.setData(uri);
            startActivity(it);
            finish();
        }
    };

    /**
     * The intent argument is not read; the result depends only on the database. Returns false when
     * there are no black records or the lone record has no usable package name, and true once the
     * views are filled.
     */
    private boolean showThreats(Intent intent) {
        RecordDatabase db = RecordDatabase.getInstance();
        List<AppInfo> box = db.getRecordsBySafeType("black");
        if (box.size() <= 0) {
            return false;
        }

        if (box.size() == 1) {
            AppInfo info = box.get(0);
            // A lone record with a null or empty package name gives the uninstall button nothing
            // to act on, so the method reports nothing to show.
            if (info == null || info.packageName == null || info.packageName.equals("")) {
                return false;
            }

            labelView.setText(info.label);
            virusNameView.setVisibility(View.VISIBLE);
            virusNameView.setText(info.virusName);
            iconView.setBackground(info.icon);
            packageName = info.packageName;
            uninstallView.setOnClickListener(uninstallClickListener);
        } else {
            // With several records the count fills the format string, e.g. three records give 3.
            // The virus-name row is hidden and a generic danger icon replaces the app icon.
            String fmt = getResources().getString(R.string.antivirus_dialog_threats);
            labelView.setText(String.format(fmt, box.size()));
            virusNameView.setVisibility(View.GONE);
            iconView.setBackgroundResource(R.drawable.icon_danger);
            uninstallView.setOnClickListener(dangerClickListener);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the platform rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_virus_dialog);

        labelView = (TextView)findViewById(R.id.text_label);
        virusNameView = (TextView)findViewById(R.id.text_virus_name);
        cancelView = (TextView)findViewById(R.id.text_cancel);
        uninstallView = (TextView)findViewById(R.id.text_uninstall);
        iconView = (ImageView)findViewById(R.id.image_icon);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The views are already bound at this point, so showThreats can fill them; if nothing
        // qualifies, the activity closes without showing anything.
        if (!showThreats(intent)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the views from the database. As in onCreate, a false result closes the dialog.
        if (!showThreats(intent)) {
            finish();
        }
    }
}
