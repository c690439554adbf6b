/*
 * Builds an Apache HttpClient whose https scheme uses a TLS context initialised with the
 * platform's default trust managers and a strict host name verifier. getSSLHttpClient creates the
 * factory, registers it on port 443 beside plain http on port 80, and wires both into a
 * thread-safe connection manager. Any exception on that path yields a client with default settings
 * instead.
 */
package com.elmeza.cleaner.security.aisecurity.util;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Created when each instance is built; the constructor's init call must run before either
     * createSocket override is used.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the system's default trust store, not the one
        // passed to super.
        trustManagerFactory.init((KeyStore)null);

        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }


    public static HttpClient getSSLHttpClient(){

        HttpClient client = null;
        SchemeRegistry registry;
        SSLSocketFactory factory;
        HttpParams params;

        try {

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments creates an empty key store, which is given to the super
            // constructor, while the sockets themselves come from sslContext.
            trustStore.load(null, null);

            factory = new TlsSocketFactory(trustStore);
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            registry = new SchemeRegistry();
            registry.register( new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            registry.register(new Scheme("https", factory, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {

            // Falls back to a client with default settings, so callers receive a client object in
            // both branches.
            client = new DefaultHttpClient();
        }
        return client;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        // The layered socket is checked against the requested host before it is returned; with the
        // strict verifier a mismatch throws an exception.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
