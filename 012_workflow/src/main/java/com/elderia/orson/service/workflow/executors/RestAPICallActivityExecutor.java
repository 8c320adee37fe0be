/*
 * Runs a REST call activity. createRequest turns the activity's method, URL, headers and body into
 * an HttpClient request. sendRequest sends it on a client built for this call alone. execute logs
 * progress on the workflow and returns the response body as a string when the status is below 400;
 * otherwise it throws. Errors inside the call come out as a RuntimeException whose message begins
 * "Failed to execute request: ".
 */
package com.elderia.orson.service.workflow.executors;

import com.elderia.orson.common.data.dto.workflow.RestAPICallActivity;
import com.elderia.orson.common.data.entities.Workflow;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.hc.client5.http.classic.methods.HttpDelete;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPatch;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactoryBuilder;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicClassicHttpRequest;
import org.apache.hc.core5.ssl.SSLContextBuilder;
import org.selnotia.baseutils.util.FormatUtils;

public class RestAPICallActivityExecutor implements ActivityExecutor<RestAPICallActivity> {

    /**
     * Returns the open response, which the caller must close; execute does this with
     * try-with-resources.
     */
    public CloseableHttpResponse sendRequest(final CloseableHttpClient httpclient, final BasicClassicHttpRequest request)
            throws IOException {
        return httpclient.execute(request);
    }

    @Override
    public Object execute(final Workflow workflow, final RestAPICallActivity activity) {
        workflow.info("Executing REST API Call. Activity '" + activity.getName() + "'");
        workflow.info("Method: " + activity.getMethod() + ", URL: " + activity.getUrl());

        try {
            // A new client and pooling connection manager are built and closed on every call, so
            // no connections are reused between activities.
            final HttpClientBuilder clientBuilder = HttpClients.custom();
            final PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder = PoolingHttpClientConnectionManagerBuilder.create();

            SSLContextBuilder sslContextBuilder = SSLContextBuilder.create();

            final SSLConnectionSocketFactoryBuilder sslSocketFactoryBuilder = SSLConnectionSocketFactoryBuilder.create();
            sslSocketFactoryBuilder.setSslContext(sslContextBuilder.build());

            connectionManagerBuilder.setSSLSocketFactory(sslSocketFactoryBuilder.build());
            clientBuilder.setConnectionManager(connectionManagerBuilder.build());

            try (final CloseableHttpClient httpclient = clientBuilder.build()) {
                // Resources close in reverse order, so the body is read while the response and
                // client are still open.
                try (final CloseableHttpResponse httpResponse = sendRequest(httpclient, createRequest(activity))) {
                    // responses without a body (e.g. 204) carry no entity
                    final String output = httpResponse.getEntity() == null
                            ? ""
                            : IOUtils.toString(httpResponse.getEntity().getContent(), StandardCharsets.UTF_8);
                    // The body is read before the status is checked, so error branches can use it.
                    final int code = httpResponse.getCode();

                    // For 4xx the exception carries the response's string form and not the body.
                    // For 5xx it carries the body. Anything below 400, including 3xx, returns the
                    // body.
                    if (code >= 400 && code < 500) {
                        throw new RuntimeException(httpResponse.toString());
                    } else if (code >= 500) {
                        throw new RuntimeException(output);
                    } else {
                        workflow.info("REST API Call Completed. Activity '" + activity.getName() + "'");
                        return output;
                    }
                }
            }
        } catch (Exception e) {
            // This also catches the RuntimeExceptions thrown above and in createRequest, so a 503
            // with body "down" ends as "Failed to execute request: down". Only the message is
            // kept, not the cause.
            throw new RuntimeException("Failed to execute request: " + e.getMessage());
        }
    }

    private BasicClassicHttpRequest createRequest(final RestAPICallActivity activity) {
        final BasicClassicHttpRequest result;

        // Method names are compared case-sensitively, so "get" fails as an unknown request type.
        if ("GET".equals(activity.getMethod()))
            result = new HttpGet(activity.getUrl());
        else if ("POST".equals(activity.getMethod()))
            result = new HttpPost(activity.getUrl());
        else if ("PUT".equals(activity.getMethod()))
            result = new HttpPut(activity.getUrl());
        else if ("PATCH".equals(activity.getMethod()))
            result = new HttpPatch(activity.getUrl());
        else if ("DELETE".equals(activity.getMethod()))
            result = new HttpDelete(activity.getUrl());
        else
            throw new RuntimeException("Unknown request type: " + activity.getMethod());

        // setHeader replaces any earlier header of the same name instead of adding a second one.
        for (Map.Entry<String,String> entry : activity.getHeaders().entrySet())
            result.setHeader(entry.getKey(), entry.getValue());

        // The body is attached only when FormatUtils.isValid accepts it, and it is encoded as
        // UTF-8.
        if (FormatUtils.isValid(activity.getBody()))
            result.setEntity(new StringEntity(activity.getBody(), StandardCharsets.UTF_8));

        return result;
    }

}
