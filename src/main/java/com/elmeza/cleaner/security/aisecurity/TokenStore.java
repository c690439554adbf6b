/*
 * Supplies the access token sent as a cookie with cloud requests, cached in static fields and
 * refetched when it is missing or older than 20 minutes. A refresh builds a JSON payload with
 * deviceId and a seconds timestamp, encodes it with encodeParam, and posts it as the "GetToken"
 * form field. The "info" field is taken as the token only when status is 1. init should run first
 * to set deviceId, or the payload carries an empty string.
 */
package com.elmeza.cleaner.security.aisecurity;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.NetworkUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TokenStore 负责向 https://api.cloudscan.example/ai/token
 * 获取访问token,token会定期过期,如果检测到过期,则重新获取
 * */
public class TokenStore
{
    private static String deviceId = "";
    private static String token = null;
    private static long tokenTime = 0;

    private static String buildAuthPayload()
    {
        long time = System.currentTimeMillis() / 1000;
        return String.format("{\"DeviceId\":\"%s\",\"TimeStamp\":\"%d\"}", deviceId, time);
    }

    /**
     * Returns null when the JSON is malformed or status is not 1.
     */
    private static String parseInfo(String result)
    {
        String info = null;
        try
        {
            JSONObject jObj = new JSONObject(result);
            if (jObj.getInt("status") == 1)
                info = jObj.getString("info");
        }
        catch (JSONException e)
        {
            Logger.e("antivirus", "Authorize decodeJsonResult JSONException", e);
        }

        return info;

    }

    /**
     * 将字符串扩张两倍,再通过异或编码
     * @param param 需要加密的字符串
     * @param password 需要加密的密码
     * */
    private static byte[] encodeParam(String param, String password)
    {
        password = PreferenceUtil.getStringMd5(password).toLowerCase();
        byte[] bPwd = password.getBytes();
        byte[] ret = new byte[param.getBytes().length * 2];
        for (int i = 0, j = 0; i < param.getBytes().length; i += 1, j += 1)
        {
            if (j == password.getBytes().length)
                j = 0;
            ret[i << 1] = password.getBytes()[j];
            ret[(i << 1) + 1] = (byte) (password.getBytes()[j] ^ param.getBytes()[i]);
        }
        return xorBytes(ret, password.getBytes());
    }

    private static byte[] xorBytes(byte[] bytes, byte[] password)
    {
        byte[] ret = new byte[bytes.length];
        for (int i = 0, j = 0; i < bytes.length; i += 1, j += 1)
        {
            if (j == password.length)
                j = 0;
            ret[i] = (byte) (bytes[i] ^ password[j]);
        }
        return ret;
    }

    public static String getToken()
    {
        // 1200 * 1000 ms is 20 minutes.
        if (token == null || (System.currentTimeMillis() - tokenTime) > 1200 * 1000)
        {
            byte[] content = encodeParam(buildAuthPayload(), "TOKEN_KEY_PLACEHOLDER");
            final String strContent = new String(content);
            String result = NetworkUtils.httpPost("https://api.cloudscan.example/ai/token", null, new HashMap<String, String>(){{
                put("GetToken", strContent);
            }});
            // A failed post returns null and leaves the cached token and time unchanged.
            if(result == null)
                return null;

            // A null parse result is stored too; the token == null check then forces a refetch on
            // the next call.
            token = parseInfo(result);
            tokenTime = System.currentTimeMillis();
        }

        return token;
    }

    public static void init(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        if (tm == null)
        {
            Logger.e("antivirus", "TelephonyManager Null");
            return;
        }

        // With a null TelephonyManager, deviceId keeps its previous value.
        deviceId = tm.getDeviceId();
        Logger.d("antivirus", "sDeviceId:" + deviceId);
    }
}
