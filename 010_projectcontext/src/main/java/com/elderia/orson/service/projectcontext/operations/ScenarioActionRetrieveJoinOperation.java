/*
 * Answers a join request for a scenario's Actions in two lookups. Link entities that reference
 * both the given scenario id and the Action class are retrieved, and the Action id of each link is
 * collected. Those Actions are then loaded by id into the task output. A ProcessingException
 * reaches the result handler with its details; any other exception is handled without them.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Action;
import com.elderia.orson.common.data.entities.Link;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.RetrieveJoinOperation;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class ScenarioActionRetrieveJoinOperation extends RetrieveJoinOperation<Action> {
    @Override
    public void process(RetrieveJoinTask<Action> task) {
        try {
            // A value that is not a String fails this cast and is handled by the generic catch.
            String scenarioId = (String)task.getInput().get("scenarioId");
            //prepare parameters for second level join
            DataTransport params = new DataTransport();
            //pull the scenario referred links
            //We are looking for links that are referring to the joining Entity with reference Id
            //AND where there is an Action entity related to the link
            params.putValue("linkedEntities.Scenario.id", scenarioId);
            params.putValue("linkedEntities.Action.className", Action.class.getCanonicalName());
            List<Action> targetObjects = new ArrayList<>();
            List<Link> links = operations.retrieveCriteria(params, Link.class);
            IdList idList = new IdList();
            for(int i = 0; i < links.size(); i++){
                // Each link was matched on the Action className criterion, so its "Action" entry
                // is read without a null check.
                idList.add(links.get(i).getLinkedEntities().get("Action").getId());
            }
            // With no links, the id lookup is skipped and the output gets the empty list created
            // above.
            if(idList.size() > 0) {
                targetObjects = operations.retrieveId(IdList.put(idList), Action.class);
            }
            task.getOutput().putEntities(targetObjects);
        } catch (ProcessingException ex) {
            InternalLogger.log(this.getClass(), "ActionRetrieveCriteria error.", ex);
            OperationResultHandler.handleException(task, ex);
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ActionRetrieveCriteria error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
