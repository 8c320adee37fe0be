/*
 * Reports assembly progress for the DataGeneration whose id is the request's "id" parameter. It
 * finds the DataGenerationInfo whose parent id matches and returns that record's progress,
 * generated and total counters as a DataAssemblyProgress. When no record matches, all three are
 * zero. Exceptions become a single-object error response without logging.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataAssemblyProgress;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import spark.Request;
import spark.Response;

public class DataAssemblyProgressRoute extends BaseRoute<Long> {

    @Override
    public Object handle(final Request request, final Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            String id = params.get("id").getValue().toString();
            // The request parameters are replaced, so "parent.id" is the only criterion and other
            // request parameters are not used as filters.
            params = DataTransport.init("parent.id", id);

            TaskDelegate<DataGenerationInfo, RetrieveCriteriaTask<DataGenerationInfo>> delegate =
                    OperationFacade.getInstance().retrieveCriteria(params, DataGenerationInfo.class);
            // single() gives one DataGenerationInfo for the parent, and null is handled just
            // below.
            DataGenerationInfo dataGenerationInfo = delegate.dispatch().getResult().getOutput().single();

            if (dataGenerationInfo == null) {
                // No info record yet reads as nothing done, so progress, generated and total are
                // all 0.
                return new DataAssemblyProgress(0L, 0L, 0L);
            }
            else {
                return new DataAssemblyProgress(dataGenerationInfo.getProgress(),
                        dataGenerationInfo.getGenerated(),
                        dataGenerationInfo.getTotal());
            }
        }
        catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
