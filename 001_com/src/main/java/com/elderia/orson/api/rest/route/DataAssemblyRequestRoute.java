/*
 * Launches data assembly for a work set named by project name, project version, work set name and
 * work set version. It first looks up the matching DataGeneration by criteria. It then dispatches
 * a ProcessInfo create-join carrying the work set's id, a timeout and the current user name. On
 * success it returns the looked-up work set. A missing work set, a task error or any other
 * exception becomes a single-object error response through the catch.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.ProcessInfo;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import spark.Request;
import spark.Response;

public class DataAssemblyRequestRoute extends BaseRoute<DataGeneration> {

    /**
     * Lowercase request keys, mapped below onto the criteria fields "parent.name",
     * "parent.version", "name" and "version".
     */
    private static final String PROJECT_NAME = "projectname";
    private static final String PROJECT_VERSION = "projectversion";
    private static final String WORKSET_NAME = "worksetname";
    private static final String WORKSET_VERSION = "worksetversion";

    @Override
    public Object handle(final Request request, final Response response) throws Exception {
        try {
            DataTransport params = getParameters(request);
            // All four identifiers are required, and each value is taken through toString().
            String projectName = params.get(PROJECT_NAME).getValue().toString();
            String projectVersion = params.get(PROJECT_VERSION).getValue().toString();
            String workSetName = params.get(WORKSET_NAME).getValue().toString();
            String workSetVersion = params.get(WORKSET_VERSION).getValue().toString();
            // The raw DataCarrier lets the optional timeout be read whatever its value type.
            DataCarrier timeoutCarrier = params.get("timeout");
            // The default is the string "15". It is passed on as text and never parsed here.
            String timeout = "15";
            if (null != timeoutCarrier) {
                timeout = timeoutCarrier.getValue().toString();
            }

            // The parameters are rebuilt, so only these four fields filter the work set lookup.
            params = DataTransport.init("parent.name", projectName).add("parent.version", projectVersion)
                    .add("name", workSetName).add("version", workSetVersion);

            TaskDelegate<DataGeneration, RetrieveCriteriaTask<DataGeneration>> delegate =
                    OperationFacade.getInstance().retrieveCriteria(params, DataGeneration.class);

            // Exactly one work set is expected, and null means no match.
            DataGeneration workSet = delegate.dispatch().getResult().getOutput().single();

            if (null == workSet) {
                // This RuntimeException is caught below and reported through the same error
                // response as other failures.
                throw new RuntimeException("WorkSet not found");
            }

            // The entity is fixed to "DataGeneration" and the user comes from the request, so the
            // caller cannot set either through parameters.
            params = DataTransport.init("entity", "DataGeneration").add("id", workSet.getId())
                    .add("timeout", timeout).add("currentUser", SessionEntityHandler.getCurrentUserName(request));

            TaskDelegate<ProcessInfo, CreateJoinTask<ProcessInfo>> assemblyDelegate =
                    OrchestrationFacade.getInstance().createJoin(params, ProcessInfo.class);

            final EntityTaskOutput result = assemblyDelegate.dispatch().getResult().getOutput();
            if (result.hasError()) {
                // Carries the task's own message into the error response built by the
                // catch below.
                throw new ProcessingException(result.getErrorCode(), result.getErrorMessage());
            }
            else {
                // The response is the work set found before the launch, not the create-join
                // output.
                return workSet;
            }
        }
        catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

}
