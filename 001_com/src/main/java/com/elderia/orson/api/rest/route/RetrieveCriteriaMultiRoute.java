/*
 * Serves a paged list search for one entity type. Request parameters and pagination metadata built
 * from the raw servlet request go to the shared OperationFacade, which runs either a criteria
 * search or a like search. The dispatched task's metadata is written to response headers before
 * its output is turned into a collection. A likeByName key in the parameters picks the like search
 * and moves the name value under the key like. Any exception is logged and answered through the
 * collection error handler instead of propagating.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveLikeTask;
import com.elderia.orson.common.transport.task.RetrieveTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.Collection;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveCriteriaMultiRoute<E extends Entity> extends MultiEntityRoute<E> {

    @Override
    public Collection handle(Request request, Response response) throws Exception {
        try{
            DataTransport params = this.getParameters(request);
            TaskMetadata<E> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());

            boolean likeByName = false;
            // Only the presence of likeByName matters, not its value. Both likeByName and name are
            // removed, so neither reaches the like search as an ordinary filter.
            if(params.containsKey("likeByName")){
                String name = (String) params.getValue("name");
                params.remove("likeByName");
                params.remove("name");
                params.add("like", name);
                likeByName = true;
            }

            RetrieveTask<E> task;
            if(!likeByName){
                TaskDelegate<E, RetrieveCriteriaTask<E>> delegate = OperationFacade.getInstance().retrieveCriteria(params, metadata);
                task = delegate.dispatch().getResult();
            }else{
                TaskDelegate<E, RetrieveLikeTask<E>> delegate = OperationFacade.getInstance().retrieveLike(params, metadata);
                task = delegate.dispatch().getResult();
            }

            // Headers are taken from the metadata of the finished task, which began as the
            // pagination metadata built above, and are set before the body is produced.
            this.putHeaders(response, task.getMetadata());
            return RouteResultHandler.handleCollection(task.getOutput(), response);

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve criteria request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
