/*
 * Unlocks a coverage set for the user who holds its lock, and returns the saved set as a
 * coverage-set DTO. The flow loads the set by the request's "id", checks that it exists, is locked
 * and is locked by the caller, and clears the lock on the entity. It then saves the entity with a
 * blocking update. Any failure is logged and turned into an error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.CoverageSetEntityDTO;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class APIUnlockCoverageSetRoute extends BaseAPIRoute<DeterminingDataSet> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            super.validateCredentials(request);
            final DataTransport params = super.getParameters(request);
            final DataCarrier<String> idCarrier = params.getDataCarrier("id");
            final String id = idCarrier.getValue();
            TaskDelegate<DeterminingDataSet, RetrieveIdTask<DeterminingDataSet>> retrieveDel = OperationFacade.getInstance().retrieveId(IdList.put(id), getEntityClass());
            // The retrieve-by-id task is given a single id, so its output is read as a single
            // entity.
            DeterminingDataSet entity = retrieveDel.dispatch().getResult().getOutput().single();
            if (!FormatUtils.isValid(entity)){
                throw new RuntimeException("Coverage with id = " + id + " not found.");
            }
            // Comparing against Boolean.TRUE makes a null lock flag count as unlocked instead of
            // throwing on unboxing.
            if (!Boolean.TRUE.equals(entity.getCoverageLocked())) {
                throw new RuntimeException("Coverage set is not locked.");
            }
            // Only the user recorded as the locker may unlock; anyone else gets an error that
            // names the current locker.
            if (!ensureContext(request).getUser().equals(entity.getLockedBy())) {
                throw new RuntimeException(entity.getLockedBy() + " has locked this coverage.");
            }
            entity.unlockCoverageSet();
            TaskDelegate<DeterminingDataSet, UpdateTask<DeterminingDataSet>> updateDelegate = OperationFacade.getInstance()
                    .update(EntityList.put(entity),
                            DeterminingDataSet.class);
            // The flag goes into the task context before dispatch so that the dispatched update
            // can see it.
            updateDelegate.getTask().getContext().put("ignoreVersionHandler", true);
            // The update runs through the named "DeterminingDataSetStraightUpdate" handler in
            // blocking mode, so the result is ready on the next line.
            updateDelegate.dispatch("DeterminingDataSetStraightUpdate", DispatchMode.BLOCK);
            return RouteResultHandler.handleSingle(updateDelegate.getResult().getOutput(),
                    response, CoverageSetEntityDTO.class, ensureContext(request));

        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the coverage set lock request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
