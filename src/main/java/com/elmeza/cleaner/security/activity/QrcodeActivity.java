/*
 * Plain screen that loads the QR code layout, sets its title from resources and closes itself when
 * back is tapped; it keeps no state.
 */
package com.elmeza.cleaner.security.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

public class QrcodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_qrcode);

        TextView titleText = (TextView)this.findViewById(R.id.text_title);
        titleText.setText(this.getResources().getString(R.string.qr_code_title));

        LinearLayout backButton = (LinearLayout)this.findViewById(R.id.button_back);
        // Back only finishes this activity, returning to the screen that started it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrcodeActivity.this.finish();
            }
        });
    }
}
