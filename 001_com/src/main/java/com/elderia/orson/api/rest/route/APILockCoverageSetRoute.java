/*
 * Locks one coverage set for the calling user after releasing every set that user currently holds.
 * The route first retrieves all DeterminingDataSet entities whose lockedBy equals the context
 * user. It calls unlockCoverageSet on each and pushes them through the
 * DeterminingDataSetStraightUpdate handler in blocking mode. Only then does it load the target set
 * by the id parameter. It rejects the request if the target is missing or still locked. Otherwise
 * it locks the target for the user, saves it the same way, and returns the saved set as a
 * CoverageSetEntityDTO. Both updates put ignoreVersionHandler into the task context. Failures at
 * any step are logged and answered through RouteResultHandler.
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
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class APILockCoverageSetRoute extends BaseAPIRoute<DeterminingDataSet> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            super.validateCredentials(request);
            DataTransport params = super.getParameters(request);
            // The id is read from the DataCarrier for the id parameter.
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();

            // Criteria match on lockedBy equal to the current user. An empty result makes the
            // release step an update of an empty list.
            DataTransport lockedCoverageParams = DataTransport.init("lockedBy", super.ensureContext(request).getUser());
            TaskDelegate<DeterminingDataSet, RetrieveCriteriaTask<DeterminingDataSet>> delegate = OperationFacade.getInstance().retrieveCriteria(lockedCoverageParams, DeterminingDataSet.class);
            RetrieveCriteriaTask<DeterminingDataSet> criteriaTask = delegate.dispatch().getResult();

            EntityList<DeterminingDataSet> coverageList = criteriaTask.getOutput().getEntities();
            coverageList.forEach(DeterminingDataSet::unlockCoverageSet);
            TaskDelegate<DeterminingDataSet, UpdateTask<DeterminingDataSet>> updateDelegate = OperationFacade.getInstance().update(coverageList, DeterminingDataSet.class);
            // Both updates set ignoreVersionHandler in the task context and go to the named
            // DeterminingDataSetStraightUpdate handler rather than the default update.
            updateDelegate.getTask().getContext().put("ignoreVersionHandler", true);
            // BLOCK waits for the release to finish. The target is loaded afterwards, so it
            // reflects whatever that release changed.
            updateDelegate.dispatch("DeterminingDataSetStraightUpdate", DispatchMode.BLOCK);

            TaskDelegate<DeterminingDataSet, RetrieveIdTask<DeterminingDataSet>> retrieveDel = OperationFacade.getInstance().retrieveId(IdList.put(id), super.getEntityClass());
            RetrieveIdTask<DeterminingDataSet> task = retrieveDel.dispatch().getResult();
            DeterminingDataSet entity = task.getOutput().single();

            // A lookup that yields no valid entity is reported with the requested id in the
            // message.
            if (!FormatUtils.isValid(entity)) {
                throw new RuntimeException("Coverage with id = " + id + " not found.");
            } else {
                // Boolean.TRUE.equals treats a null lock flag as unlocked, so only an explicit
                // true raises the "already locked" error.
                if (Boolean.TRUE.equals(entity.getCoverageLocked())) {
                    throw new RuntimeException("Coverage set is already locked by " + entity.getLockedBy());
                }

                // The lock is recorded for the context user, the same value used as lockedBy in
                // the release query.
                entity.lockCoverageSet(super.ensureContext(request).getUser());

                updateDelegate = OperationFacade.getInstance().update(EntityList.put(entity), DeterminingDataSet.class);
                updateDelegate.getTask().getContext().put("ignoreVersionHandler", true);
                updateDelegate.dispatch("DeterminingDataSetStraightUpdate", DispatchMode.BLOCK);

                // updateDelegate now points to the second update. Its result is read after the
                // blocking dispatch, so the returned DTO is the saved, locked set.
                return RouteResultHandler.handleSingle(updateDelegate.getResult().getOutput(),response , CoverageSetEntityDTO.class, super.ensureContext(request));
            }

        } catch (Exception e){
            InternalLogger.log(getClass(), "Error in the coverage set lock request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
