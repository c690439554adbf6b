/*
 * Builds the About screen: sets the title and version text, then wires each row to an action. Back
 * finishes the activity and email hands off to MailUtil. The translation, website, privacy-policy
 * and EULA entries open fixed web pages through ACTION_VIEW intents, and share shows a chooser
 * dialog. The email, translation, website and share rows first record an event through the
 * inherited logSelectContent.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.MailUtil;
import com.elmeza.cleaner.security.aisecurity.util.ShareUtil;
import com.elmeza.cleaner.security.aisecurity.dialog.ShareSelectDialog;
import com.elmeza.cleaner.security.aisecurity.struct.ShareSelectType;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView textView = (TextView)findViewById(R.id.text_title);
        textView.setText(this.getResources().getString(R.string.title_about));
        
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.button_back);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Finishing returns to whichever activity started this one, with no result.
            	AboutActivity.this.finish();
            }
        });
        
        TextView versionTv = (TextView)findViewById(R.id.about_version);
        // The version name comes from the static AppInfo filled in by the application's onCreate,
        // which runs before any activity is created.
        String versionStr = this.getResources().getString(R.string.cont_version) + " " + AppInfo.sVersionName;
        versionTv.setText(versionStr);
        
        linearLayout = (LinearLayout)findViewById(R.id.about_btn_email);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Each logging row passes "About" (or "Share" for sharing) as the item id, plus a
            	// content type of its own.
            	logSelectContent("About", "about_email");
                MailUtil.sendCooperation(AboutActivity.this);
            }
        });

        linearLayout = (LinearLayout)findViewById(R.id.about_btn_local);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	logSelectContent("About", "about_local");
                try {
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // view the page. It is caught and printed, so the tap simply does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://crowdin.com/project/exampleproject"));
                    AboutActivity.this.startActivity(intent);
                } catch(Exception ee) {
                	ee.printStackTrace();
                }
            }
        });
        
        linearLayout = (LinearLayout)findViewById(R.id.about_btn_web);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	logSelectContent("About", "about_web");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.vendor.example"));
                    AboutActivity.this.startActivity(intent);
                } catch(Exception ee) {
                    ee.printStackTrace();
                }
            }
        });

        linearLayout = (LinearLayout)findViewById(R.id.about_btn_share);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	logSelectContent("Share", "about_share");
            	try {
	                ShareSelectDialog diaDialog = new ShareSelectDialog(AboutActivity.this, ShareSelectType.TYPE_FRIEND);
	    			// Showing a dialog on an activity that is finishing would fail, so in that
	    			// case sharing falls back to ShareUtil.systemShare.
	    			if(!AboutActivity.this.isFinishing()){
	    				diaDialog.show();
	    			}else{
	    				ShareUtil.systemShare(AboutActivity.this);
	    			}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        });
        textView = (TextView)findViewById(R.id.about_privacy_policy);
        // setFlags replaces every paint flag with the underline flag alone, which clears
        // anti-aliasing, so the next line turns it back on.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
        textView.getPaint().setAntiAlias(true);//抗锯齿
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rows above, the privacy-policy and EULA links record no analytics
                // event.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.vendor.example/aiantivirus/termsofservice.html"));
                    AboutActivity.this.startActivity(intent);
                } catch(Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        
        textView = (TextView)findViewById(R.id.about_eula);
        // Same flag reset as the privacy link: underline first, then anti-aliasing restored.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
        textView.getPaint().setAntiAlias(true);//抗锯齿
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.vendor.example/aiantivirus/userexperience.html"));
                    AboutActivity.this.startActivity(intent);
                } catch(Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        
    }

}
