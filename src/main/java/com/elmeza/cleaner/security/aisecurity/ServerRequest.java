package com.elmeza.cleaner.security.aisecurity;

import android.os.AsyncTask;

import com.elmeza.cleaner.security.aisecurity.lib.net.StreamUtils;
import com.elmeza.cleaner.security.aisecurity.lib.net.UrlRequest;
import com.elmeza.cleaner.security.aisecurity.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the request described by the first RequestParams off the main thread. onPostExecute gets
 * the response body as a String, or null when the request failed or the status was not 200.
 */
public class ServerRequest extends AsyncTask<ServerRequest.RequestParams, Void, Object> {

    /**
     * method is the ordinal of UrlRequest.REQUEST_METHOD: 0 GET, 1 POST. parameters are sent as
     * a form (POST) or a query string (GET).
     */
    public static class RequestParams {
        public String url;
        public int method;
        public Map<String, String> parameters = new HashMap<String, String>();

        public RequestParams(String url, int method) {
            this.url = url;
            this.method = method;
        }
    }

    @Override
    protected Object doInBackground(RequestParams... requests) {
        RequestParams request = requests[0];
        try {
            UrlRequest urlRequest = new UrlRequest(request.url,
                    UrlRequest.REQUEST_METHOD.values()[request.method]);
            urlRequest.setParams(request.parameters);
            return StreamUtils.readInputStream(urlRequest.execute());
        } catch (Exception e) {
            Logger.e("antivirus", "ServerRequest " + request.url, e);
        }
        return null;
    }
}
