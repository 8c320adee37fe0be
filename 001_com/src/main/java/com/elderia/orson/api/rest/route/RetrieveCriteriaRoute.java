/*
 * Answers a single-object criteria lookup. Parameters are read from the request, any index key is
 * dropped, and a likeByName key switches to a like search on the name value. The result of the
 * shared TaskOperations call is returned as it is. Errors are logged and handed to the
 * single-object error handler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.TaskMetadata;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveCriteriaRoute<E extends Entity> extends EntityRoute<E> {

	/**
	 * One instance is shared by every request handled by this class; the project access subclass
	 * declares its own static field of the same name.
	 */
	private static TaskOperations operations = new TaskOperations();

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try{
            boolean likeByName = false;
        	DataTransport params = this.getParameters(request);
            // index is removed before the query so that it is never sent as a search criterion.
            if(params != null && params.containsKey("index")) {
            	params.remove("index");
            }
            // The same rewrite as in the multi-object criteria route: name becomes like, and both
            // flag and name are dropped.
            if(params.containsKey("likeByName")){
                String name = (String) params.getValue("name");
                params.remove("likeByName");
                params.remove("name");
                params.add("like", name);
                likeByName = true;
            }
            TaskMetadata<E> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());
			return likeByName ? operations.retrieveLike(params, metadata) : operations.retrieveCriteria(params, metadata);

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve criteria request single object.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
