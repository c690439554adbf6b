/*
 * Only the ringing state is acted on. The incoming number is compared with each BlockList entry in
 * turn, and the first match stops the search. History is written only after endCall reports
 * success. Ending the call uses TelecomManager on Android P and later, and reflection on older
 * releases.
 */
package com.elmeza.cleaner.security.callblocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.elmeza.cleaner.security.callblocking.struct.BlockList;
import com.elmeza.cleaner.security.callblocking.struct.BlockedNumber;
import com.elmeza.cleaner.security.callblocking.struct.BlockingHistory;
import com.elmeza.cleaner.security.callblocking.struct.BlockingHistoryItem;

import java.lang.reflect.Method;

/**
 * Broadcast receiver for phone state. A call that rings from a number on the block list is ended
 * and recorded in the blocking history.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            return;
        }
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // A null number cannot be matched against the list, so that call goes through without
        // being blocked.
        if (number == null || !isBlocked(number)) {
            return;
        }
        // If the call cannot be ended, it keeps ringing and nothing is written to the history.
        if (!endCall(context)) {
            return;
        }
        BlockingHistory.getInstance().add(new BlockingHistoryItem(number, System.currentTimeMillis()));
    }

    private static boolean isBlocked(String number) {
        for (BlockedNumber blockedNumber : BlockList.getInstance().getNumbers()) {
            // PhoneNumberUtils.compare does a loose match, so formatting differences such as
            // spaces or dashes do not stop two numbers from matching.
            if (PhoneNumberUtils.compare(blockedNumber.number, number)) {
                return true;
            }
        }
        return false;
    }

    private static boolean endCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                return telecomManager.endCall();
            } else {
                // Before P only the hidden ITelephony can end a call.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                Object telephony = getITelephony.invoke(telephonyManager);
                Object result = telephony.getClass().getMethod("endCall").invoke(telephony);
                // invoke returns null for a void method, and !Boolean.FALSE.equals(null) is true.
                // So a void or true result counts as ended, and only an explicit false counts as
                // failure.
                return !Boolean.FALSE.equals(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
