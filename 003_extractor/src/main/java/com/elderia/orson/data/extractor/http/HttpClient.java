package com.elderia.orson.data.extractor.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Plain HTTP calls to the Orson server. When server credentials are set (-tdouser/-tdopass) every
 * request carries them as basic authentication.
 */
public class HttpClient {

    private static String authorization;

    private HttpClient() {
    }

    /**
     * A null user clears the credentials.
     */
    public static void setCredentials(String user, String password) {
        authorization = user == null ? null : "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET the URL and return the body.
     */
    public static String readUrl(URL url) throws IOException {
        return doRequest(url, "GET", null, null);
    }

    /**
     * Sends the request with the optional body (UTF-8) and headers, returns the response body. A
     * status outside 2xx throws IOException with the status and body.
     */
    public static String doRequest(URL url, String method, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            String response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status < 200 || status >= 300) {
                throw new IOException(method + " " + url + " returned " + status + ": " + response);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
