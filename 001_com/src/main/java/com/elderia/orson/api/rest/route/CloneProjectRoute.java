/*
 * Handles a request to clone a project. The project id and a name prefix are read from the JSON
 * body, the session's current user name is added, and the "CloneProject" execute task is run with
 * DispatchMode.BLOCK. A successful task gives a null body. A failed task's error message is cut to
 * the text after its last ": " and reported through RouteResultHandler, as is any exception raised
 * while parsing or dispatching.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.ProjectHierarchyTree;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.ExecuteTask;

import org.json.JSONObject;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class CloneProjectRoute extends BaseRoute<Project> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        ProjectHierarchyTree tree = null;
        try {
            JSONObject params = new JSONObject(request.body());
            // org.json's getString throws when "id" or "prefix" is missing or not a string, so a
            // malformed body ends in the catch block below.
            String id = params.getString("id");
            String prefix = params.getString("prefix");

            DataTransport cloneParams = DataTransport.init("id", id)
                    .add("prefix", prefix)
                    .add("currentUser", SessionEntityHandler.getCurrentUserName(request));

            TaskDelegate<Project, ExecuteTask<Project>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, Project.class);
            delegate.getTask().getInput().setParams(cloneParams);
            // The result is read as soon as dispatch returns, which is why the task is dispatched
            // with DispatchMode.BLOCK.
            ExecuteTask<Project> result = delegate.dispatch("CloneProject", DispatchMode.BLOCK).getResult();

            if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
                return null;
            } else {
                String error = result.getOutput().getError().getMessage();
                // Only the text after the last ": " is kept. For example, "x: y: Name taken"
                // becomes "Name taken", and a message without ": " passes unchanged.
                error = error.contains(": ") ? error.substring(error.lastIndexOf(": ") + 2) : error;
                return RouteResultHandler.handleSingleException(response, new RuntimeException(error));
            }
        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
