package com.elmeza.cleaner.security.aisecurity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elmeza.cleaner.security.R;

/**
 * Opens a mail app with a prepared message to the app's business or feedback address.
 */
public class MailUtil {

    public static void sendCooperation(Context context) {
        sendMail(context, context.getString(R.string.about_business_email),
                context.getString(R.string.about_email_title), context.getString(R.string.about_email_body));
    }

    /**
     * The subject names the app and its version, e.g. "Security-1.0".
     */
    public static void sendSuggestion(Context context) {
        String subject = context.getString(R.string.app_name) + "-" + PreferenceUtil.getApkVersion(context);
        sendMail(context, context.getString(R.string.cont_mail), subject, "");
    }

    private static void sendMail(Context context, String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("MailUtil", "no mail app", e);
        }
    }
}
