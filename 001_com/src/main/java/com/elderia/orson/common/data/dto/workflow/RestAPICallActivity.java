/*
 * Turns a stored generic Activity into a REST call description. The copy constructor reads method,
 * url, body and headers as strings from the activity's DynaMap fields. prepareToProcess later
 * replaces the parameter references in url, body and header values using the ExecutionContext, so
 * it must run after construction and before the values are used. No request is made by this class.
 */
package com.elderia.orson.common.data.dto.workflow;

import java.util.LinkedHashMap;
import java.util.Map;

import org.selnotia.baseutils.dto.DynaMap;

/**
 * Calls a REST API. Its fields are method, url, headers (a map) and body; url, header values and
 * body may hold wf_params[..], act_res[..] and extract(..) references.
 */
public class RestAPICallActivity extends Activity {

    private String method;
    private String url;
    private Map<String, String> headers = new LinkedHashMap<>();
    private String body;

    public RestAPICallActivity() {
    }

    /**
     * Built by Activity.getImplementationObject from the stored activity and its fields.
     */
    public RestAPICallActivity(Activity activity) {
        super(activity.getName());
        setFields(activity.getFields());
        setImplementationClass(activity.getImplementationClass());
        // A null field map is treated as empty, so every value below becomes null instead of
        // throwing.
        DynaMap fields = activity.getFields() == null ? new DynaMap() : activity.getFields();
        Object m = fields.get("method");
        // The executor compares the method with upper-case names only.
        this.method = m == null ? null : m.toString().trim().toUpperCase();
        this.url = text(fields.get("url"));
        this.body = text(fields.get("body"));
        Object h = fields.get("headers");
        // Only a Map value is read as headers, and any other type leaves the map empty. Keys go
        // through String.valueOf, so a null key becomes the text "null".
        if (h instanceof Map) {
            ((Map<?, ?>) h).forEach((k, v) -> headers.put(String.valueOf(k), text(v)));
        }
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    @Override
    public void prepareToProcess(ExecutionContext context) {
        if (url != null) {
            url = processWorkflowParameters(context, url);
        }
        if (body != null) {
            body = processWorkflowParameters(context, body);
        }
        // Null header values stay null instead of being passed to processWorkflowParameters, just
        // as url and body are skipped when null.
        headers.replaceAll((k, v) -> v == null ? null : processWorkflowParameters(context, v));
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // A null map is swapped for an empty one so that prepareToProcess can call replaceAll
        // without a null check.
        this.headers = headers == null ? new LinkedHashMap<>() : headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
