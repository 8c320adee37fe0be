/*
 * Creates a session attribute for the entity named by the request's "entity" parameter and the
 * record named by its "id" parameter, and returns the resulting SessionInfo. The entity's class
 * name comes from the "common"/"entities" configuration, keyed by that entity name. For a
 * "DeterminingDataSet" request it also moves the caller's lock. It first releases every set the
 * current user has locked, then reloads the requested set by id and locks it for that user. Both
 * of those updates are saved without a version change. Any exception is logged and turned into a
 * single-object error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.config.SessionInfo;
import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

@SuppressWarnings("rawtypes")
public class CreateSessionRoute extends BaseRoute<SessionInfo>  implements DataKeys {

    /**
     * Entity name that triggers the lock hand-over below. The constant is compared first, so a
     * null entity just skips the branch.
     */
    private static final String DETERMINING_DATA_SET = "DeterminingDataSet";

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            Descriptor entities = ConfigurationManager.getInstance().getConfig("common", "entities");
            DataCarrier<String> entityCarrier = params.getDataCarrier("entity");
            String entity = entityCarrier.getValue();
            String entityClass = entities.getString(entity);
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();
            // Spark's session(false) does not create an HTTP session, so a request without one
            // passes null here.
            SessionInfo sessionInfo = SessionManager.getInstance().createSessionAttribute(entityClass, entity, id, request.session(false));

            if (DETERMINING_DATA_SET.equals(entity)) {
                String user = SessionEntityHandler.getCurrentUserName(request);

                //Unlock every data set currently locked by this user
                DataTransport lockParams = DataTransport.init("lockedBy", user);
                // The criteria hold only "lockedBy", so the query matches every data set this user
                // currently holds, whichever one is being opened.
                TaskDelegate<DeterminingDataSet, RetrieveCriteriaTask<DeterminingDataSet>> delegate = OperationFacade.getInstance().retrieveCriteria(lockParams, DeterminingDataSet.class);
                delegate.dispatch();
                EntityList<DeterminingDataSet> result = delegate.getResult().getOutput().getEntities();
                // Unlocking works on the loaded copies, and the update below persists them. An
                // empty list leaves nothing to change.
                result.forEach(DeterminingDataSet::unlockCoverageSet);
                TaskDelegate<DeterminingDataSet, UpdateTask<DeterminingDataSet>> updateDelegate = OperationFacade.getInstance().update(result, DeterminingDataSet.class);
                //Do not change the version for this update
                updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
                // The unlock is dispatched before the reload. This way a requested set that was
                // among those just unlocked is read again and locked on its fresh copy, not on the
                // stale one from the query.
                updateDelegate.dispatch("DeterminingDataSetStraightUpdate", DispatchMode.BLOCK);

                //Reload the requested data set and lock it for this user
                TaskDelegate<DeterminingDataSet, RetrieveIdTask<DeterminingDataSet>> retrDelegate = OperationFacade.getInstance().retrieveId(IdList.put(id), DeterminingDataSet.class).dispatch();
                RetrieveIdTask<DeterminingDataSet> idTask = retrDelegate.getResult();
                DeterminingDataSet dds = idTask.getOutput().getEntity();
                dds.lockCoverageSet(user);
                // The update delegate variable is reused for the second save, which holds only the
                // newly locked set.
                updateDelegate = OperationFacade.getInstance().update(EntityList.put(dds), DeterminingDataSet.class);
                //Do not change the version for this update
                updateDelegate.getTask().getContext().put("ignoreVersionHandler", Boolean.TRUE);
                updateDelegate.dispatch("DeterminingDataSetStraightUpdate", DispatchMode.BLOCK);
            }

            // For every other entity, the session info is the whole result.
            return sessionInfo;
        }
        catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the create session info request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
