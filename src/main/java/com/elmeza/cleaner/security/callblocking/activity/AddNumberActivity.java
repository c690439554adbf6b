/*
 * Form that adds a phone number, with an optional name, to the block list. On confirm, an empty
 * number and a number shorter than four characters each show their own toast and keep the form
 * open. A valid number goes through update if BlockList already contains that exact string and
 * through add otherwise, and then the screen closes.
 */
package com.elmeza.cleaner.security.callblocking.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.callblocking.struct.BlockList;
import com.elmeza.cleaner.security.callblocking.struct.BlockedNumber;

public class AddNumberActivity extends BaseActivity {
    private TextView title;

    /**
     * Stored in onCreate so the confirm handler can look up its toast strings.
     */
    private Resources resources;
    private EditText phone;
    private EditText name;
    private TextView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_number);

        title= findViewById(R.id.text_title);
        title.setText(this.getResources().getString(R.string.title_add_number));
        LinearLayout back =  findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resources = this.getResources();

        phone = findViewById(R.id.add_number_phone);
        name = findViewById(R.id.add_number_name);
        confirm = findViewById(R.id.add_number_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneString = phone.getEditableText().toString();
                if (TextUtils.isEmpty(phoneString)) {
                    Toast.makeText(AddNumberActivity.this, resources.getString(R.string.cb_enter_a_number),Toast.LENGTH_SHORT).show();
                    return;
                }else if(phoneString != null && phoneString.length() < 4){
                    Toast.makeText(AddNumberActivity.this, resources.getString(R.string.cb_check_phone_number),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name may be empty and is stored exactly as typed.
                String nameString = name.getEditableText().toString();

                BlockedNumber blockedNumber = new BlockedNumber(phoneString, nameString);
                // contains is checked with the typed string, so a string that is already listed
                // goes through update instead of being added a second time.
                if (BlockList.getInstance().contains(phoneString)) {
                    BlockList.getInstance().update(blockedNumber);
                } else {
                    BlockList.getInstance().add(blockedNumber);
                }
                // The screen closes only after a valid save. Every invalid input returns early
                // above.
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
