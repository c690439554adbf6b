/*
 * Builds one HTTPS request from a URL and a method, applies headers and form parameters, and
 * returns the response body stream only for status 200. For GET, setParams folds the encoded query
 * into url, so it must run before execute. For POST, the same encoded string is written as the
 * request body. Both methods open their connection through openConnection2, so the form content
 * type and the 5 s connect and 30 s read timeouts apply to each. execute returns null for any
 * other status, so callers must check the result for null.
 */
package com.elmeza.cleaner.security.aisecurity.lib.net;

import android.net.Uri;

import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.pelterel.library.tools.net.HostVerifier;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UrlRequest {

    public enum REQUEST_METHOD {
        METHOD_GET,
        METHOD_POST
    }

    /**
     * Target address; for GET, setParams appends the query here, and each execute opens a new
     * connection from this value.
     */
    protected String url;
    protected String host;

    /**
     * Parsed once in the constructor; applyHeaders attaches the host verifier only when this
     * equals "https".
     */
    protected String scheme;
    protected REQUEST_METHOD method ;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int connectTimeout = 5 * 1000;
    protected int readTimeout = 30 * 1000;

    public UrlRequest(String url, REQUEST_METHOD method) throws Exception {
        this.url = url;
        this.method = method;
        Uri uri = Uri.parse(this.url);
        scheme = uri.getScheme();
    }

    /**
     * Must run before getResponseCode or getOutputStream, because HttpURLConnection rejects
     * request properties once connected. Caller headers are set after the fixed Content-Type, so a
     * Content-Type entry here replaces it.
     */
    private void applyHeaders(HttpsURLConnection connection) {
        if (scheme.equals("https")) {
            if (host != null) connection.setHostnameVerifier(new HostVerifier(host));
        }
        if (headers != null && !headers.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (it.hasNext()) {
                entry = it.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private InputStream doGet() throws Exception {
        InputStream is = null;
        HttpsURLConnection connection = openConnection2();
        connection.setRequestMethod("GET");
        applyHeaders(connection);
        // getResponseCode sends the request; any other code, 204 included, leaves is null.
        if (connection.getResponseCode() == 200) {
            is = connection.getInputStream();
        }
        return is;
    }

    private InputStream doPost() throws Exception {
        InputStream is = null;
        HttpsURLConnection connection = openConnection2();
        connection.setRequestMethod("POST");
        applyHeaders(connection);
        if (params != null) {
            // The body is written before getResponseCode, because once the response is read the
            // output stream can no longer be used; doOutput was enabled in openConnection2 for
            // POST.
            connection.getOutputStream().write(buildQuery(params).getBytes());
        }
        int code = connection.getResponseCode();
        // Logs the URL, the status and the error stream for every POST, successful ones included.
        Logger.e(url + "   " + code + " " + StreamUtils.readInputStream(connection.getErrorStream()));
        if (code == 200) {
            is = connection.getInputStream();
        }
        return is;
    }

    /**
     * Joins entries as key=value separated by &, URL-encoding values as UTF-8 and leaving keys as
     * they are; e.g. {"list":"a b"} gives "list=a+b". Entry order follows the map's iteration
     * order, and if encoding throws the raw value is kept.
     */
    private String buildQuery(Map<String, String> params) {
        StringBuffer buffer = null;
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                }
                if (buffer == null)
                    buffer = new StringBuffer();
                else {
                    buffer.append("&");
                }
                buffer.append(key);
                buffer.append("=");
                buffer.append(value);
            }
            return buffer.toString();
        }
        return null;
    }

    /**
     * Casts to HttpsURLConnection, so the URL must use https. doOutput is enabled only for POST,
     * while the form Content-Type is set for GET too.
     */
    private HttpsURLConnection openConnection2() throws Exception {
        URL url = new URL(this.url);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setDoOutput(method == REQUEST_METHOD.METHOD_POST);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    public InputStream execute() throws Exception {
        if (method == REQUEST_METHOD.METHOD_POST) return doPost();
        else return doGet();
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
        if (params == null || params.isEmpty()) return;
        this.params = params;
        if (method == REQUEST_METHOD.METHOD_GET) {
            StringBuffer buffer = new StringBuffer(url);
            String query = buildQuery(params);
            if (query != null) {
                buffer.append("?");
                buffer.append(query);
            }
            url = buffer.toString();
        }
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

}
