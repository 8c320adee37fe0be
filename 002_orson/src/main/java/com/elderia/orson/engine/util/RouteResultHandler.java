/*
 * Turns task outputs and exceptions into response bodies for Spark routes, setting status 500 on
 * the Response whenever an error is returned and otherwise leaving the status untouched. Exception
 * handlers map to error codes looked up in the "common"/"errors" configuration, and the collection
 * variants wrap the error in an EntityList.
 */
package com.elderia.orson.engine.util;

import com.elderia.orson.common.data.common.ErrorCodes;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.output.DeleteTaskOutput;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;
import com.elderia.orson.common.transport.task.output.ValueSetTaskOutput;

import java.util.Collection;

import org.apache.ignite.IgniteException;
import org.json.JSONObject;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;

import spark.Response;

/**
 * Utility to turn task outputs and exceptions into route responses
 */
public class RouteResultHandler
        implements ErrorCodes {

    private RouteResultHandler() {
    }

    /**
     * When there is no error and no single entity, a plain new Object is returned as the body.
     */
    public static Object handleSingle(EntityTaskOutput result, Response response) {
        Object object = new Object();
        if (result.hasError()) {
            response.status(500);
            object = result.getError();
        } else if (result.single() != null) {
            object = result.single();
        }
        return object;
    }

    public static Object handleSingle(DeleteTaskOutput result, Response response) {
        if (result.hasError()) {
            response.status(500);
            return result.getError();
        } else  {

            // A successful delete is reported as a JSON object holding only the count, for example
            // {"result":3}.
            JSONObject obj = new JSONObject();
            obj.put("result", result.getCount());
            return obj;
        }
    }

    public static <T> Object handleSingle(ValueSetTaskOutput<T> result, Response response) {
        Object object = new Object();
        if (result.hasError()) {
            response.status(500);
            object = result.getError();
        } else if (result.getValueSet() != null) {
            object = result.getValueSet();
        }
        return object;
    }

    public static Collection handleCollection(EntityTaskOutput result, Response response) {
        if (result.hasError()) {
            response.status(500);
            return EntityList.put( new TaskError[]{ result.getError() } );
        } else {
            return result.getEntities();
        }
    }

    /**
     * Overloads are chosen at compile time by the argument's declared type, so an IgniteException
     * passed as a plain Exception reaches the GEN_EX handler instead of COMM_ERROR.
     */
    public static Object handleSingleException(Response response, IgniteException ex) {
        return handleExceptionCode(response, "COMM_ERROR" );
    }

    public static Collection handleCollectionException(Response response, IgniteException ex) {
        return EntityList.put( new TaskError[]{ handleExceptionCode(response, "COMM_ERROR" ) } );
    }

    public static Object handleSingleException(Response response, Exception ex) {
        return handleExceptionCode(response, "GEN_EX" );
    }

    public static Collection handleCollectionException(Response response, Exception ex) {
        return EntityList.put( new TaskError[]{ handleExceptionCode(response, "GEN_EX") } );
    }

    private static TaskError handleExceptionCode(Response response, String errorCodeKey) {
        try {
            // The status is set before the lookup, so the response is 500 whichever error ends up
            // being returned.
            response.status(500);
            final Descriptor<Describable> errors = ConfigurationManager.getInstance().getConfig("common", "errors");
            String errorKey = errorCodeKey;
            TaskError taskError = errors.getConfigFromPath(errorKey, TaskError.class);
            if(taskError == null) {
                // Unknown codes fall back to the GEN_EX entry, and if that entry is also missing,
                // null is returned.
                taskError = errors.getConfigFromPath("GEN_EX", TaskError.class);
            }
            return taskError;
        } catch (Exception ex) {
            // Unable to load error codes.
        }
        // Reached only when loading or reading the error configuration throws.
        return new TaskError("Unspecified error", "NO_CODE");
    }
}
