/*
 * Registers a file already staged in the local "temp" folder as a file stream of a project, then
 * answers with the stored file's metadata. handle resolves the staged file from the fileId path
 * parameter, looks up the project by name and version, fills a FileStream from the JSON body,
 * optionally binds it to a versioned data block, builds a download URL from the routing
 * configuration and dispatches the create. It then attaches the id of the project's data block
 * with the given name to the returned metadata. Every exception is logged and turned into a single
 * error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.config.RouteConfig;
import com.elderia.orson.api.rest.config.RoutingConfig;
import com.elderia.orson.common.data.common.HTTPKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.FileMetaData;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.enums.DataScopeType;
import com.elderia.orson.common.data.exception.EntityException;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.HashingHandler;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.URIComposer;

import spark.Request;
import spark.Response;

public class MetadataUploadIntegrationRoute extends CreateRoute<FileStream> implements HTTPKeys {

	public MetadataUploadIntegrationRoute() {
		super();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object handle(Request request, Response response) throws Exception {
		try {
			String projectName = request.params("projectName");
			String projectVersion = request.params("projectVersion");
			String fileId = request.params("fileId");

			// "temp" is a relative path, so it resolves against the process working directory.
			File tempFolder = FileUtils.getFile("temp");
			File file = FileUtils.getFile(tempFolder, fileId);

			// Three conditions reject the id: no file object, a canonical path outside the temp
			// folder, or no file at that location.
			if (file == null || !isInsideFolder(tempFolder, file) || !file.exists()) {
				throw new ProcessingException("ERROR - File with id".concat(fileId).concat("is not present in temp folder."));
			}
			
			DataTransport projectParams = DataTransport.init("name", projectName);
			projectParams.putValue("version", projectVersion);
			TaskDelegate<Project, RetrieveCriteriaTask<Project>> projectDelegate = OperationFacade.getInstance()
					.retrieveCriteria(projectParams, Project.class);
			// The project must match both name and version; no match raises an EntityException for
			// Project.
			Project project = (Project) ((RetrieveCriteriaTask) projectDelegate.dispatch().getResult()).getOutput()
					.single();
			if (project == null) {
				throw new EntityException(Project.class);
			}
			// dataBlockName and fileName are read with getString, which throws JSONException when
			// either is missing, so such a body ends in the generic catch.
			JSONObject obj = new JSONObject(request.body());
			String dataBlockName = obj.getString("dataBlockName");
			String fileName = obj.getString("fileName");

			FileStream fileStream = new FileStream();
			fileStream.setParent(new EntityReference<Project>(project));
			fileStream.setFileType(DataScopeType.FLAT_ENTITY);
			fileStream.getParent().setTopId(project.getId());
			fileStream.setFileName(fileName);
			fileStream.setName(fileName);
			fileStream.setExtension(FormatUtils.getFormat(fileName));
			// The MD5 hash is computed from the staged file on disk, not from anything in the
			// request body.
			fileStream.setFileHash(HashingHandler.hashMD5(file));
			fileStream.setDataBlockName(dataBlockName);
			
			// A data block version is optional; when given, the block with that name and version
			// must exist, otherwise the request fails with an EntityException before anything is
			// created.
			if(obj.has("dataBlockVersion")) {
				DataTransport dataBlockParams = DataTransport.init("name", dataBlockName);
				dataBlockParams.putValue("version", obj.getString("dataBlockVersion"));
				TaskDelegate<DataBlock, RetrieveCriteriaTask<DataBlock>> dataBlockDelegate = OperationFacade
						.getInstance().retrieveCriteria(dataBlockParams, DataBlock.class);
				DataBlock dataBlock = (DataBlock) ((RetrieveCriteriaTask) dataBlockDelegate.dispatch().getResult())
						.getOutput().getEntity();
				if (dataBlock == null) {
					throw new EntityException(DataBlock.class);
				}else {
					fileStream.setDataBlockId(dataBlock.getId());
				}
			}
			
			RoutingConfig fileStreamGate = ConfigurationManager.getInstance().getConfig("routing", "fileStream", RoutingConfig.class);

			// get() throws NoSuchElementException when the fileStream routing has no GET entry
			// named "download", which the generic catch turns into an error response.
			String uri =  fileStreamGate.getRestGET().stream().filter(conf -> conf.getName().equals("download")).findFirst().get().getUri();
			// Everything from the last colon onward is replaced by the file id, so a configured
			// URI "/file/download/:id" with fileId "abc" becomes "/file/download/abc".
			uri = uri.substring(0, uri.lastIndexOf(":")).concat(fileId);
			// The URL always uses http and the host header of this request, so it points back at
			// the server that received the upload.
			String url = URIComposer.getURL("http", request.host(), uri);
			fileStream.setFileURL(new URL(url));

			// The create is requested with forceBlocking set, and its result is read right after
			// dispatch.
			DataTransport params = DataTransport.init("forceBlocking", Boolean.TRUE);
			TaskDelegate<FileStream, CreateTask<FileStream>> delegate = OperationFacade.getInstance()
					.create(EntityList.put(fileStream), params, FileStream.class);

			CreateTask<FileStream> task = delegate.dispatch().getResult();

			// A missing task result answers with SERVER_ERROR and a COMM_ERROR task error instead
			// of throwing.
			if (task == null) {
				response.status(SERVER_ERROR);
				return new TaskError("File create result not provided ", "COMM_ERROR");
			}

			EntityTaskOutput<FileStream> result = task.getOutput();
			if (result.hasError()) {
				response.status(SERVER_ERROR);
				return result.getError();
			}
			// A create without a returned entity answers with the OBJECT constant and skips the
			// data block lookup.
			if (result.getEntity() == null) {
				return OBJECT;
			}
			FileMetaData md = result.getEntity().getFileMetadata();
			// get data block id to use in mapping
			DataTransport dataBlockParams = DataTransport.init("parent.id", project.getId()).add("name", dataBlockName);
			TaskDelegate<DataBlock, RetrieveCriteriaTask<DataBlock>> dataBlockDelegate = OperationFacade.getInstance()
					.retrieveCriteria(dataBlockParams, DataBlock.class);
			EntityList<DataBlock> res = ((RetrieveCriteriaTask) dataBlockDelegate.dispatch().getResult()).getOutput()
					.getEntities();
			if (!res.isEmpty()) {
				// The block is looked up by the project id and the block name; when several match,
				// the last one in the list is used, and when none match the metadata keeps no
				// block id.
				DataBlock dataBlock = res.get(res.size() - 1);
				md.setDataBlockId(dataBlock.getId());
			}
			return md;
		} catch (ProcessingException ex) {
			InternalLogger.log(getClass(), "ERROR - External metadata uploading failed.", ex);
			return RouteResultHandler.handleSingleException(response, ex);
		} catch (Exception ex) {
			InternalLogger.log(getClass(), "ERROR - External metadata uploading failed.", ex);
			return RouteResultHandler.handleSingleException(response, ex);
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparison, and Path.startsWith
	 * compares whole name elements, so "temp2/x" is not counted as inside "temp".
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}
}
