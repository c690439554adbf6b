/*
 * Shows the QR code screen, sets its title from a string resource, and closes when the back button
 * is pressed.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

public class QrcodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.qr_code_title));

        LinearLayout buttonBack = (LinearLayout) findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
