/*
 * Runs coverage generation for the coverage set named in the API context and returns the refreshed
 * set. The coverage set id and the entity name DeterminingDataSet are added to the request
 * parameters. A ProcessInfo createJoin task is then dispatched in blocking mode, so generation
 * completes before the set is read again. An error flagged on the process output becomes a
 * ProcessingException. The set is then fetched again by the same id and converted to a
 * CoverageSetEntityDTO. Any exception is logged and answered through RouteResultHandler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.CoverageSetEntityDTO;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class APIGenerateCoverageRoute extends BaseAPIRoute<DeterminingDataSet>{

    /**
     * The id comes from the context's coverage set reference, not from the request parameters, and
     * it is read twice: once for the job and once for the reload.
     */
    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            super.validateCredentials(request);
            DataTransport params = super.getParameters(request);

            // add returns the DataTransport, so the chained call puts both id and entity into the
            // same params that are passed to the orchestration.
            params = params.add("id", super.ensureContext(request).getCoverageSetReference().getId()).add("entity", "DeterminingDataSet");
            TaskDelegate<ProcessInfo, CreateJoinTask<ProcessInfo>> generateDelegate = OrchestrationFacade.getInstance().createJoin(params, ProcessInfo.class);
            // DispatchMode.BLOCK waits for the orchestration, so the retrieve below sees the state
            // after generation.
            EntityTaskOutput<ProcessInfo> processInfoOutput = generateDelegate.dispatch(DispatchMode.BLOCK).getResult().getOutput();

            // Checking hasError lets a failed generation return an error response instead of a
            // stale coverage set.
            if(processInfoOutput.hasError()){
                throw new ProcessingException(processInfoOutput.getErrorMessage(), processInfoOutput.getErrorCode());
            }

            TaskDelegate<DeterminingDataSet, RetrieveIdTask<DeterminingDataSet>> retrieveDel = OperationFacade.getInstance().retrieveId(IdList.put(super.ensureContext(request).getCoverageSetReference().getId()), super.getEntityClass());
            RetrieveIdTask<DeterminingDataSet> task = retrieveDel.dispatch().getResult();
            DeterminingDataSet entity = task.getOutput().single();

            // The entity is converted directly with transformObjectTo rather than passed through
            // handleSingle as the other routes do.
            return RouteResultHandler.transformObjectTo(entity, CoverageSetEntityDTO.class);

        } catch (Exception e){
            InternalLogger.log(getClass(), "Error in the generate coverage request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
