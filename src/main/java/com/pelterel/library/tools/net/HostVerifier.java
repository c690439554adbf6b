package com.pelterel.library.tools.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts a TLS peer only for the one expected host, after the default check has passed.
 */
public class HostVerifier implements HostnameVerifier {

    private String host;

    public HostVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                && hostname.equalsIgnoreCase(host);
    }
}
