/*
 * Builds a scenario from a list of data block ids in the request body. The blocks are retrieved,
 * and their project is loaded from the first block's parent id. One action per block is then
 * created and stored, and finally one scenario with a step per block is created and returned.
 * Actions and steps are paired by position, so the stored actions must come back in block order,
 * one for each block. An empty or missing id list returns null without running any task. Any
 * exception becomes a single error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Action;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;
import spark.Response;

/**
 * Creates one scenario with an action and a step for each selected
 * metadata block of the project
 * <p>
 * The actions and steps will be named based off the data block
 */
public class CreateScenarioForMetadataRoute extends BaseRoute<Scenario> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            ArrayList<String> blockIds = ClassLoadUtil.bindString(request.body(), ArrayList.class);
            // A null or empty id list ends the request here with a null body, before any retrieval
            // or create task runs.
            if (blockIds == null || blockIds.isEmpty()) {
                return null;
            }

            TaskDelegate<DataBlock, RetrieveIdTask<DataBlock>> blockDelegate = OperationFacade.getInstance().retrieveId(blockIds, DataBlock.class);
            blockDelegate.dispatch();
            EntityList<DataBlock> blocks = blockDelegate.getResult().getOutput().getEntities();

            //project
            TaskDelegate<Project, RetrieveIdTask<Project>> prjDelegate = OperationFacade.getInstance().retrieveId(IdList.put(blocks.get(0).getParentId()), Project.class);
            prjDelegate.dispatch();
            Project project = prjDelegate.getResult().getOutput().single();

            //actions
            List<Action> actions = createActions(project, blocks);

            //scenario & scenario steps
            return createScenario(project, blocks, actions);
        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

    private Scenario createScenario(Project project, EntityList<DataBlock> blocks, List<Action> actions) throws ObjectNotFoundException {
        // Falls back to the project name plus "_scenario" when the default name is not valid; for
        // example, project "Alpha" gives "Alpha_scenario".
        String name = project.getDefaultScenarioName();
        if (!FormatUtils.isValid(name)) {
            name = project.getName() + "_scenario";
        }
        Scenario scenario = new Scenario(name, new EntityReference<>(project));

        List<ScenarioStep> steps = new ArrayList<>();
        // Index i pairs block i with action i, which is correct only while the created actions
        // list has the same length and order as blocks.
        for (int i = 0; i < blocks.size(); i++) {
            DataBlock block = blocks.get(i);
            Action action = actions.get(i);
            // For example, block "orders_metadata" gives step "orders_step". replace changes every
            // occurrence, and a name without "_metadata" is used unchanged.
            String stepName = block.getName().replace("_metadata", "_step");

            ScenarioStep step = new ScenarioStep(action, block);
            step.setName(stepName);
            steps.add(step);
        }
        scenario.setSequence(steps);

        TaskDelegate<Scenario, CreateTask<Scenario>> scDelegate = OperationFacade.getInstance().create(EntityList.put(scenario), Scenario.class);
        scDelegate.dispatch();
        // The stored scenario from the create task output is what handle returns as the response
        // body.
        return scDelegate.getResult().getOutput().single();
    }

    private List<Action> createActions(Project project, EntityList<DataBlock> blocks) throws ObjectNotFoundException {
        List<Action> result = new ArrayList<>();
        for (DataBlock block : blocks) {
            // For example, "orders_metadata" gives action "orders_action", matching the step name
            // built for the same block.
            String actionName = block.getName().replace("_metadata", "_action");
            Action action = new Action(actionName, project, block);
            result.add(action);
        }

        // All actions are created in one task, before the scenario, so the steps can point to
        // stored actions.
        TaskDelegate<Action, CreateTask<Action>> actDelegate = OperationFacade.getInstance().create(result, Action.class);
        actDelegate.dispatch();
        // The task's created actions are returned instead of the list, so the steps reference the
        // stored actions.
        return actDelegate.getResult().getOutput().getEntities();
    }
}
