/*
 * Streams a project export to the client as a binary .prj attachment. It fetches the project by
 * the id parameter and dispatches a blocking DownloadProject execute task with the request
 * parameters. It then reads the file named after the project from the system temp directory into
 * memory, deletes that file, and writes the bytes to the raw servlet output stream. The handler
 * returns null because the body has already been sent. Errors become a standard error response and
 * are not logged here.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.io.File;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class DownloadProjectRoute extends BaseRoute<Project> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = this.getParameters(request);

            //Retrieve project by ID
            TaskDelegate<Project, RetrieveIdTask<Project>> delegate = OperationFacade.getInstance().retrieveId(IdList.put(params.get("id").getValue().toString()), Project.class);
            RetrieveIdTask<Project> task = delegate.dispatch().getResult();
            Project project = task.getOutput().getEntity();

            //Dispatch the export command
            TaskDelegate<Project, ExecuteTask<Project>> execDelegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, Project.class);
            execDelegate.getTask().getInput().setParams(params);
            // DispatchMode.BLOCK makes the call wait for the task, so the status check and the
            // file read below see the finished task.
            ExecuteTask<Project> result = execDelegate.dispatch("DownloadProject", DispatchMode.BLOCK).getResult();

            if(!result.getOutput().getStatus().equals(TaskStatus.OK)){
                throw new ProcessingException("PROC_EX", "ERROR while downloading project: " + result.getOutput().getError().getMessage());
            }

            //Get the binary project
            response.type("application/octet-stream");
            response.header("Content-disposition", "attachment; filename=\"" + project.getName() + ".prj\"");

            // The path is the temp directory plus the project name plus .prj; for example, a
            // project named Alpha gives <tmpdir>/Alpha.prj.
            File export = FileUtils.getFile(System.getProperty("java.io.tmpdir") + "/" + project.getName() + ".prj");
            byte[] content = FileUtils.readFileToByteArray(export);
            // The file is removed right after it is read, so each download depends on a new export
            // task run.
            FileUtils.deleteQuietly(export);

            OutputStream os = response.raw().getOutputStream();
            os.write(content);
            os.flush();
            os.close();

            return null;
        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
