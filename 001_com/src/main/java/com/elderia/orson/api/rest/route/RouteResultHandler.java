/*
 * Converts task outputs and exceptions into values a Spark route can return, and sets the HTTP
 * status to the server-error code whenever a failure is reported. Single-result overloads return
 * the entity, the value set, the deleted count or the task's error. Collection overloads return
 * the entity list, or an EntityList wrapping one TaskError. The transforming variants use
 * reflection to find a constructor of the target class that takes the entity, optionally with an
 * APIContext. When neither constructor exists they fall back to the untransformed result.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.common.ErrorCodes;
import com.elderia.orson.common.data.common.HTTPKeys;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.output.DeleteTaskOutput;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;
import com.elderia.orson.common.transport.task.output.ValueSetTaskOutput;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;

import spark.Response;

public class RouteResultHandler implements ErrorCodes {
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private RouteResultHandler() {
		
	}
	
	public static Object handleSingle(EntityTaskOutput result, Response response) {
        // A plain Object is returned when the output has neither an error nor a single entity.
        Object object = new Object();
        if (result.hasError()) {
        	response.status(HTTPKeys.SERVER_ERROR);
        	object = result.getError();
        } else if (result.single() != null) {
            object = result.single();
        }
        return object;
	}
	
	public static Object handleSingle(EntityTaskOutput result, Response response, Class<?> transformTo, APIContext context) throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        Object object = new Object();
        if (result.hasError()) {
        	response.status(HTTPKeys.SERVER_ERROR);
        	object = result.getError();
        } else if (result.single() != null) {
            object = result.single();
            boolean withContext = false;
            Constructor<?> ctor;
            try {
            	// Tries a one-argument constructor taking the entity's runtime class first, e.g. a
            	// view class with a constructor taking Workflow for a Workflow entity. Only if
            	// that is absent is the (entity, APIContext) form tried. If both are missing, the
            	// untransformed overload handles the output.
            	ctor = transformTo.getConstructor(object.getClass());
            } catch (NoSuchMethodException ex) {
            	//try assuming a context is part of the ctor
            	try {
            		withContext = true;
            		ctor = transformTo.getConstructor(object.getClass(), APIContext.class);
            	} catch (Exception exx) {
            		//last resort bypass the transform
            		return handleSingle(result, response);
            	}
            }
            // Failures thrown by the constructor itself, such as InvocationTargetException,
            // propagate to the caller as declared in the signature.
            object = withContext ? ctor.newInstance(object, context) : ctor.newInstance(object);
        }
        return object;
	}
	
	/**
	 * Requires a public constructor whose parameter type is exactly the object's runtime class.
	 * Otherwise getConstructor throws NoSuchMethodException, and there is no context fallback
	 * here.
	 */
	public static Object transformObjectTo(Object object, Class<?> transformTo) throws Exception {
    	Constructor<?> ctor = transformTo.getConstructor(object.getClass());
        return ctor.newInstance(object);
	}
	
	public static Object handleSingle(DeleteTaskOutput result, Response response) {
        if (result.hasError()) {
        	response.status(HTTPKeys.SERVER_ERROR);
            return result.getError();
        }
        //only the number of entities deleted returned
        JSONObject obj = new JSONObject();
        // A delete of three entities yields {"result":3}.
        obj.put("result", result.getCount());
        return obj;
	}
	
	public static <T> Object handleSingle(ValueSetTaskOutput<T> result, Response response) {
        Object object = new Object();
        if (result.hasError()) {
        	response.status(HTTPKeys.SERVER_ERROR);
        	object = result.getError();
        } else if (result.getValueSet() != null) {
            object = result.getValueSet();
        }
        return object;
	}
	
	public static Collection handleCollection(EntityTaskOutput result, Response response, Class<?> transformTo, APIContext context) throws Exception {
        if (result.hasError()) {
        	response.status(HTTPKeys.SERVER_ERROR);
            final TaskError[] errArray = new TaskError[] {result.getError()};
            return EntityList.put(errArray);
        }
        EntityList<?> output = result.getEntities();
        if (!output.isEmpty()) {
            final Entity object = result.single();
            boolean withContext = false;
            Constructor<?> ctor;
            try {
            	// The constructor is resolved once, from the class of result.single(), and reused
            	// for every element of the list.
            	ctor = transformTo.getConstructor(object.getClass());
            } catch (NoSuchMethodException ex) {
            	//try assuming a context is part of the ctor
            	try {
            		ctor = transformTo.getConstructor(object.getClass(), APIContext.class);
            		withContext = true;
            	} catch (Exception exx) {
            		//last resort bypass the transform
            		return handleCollection(result, response);
            	}
            }
            final Constructor<?> finalCtor = ctor;
            final boolean finalWithContext = withContext;
            return output.stream()
            		.map(e -> {
    					try {
    						// Constructors throw checked exceptions, which a stream lambda cannot
    						// rethrow, so they are wrapped in RuntimeException and escape the
    						// collect call.
    						return finalWithContext ? finalCtor.newInstance(e, context) : finalCtor.newInstance(e);
						} catch (Exception e1) {
							throw new RuntimeException(e1);
						}
            		})
            		.collect(Collectors.toList());
        }
        // An empty list is returned as is, without any transform.
        return output;
	}

	public static Collection handleCollection(EntityTaskOutput result, Response response) {
        if (result.hasError()) {
        	response.status(HTTPKeys.SERVER_ERROR);
            final TaskError[] errArray = new TaskError[] {result.getError()};
            return EntityList.put(errArray);
        }
        return result.getEntities();
	}

	public static Object handleSingleException(Response response, ProcessingException ex) {
		// Keeps the exception's own error code, unlike the Exception overload below. Java picks
		// the overload from the static type, so a catch block declaring Exception reaches the
		// GEN_EX version even when it holds a ProcessingException.
		return handleExceptionCode(response, ex.getCode(), ex.getMessage());
	}

	public static Collection handleCollectionException(Response response, ProcessingException ex) {
        return EntityList.put(new TaskError[] {handleExceptionCode(response, ex.getCode(), ex.getMessage())});
	}

	public static Object handleSingleException(Response response, Exception ex) {
		// A failure passed with static type Exception is reported under the generic code GEN_EX,
		// with the exception's message.
		return handleExceptionCode(response, "GEN_EX", ex.getMessage());
	}

	public static Collection handleCollectionException(Response response, Exception ex) {
        return EntityList.put(new TaskError[] {handleExceptionCode(response, "GEN_EX", ex.getMessage())});
	}

    private static TaskError handleExceptionCode(Response response, String errorCodeKey) {
        try {
            response.status(HTTPKeys.SERVER_ERROR);
            Descriptor<Describable> errors = ConfigurationManager.getInstance().getConfig("common", "errors");
            TaskError taskError = errors.getConfigFromPath(errorCodeKey, TaskError.class);
            if (taskError == null) {
                //fallback to generic code
                taskError = errors.getConfigFromPath("GEN_EX", TaskError.class);
            }
            return taskError;
        } catch (Exception ex) {
            return new TaskError("General error", "NO_CODE");
        }
    }

    /**
     * Sets the server-error status as a side effect and builds the TaskError from the given
     * message and code. If anything throws, a fixed "General error" / "NO_CODE" error is returned
     * instead.
     */
    private static TaskError handleExceptionCode(Response response, String errorCodeKey, String errorMessage) {
        try {
            response.status(HTTPKeys.SERVER_ERROR);
            return new TaskError(errorMessage, errorCodeKey);
        } catch (Exception ex) {
            return new TaskError("General error", "NO_CODE");
        }
    }

}
