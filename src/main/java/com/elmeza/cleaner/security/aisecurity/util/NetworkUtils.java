package com.elmeza.cleaner.security.aisecurity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Connectivity check and the HTTP GET/POST (through TlsSocketFactory's client) the servers are
 * reached with.
 */
public class NetworkUtils {

    /**
     * Milliseconds allowed for connecting; used by both httpGet and httpPost.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 5000;
    /**
     * Milliseconds allowed between packets once connected.
     */
    private static final int HTTP_SOCKET_TIMEOUT = 10000;
    private static final String ANTIVIRUS_TAG = "antivirus";
    private static final String SCAN_TIME_TAG = "ScanTime";
    /**
     * Returns the response body for any HTTP status. Null is returned only when an exception
     * occurs.
     */
    public static String httpGet(String format, Map<String, String> header,
            Map<String, String> parameters) {
        String ret = null;
        HttpClient httpClient = TlsSocketFactory.getSSLHttpClient();
        httpClient.getClass().getName();
        HttpContext httpContext = new BasicHttpContext();

        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT,
                HTTP_CONNECTION_TIMEOUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                HTTP_SOCKET_TIMEOUT);

        // Keys and values are appended exactly as given, so any URL encoding is up to the caller.
        // The first pair gets "?", which assumes format has no query yet. For {a=1, b=2} the
        // result is "...?a=1&b=2", in map iteration order.
        if ((null != parameters) && !parameters.isEmpty()) {
            boolean first = true;
            for (String k: parameters.keySet()) {
                format += (first ? "?" : "&") + k + "=" + parameters.get(k);
                first = false;
            }
        }
        HttpGet httpget = new HttpGet(format);

        try {
            if ((null != header) && !header.isEmpty()) {
                for (String k: header.keySet()) {
                    httpget.addHeader(k, header.get(k));
                }
            }
            HttpResponse response = httpClient.execute(httpget, httpContext);
            ret = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Logger.e(ANTIVIRUS_TAG, "httpGet Exception", e);
            ret = null;
        }
        return ret;
    }

    /**
     * Parameters are sent as multipart text fields, not in the URL. Returns the body for any
     * status, or null on an exception.
     */
    public static String httpPost(String format, Map<String, String> header,
            Map<String, String> parameters) {
        String ret = null;

        try {
            HttpClient httpClient = TlsSocketFactory.getSSLHttpClient();
            BasicHttpContext httpContext = new BasicHttpContext();

            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT,
                    HTTP_CONNECTION_TIMEOUT);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    HTTP_SOCKET_TIMEOUT);

            HttpPost httpost = new HttpPost(format);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            if ((null != parameters) && !parameters.isEmpty()) {
                for (String k: parameters.keySet())
                    builder.addTextBody(k, parameters.get(k));
            }
            if ((null != header) && !header.isEmpty()) {
                for (String k: header.keySet()) {
                    httpost.addHeader(k, header.get(k));
                }
            }

            httpost.setEntity(builder.build());
            // The logged time covers only execute, not reading the body.
            long start = System.currentTimeMillis();
            HttpResponse response = httpClient.execute(httpost, httpContext);
            long usedTime = System.currentTimeMillis() - start;
            Logger.d(SCAN_TIME_TAG,
                    String.format("httpPost:%s:%d", format, usedTime));
            ret = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Logger.e(ANTIVIRUS_TAG, "httpPost Exception", e);
            ret = null;
        }
        return ret;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network counts as disconnected.
        return info != null ? info.isConnected() : false;
    }
}
