/*
 * Handles an API update of one entity: after the caller's credentials are checked, the entity is
 * bound from the request, the stored copy is loaded by ID and the request's non-null fields are
 * laid over it. The merged entity then gets its parent and history fields, is validated and
 * permission-checked, and goes out in one update task. A request can therefore carry only the
 * fields it changes. Any failure is logged and turned into a single-entity error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.serialization.DeserializeUtil;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import java.util.Arrays;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.SerializeUtil;

import spark.Request;
import spark.Response;

public class UpdateAPIRoute<E extends Entity> extends BaseAPIRoute<E> {

    /**
     * Fields never taken from the request during merge, so identity, naming, parent and audit
     * values always come from the stored entity; parent and history are then set by enforceParent
     * and enforceHistoryColumns.
     */
    private static List<String> IGNORED_FIELDS = Arrays.asList("id", "name", "versionId", "internalVersion", "version", "uniqueName", "uniqueKey", "parent", "uniquePath", "createdDate", "createdBy", "lastUpdatedDate", "lastUpdatedBy");

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // Runs first, and through ensureContext it parses and caches the API context on the
            // request, which every later step reuses.
            super.validateCredentials(request);
            DataTransport params = super.getParameters(request);
            E entity = super.bindEntity(request);
            // The bound entity must carry an ID of an existing entity; otherwise this throws
            // before anything is written.
            E previous = retrieveEntity(entity.getId());
            E toUpdate = merge(entity, previous);
            super.enforceParent(request, toUpdate);
            super.enforceHistoryColumns(request, toUpdate);
            super.validate(toUpdate, request);
            super.checkPermissions(toUpdate, request);
            TaskDelegate<E, UpdateTask<E>> delegate = OperationFacade.getInstance().update(EntityList.put(toUpdate), getEntityClass());
            delegate.getTask().getInput().setParams(params);
            delegate.dispatch();
            // The return type is loaded by class name from the route configuration on each call;
            // an unknown name throws and ends in the error response.
            Class returnType = Class.forName(config.getRequestDef().getReturnType());
            EntityTaskOutput<E> output = delegate.getResult().getOutput();
            return RouteResultHandler.handleSingle(output, response, returnType, ensureContext(request));
        } catch (Exception e) {
            InternalLogger.log(this.getClass(), "Error in the update single request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

    /**
     * Loads the stored entity with a retrieve-by-ID task, throwing when the ID is not valid or no
     * valid entity comes back, so the caller always gets a usable entity.
     */
    private E retrieveEntity(String id) throws ObjectNotFoundException {
        if (! FormatUtils.isValid(id)) { throw new RuntimeException("Entity ID not found in request."); }

        TaskDelegate<E, RetrieveIdTask<E>> delegate = OperationFacade.getInstance().retrieveId(IdList.put(id), getEntityClass());
        delegate.dispatch();

        E entity = delegate.getResult().getOutput().single();
        if (FormatUtils.isValid(entity)) {
            return entity;
        } else {
            throw new RuntimeException("Entity with ID = " + id + " not found.");
        }

    }

    /**
     * Both entities become property maps, and the stored map is updated and read back as a new
     * entity. Example: stored {name:"A", status:"open", note:"x"} with request {name:"B",
     * status:"closed", note:null} gives {name:"A", status:"closed", note:"x"}. Name is protected
     * and null is skipped, so a field cannot be cleared through this route.
     */
    private E merge(E entity, E previous) {
        BeanMap<Object> requestMap = new BeanMap<>();
        BeanMap<Object> prevMap = new BeanMap<>();
        SerializeUtil.objectToMap(entity, requestMap, getEntityClass());
        SerializeUtil.objectToMap(previous, prevMap, getEntityClass());

        // copy non-null request values over the stored entity, except for protected fields
        for (String key: requestMap.keySet()) {
            if (! IGNORED_FIELDS.contains(key)) {
                Object value = requestMap.get(key);
                if (value != null) {
                    prevMap.put(key, value);
                }
            }
        }

        return DeserializeUtil.mapToObject(prevMap, getEntityClass());
    }

}
