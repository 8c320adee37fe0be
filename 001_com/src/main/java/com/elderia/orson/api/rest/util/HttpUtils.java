/*
 * Holds helpers for outbound HTTP. One is a combined X509TrustManager and HostnameVerifier that
 * passes each certificate and host check to the JVM defaults. The other issues a GET request and
 * reads the response. The trust manager wraps CertificateException in IllegalArgumentException, so
 * a rejected chain reaches callers as an unchecked exception.
 */
package com.elderia.orson.api.rest.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.stream.Collectors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {

    /**
     * Trust manager and hostname verifier that delegate to the platform's default certificate and host checks.
     */
    public static final class TrustAllCertificates implements X509TrustManager, HostnameVerifier {

        /**
         * Captured once when the class initializes, so a default verifier installed later through
         * setDefaultHostnameVerifier is not picked up here.
         */
        private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        /**
         * Resolved for each instance, so the constructor throws IllegalStateException when the
         * platform offers no X509TrustManager.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the JVM's default trust store.
                factory.init((KeyStore) null);
                // The first X509TrustManager wins; the throw after the loop covers a factory that
                // returns none.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No default X509TrustManager available", e);
            }
            throw new IllegalStateException("No default X509TrustManager available");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
            try {
                delegate.checkClientTrusted(certs, authType);
            } catch (CertificateException e) {
                throw new IllegalArgumentException("Client certificate not trusted", e);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
            try {
                delegate.checkServerTrusted(certs, authType);
            } catch (CertificateException e) {
                throw new IllegalArgumentException("Server certificate not trusted", e);
            }
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returns the default verifier's answer unchanged, so a name mismatch rejects the
            // session.
            return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
        }        
    }
    
    
    public static void doGetRequest( String url ) throws IOException {
        
        // The URL constructor throws MalformedURLException, an IOException, for an unparsable url.
        HttpURLConnection con = (HttpURLConnection) (new URL(url)).openConnection();
        
        con.setRequestMethod("GET");
        con.setDoOutput(true);

        // getInputStream sends the request, so a connection failure or an HTTP status of 400 or
        // above surfaces here as an IOException.
        try(InputStream in = con.getInputStream()) {
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Reads the body to the end using the platform default charset.
            reader.lines().collect(Collectors.joining(System.lineSeparator()));
            
            
        } catch( IOException e ) {
            throw e;
        }
    }
    
    
}
