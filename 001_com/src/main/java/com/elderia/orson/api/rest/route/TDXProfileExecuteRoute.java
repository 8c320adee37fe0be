/*
 * Runs an uploaded TDX profile as a blocking EXECUTE task for Workflow and returns the execution
 * log text. After credential validation, the multipart "profile" part is written to a uniquely
 * named file in the system temp directory. The task receives that path and the matching log path,
 * along with the database credentials from the API context's parameters and the context's user and
 * password. On an OK status the log file's content becomes the response body; otherwise the task's
 * error message is reported. Both files are deleted in the finally block whatever the outcome.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.api.rest.util.RequestBodytHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.Workflow;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.ExecuteTask;

import java.io.File;
import java.util.UUID;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

/**
 * Handler invoked when a TDX profile execute API 
 * callback is received
 * 
 */
public class TDXProfileExecuteRoute extends BaseAPIRoute<Entity> {

	@Override
	public Object handle(Request request, Response response) throws Exception {
		File dest = null;
		String logFileName = null;
		File temp = FileUtils.getFile(System.getProperty("java.io.tmpdir"));
		if (!temp.exists()) {
			// Created if missing so the multipart config and the profile copy have a directory to
			// write to.
			temp.mkdirs();
		}
		// Jetty needs a MultipartConfigElement under this request attribute to parse multipart
		// bodies, so it must be set before the file part is read.
		request.attribute("org.eclipse.jetty.multipartConfig", new MultipartConfigElement(temp.getAbsolutePath()));
		
        try {
            // If this throws, no file has been written yet, and dest and logFileName are still
            // null for the finally block.
            super.validateCredentials(request);
            //read the DB credentials from the API context
			APIContext context = ensureContext(request);
			BeanMap<Object> additionalParams = context.getParams();
			// A missing dbUser or dbPassword becomes an empty string rather than null.
			String user = additionalParams.getOrDefault("dbUser", "").toString();
			String password = additionalParams.getOrDefault("dbPassword", "").toString();
			HttpServletRequest httpRequest = request.raw();
			Part profile = RequestBodytHandler.extractFilePart(httpRequest, "profile");
			// Both file names share one millisecond-plus-random-id prefix, e.g. 12345_<id>_tdx_profile.xml and
			// 12345_<id>_tdx_execution.log.
			String fileName = temp.getAbsolutePath().concat("/").concat(System.currentTimeMillis() + "_" + UUID.randomUUID() + "_tdx_profile.xml");
			// The log path is derived from the profile path by swapping the suffix. The same name
			// is passed to the task, read on success and deleted in finally.
			logFileName = fileName.replace("_tdx_profile.xml", "_tdx_execution.log");
			//copy the profile to disk
			dest = FileUtils.getFile(fileName);
			FileUtils.copyInputStreamToFile(profile.getInputStream(), dest);
			//dispatch
			TaskDelegate<Workflow, ExecuteTask<Workflow>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE, Workflow.class);
			DataTransport params = DataTransport.init("tdxProfileFileName", fileName)
					.add("tdxExecutionLogFileName", logFileName)
					.add("dbUser", user)
					.add("dbPassword", password)
					.add("tdouser", context.getUser())
					.add("tdopass", context.getPassword());
			delegate.getTask().getInput().setParams(params);
	        ExecuteTask<Workflow> result = delegate.dispatch("ExecuteTDXProfile", DispatchMode.BLOCK).getResult();
	        if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
	        	// Read only after the blocking dispatch reports OK. A missing log file makes this
	        	// throw, and the catch turns that into a GEN_EX error.
	        	return FileUtils.readFileToString(FileUtils.getFile(logFileName));
	        }
	        // On failure the task's error message is reported under GEN_EX.
	        return RouteResultHandler.handleSingleException(response, new RuntimeException(result.getOutput().getError().getMessage()));
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in the TDX profile execution request.", e);
        	return RouteResultHandler.handleSingleException(response, e);
        } finally {
        	//delete the generated files
        	FileUtils.deleteQuietly(dest);
        	if (logFileName != null) {
        		FileUtils.deleteQuietly(FileUtils.getFile(logFileName));
        	}
        }
	}

}
