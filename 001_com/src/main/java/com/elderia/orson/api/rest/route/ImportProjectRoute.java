/*
 * Accepts a multipart project upload, saves it to a fresh temporary directory and runs a blocking
 * import task on the saved path, with the prefix parameter and the caller's user name. The steps
 * must run in order: the multipart config is set before the file part is read, the file is written
 * before its path is handed to the task, and the finally block removes the per-request directory
 * once the task has returned. An OK status yields an empty object; every other outcome is turned
 * into an error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.api.rest.util.RequestBodytHandler;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.util.KeysNormalizer;
import com.elderia.orson.common.transport.dispatching.DelegateBuilder;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.enums.TaskType;
import com.elderia.orson.common.transport.task.ExecuteTask;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;
import org.selnotia.xchangegateway.enums.DispatchMode;

import spark.Request;
import spark.Response;

public class ImportProjectRoute extends BaseRoute<Project> {

	public ImportProjectRoute() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object handle(Request request, Response response) throws Exception {
		File destination = null;
		try {
			// The system temporary directory is both the multipart staging area and the parent of
			// the per-request upload directory.
			File temp = FileUtils.getFile(System.getProperty("java.io.tmpdir"));
			if (!temp.exists()) {
				temp.mkdirs();
			}
			// Jetty reads multipart bodies only when this attribute is set on the request, so it
			// has to come before the part is extracted.
			request.attribute("org.eclipse.jetty.multipartConfig", new MultipartConfigElement(temp.getAbsolutePath()));

			HttpServletRequest httpRequest = request.raw();

			Part filePart = RequestBodytHandler.extractFilePart(httpRequest, "uploadedFile");

			// The client-supplied file name is passed through KeysNormalizer before it becomes
			// part of a path on disk.
			String fileName = KeysNormalizer.fileNameNormalize(filePart.getSubmittedFileName());
			// createTempDirectory gives each request its own directory named with an "import"
			// prefix, so two uploads of the same file name do not overwrite each other.
			File uploadDir = Files.createTempDirectory(temp.toPath(), "import").toFile();
			destination = FileUtils.getFile(uploadDir.getAbsolutePath().concat("/").concat(fileName));
			FileUtils.copyInputStreamToFile(filePart.getInputStream(), destination);

			DataTransport params = getParameters(request);

			// The prefix is read without a presence check, so a request lacking it ends in the
			// catch block with an error response.
			String prefix = params.get("prefix").getValue().toString();

			String path = destination.getAbsolutePath();

			String currentUser = SessionEntityHandler.getCurrentUserName(request);

			TaskDelegate<Project, ExecuteTask<Project>> delegate = DelegateBuilder.createDelegate(TaskType.EXECUTE,
					Project.class);
			// The task gets only the absolute path of the saved copy, not the stream, which is why
			// the file must stay on disk until the dispatch below returns.
			DataTransport importParams = DataTransport.init("importProjectPath", path).add("prefix", prefix)
					.add("currentUser", currentUser);
			delegate.getTask().getInput().setParams(importParams);

			ExecuteTask<Project> result = delegate.dispatch("ImportProject", DispatchMode.BLOCK)
					.getResult();
			if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
				// Success answers with an empty object. Failure reports the task's error message.
				return new Object();
			}
			return RouteResultHandler.handleSingleException(response,
					new RuntimeException(result.getOutput().getError().getMessage()));
		} catch (Exception e) {
			return RouteResultHandler.handleSingleException(response, e);
		} finally {
			if (destination != null) {
				// The copy is needed only while the blocking import runs. It is removed
				// afterwards together with its per-request directory, even when the import fails.
				FileUtils.deleteQuietly(destination.getParentFile());
			}
		}
	}
}
