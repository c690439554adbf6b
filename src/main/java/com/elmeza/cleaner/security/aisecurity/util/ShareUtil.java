package com.elmeza.cleaner.security.aisecurity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.elmeza.cleaner.security.R;

import java.io.File;

/**
 * The system share sheet for the app's share text or for a file (handed out through the app's
 * FileProvider, as file:// links may not leave the app).
 */
public class ShareUtil {
    public static final String FILE_AUTHORITY = "com.elmeza.cleaner.security.fileprovider";

    public static void systemShare(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_view_content));
        startChooser(context, intent);
    }

    public static void systemShareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, FILE_AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.app_name));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
