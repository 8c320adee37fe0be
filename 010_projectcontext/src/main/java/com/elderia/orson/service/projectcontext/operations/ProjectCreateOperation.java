/*
 * Creates a project on behalf of a user: the user comes from the "currentUser" input parameter, or
 * the task context if that parameter is absent. It then runs the project limit check, delegates to
 * the generic create, and assigns the created projects to that user. ProcessingException is passed
 * on to the result handler, while other failures are reported without the exception.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.CreateOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.service.projectcontext.access.ProjectAccessCheck;
import com.elderia.orson.service.projectcontext.handler.ProjectLimitHandler;

import org.selnotia.baseutils.util.InternalLogger;

public class ProjectCreateOperation
        extends CreateOperation<Project> {

    private TaskOperations operations = new TaskOperations();

    @Override
    public void process(CreateTask<Project> task) {

        DataCarrier carrier = task.getInput().getParams().get("currentUser");
        String user = carrier == null ?
                task.getContext().getString("currentUser")
                :
                carrier.getValue().toString();

        // Removed before super.process so it is not treated as a field of the new project.
        task.getInput().getParams().remove("currentUser");

        try {

            ProjectLimitHandler handler = new ProjectLimitHandler();
            // If this check throws, super.process is never reached and nothing is created.
            handler.handle();

            super.process(task);

            // Runs only after a successful create, using the entities in the task output.
            ProjectAccessCheck.assignToUser(task.getOutput().getEntities(), operations, user);

        } catch (ProcessingException ex) {
            InternalLogger.log(this.getClass(), "ProjectCreateOperation error.", ex);
            OperationResultHandler.handleException(task, ex);
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ProjectCreateOperation error.", ex);
            OperationResultHandler.handleException(task);
        }
    }
}
