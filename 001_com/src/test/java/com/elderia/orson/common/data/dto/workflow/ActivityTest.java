/*
 * Checks how activities resolve their placeholders before running: wf_params[name] takes a
 * workflow parameter, act_res[name] an earlier activity's result, and extract(source, path)
 * applies a JSONPath or XPath to JSON or XML text.
 */
package com.elderia.orson.common.data.dto.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.selnotia.baseutils.dto.DynaMap;

/** Activities as WorkflowExecuteOperation runs them: implementation object, then prepareToProcess. */
class ActivityTest {

    /**
     * Builds a stored activity naming the implementation class and its raw fields; each test then
     * calls getImplementationObject and prepareToProcess on it.
     */
    private static Activity stored(Class<? extends Activity> implementation, Map<String, Object> fields) {
        Activity activity = new Activity("step");
        activity.setImplementationClass(implementation.getName());
        activity.setFields(new DynaMap(fields));
        return activity;
    }

    /**
     * Supplies one parameter and three results: a plain token, a JSON document and an XML
     * document.
     */
    private static ExecutionContext context() {
        ExecutionContext context = new ExecutionContext();
        context.setParameter("userId", "42");
        context.setActivityResult("login", "tok-1");
        context.setActivityResult("lookup", "{\"user\":{\"name\":\"Ann\"}}");
        context.setActivityResult("xml", "<r><v>9</v></r>");
        return context;
    }

    @Test
    void restCallResolvesParametersResultsAndJsonExtracts() throws Exception {
        RestAPICallActivity rest = stored(RestAPICallActivity.class, Map.of(
                "method", "post",
                "url", "http://127.0.0.1/users/wf_params[userId]",
                "headers", Map.of("Authorization", "Bearer act_res[login]"),
                "body", "{\"name\":\"extract(act_res[lookup], $.user.name)\"}")).getImplementationObject();
        // act_res[lookup] holds {"user":{"name":"Ann"}}, so $.user.name puts Ann inside the body;
        // the method post comes back upper-cased.
        rest.prepareToProcess(context());
        assertEquals("POST", rest.getMethod());
        assertEquals("http://127.0.0.1/users/42", rest.getUrl());
        assertEquals("Bearer tok-1", rest.getHeaders().get("Authorization"));
        assertEquals("{\"name\":\"Ann\"}", rest.getBody());
    }

    @Test
    void shellCommandKeepsTheTextAroundAnXmlExtract() throws Exception {
        ShellCommandActivity shell = stored(ShellCommandActivity.class, Map.of(
                "executable", "echo", "args", "-n extract(act_res[xml], /r/v) wf_params[missing]end")).getImplementationObject();
        // The missing parameter resolves to empty text, so "wf_params[missing]end" becomes "end"
        // while the spaces around the extract stay.
        shell.prepareToProcess(context());
        assertEquals("echo", shell.getExecutable());
        assertEquals("-n 9 end", shell.getArgs());
    }

    @Test
    void extractOfPlainTextIsRejected() throws Exception {
        ShellCommandActivity shell = stored(ShellCommandActivity.class,
                Map.of("executable", "extract(wf_params[userId], $.a)")).getImplementationObject();
        // userId holds plain 42, so extract on it fails with a message naming the JSON/XML
        // requirement.
        RuntimeException ex = assertThrows(RuntimeException.class, () -> shell.prepareToProcess(context()));
        assertTrue(ex.getMessage().contains("requires JSON/XML"), ex.getMessage());
    }
}
