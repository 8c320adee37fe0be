/*
 * Takes a multipart form upload and registers it as a FileStream entity. handle turns on Jetty
 * multipart parsing into temp and reads the data block id, name and description fields. It builds
 * a FileStream parented to the session's Project, then copies the uploadedFile part to a temp file
 * to hash it with MD5 and name its URL. A create task is dispatched through OperationFacade, and
 * the temp copy is deleted after dispatch or on an exception. The result is the created entity's
 * file metadata, the task error, or an error from RouteResultHandler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.config.RouteConfig;
import com.elderia.orson.api.rest.config.RoutingConfig;
import com.elderia.orson.api.rest.dto.SessionReference;
import com.elderia.orson.api.rest.security.SessionManager;
import com.elderia.orson.api.rest.util.RequestBodytHandler;
import com.elderia.orson.common.data.common.HTTPKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.entities.Project;
import com.elderia.orson.common.data.enums.DataScopeType;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.util.KeysNormalizer;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.output.EntityTaskOutput;

import java.io.File;
import java.net.URL;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.HashingHandler;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.NetworkUtil;
import org.selnotia.baseutils.util.URIComposer;

import spark.Request;
import spark.Response;

public class FileUploadRoute extends CreateRoute<FileStream> implements HTTPKeys {

    /**
     * This handles only immediate file upload - streams are handled by
     * the external integration
     */
    @Override
    public Object handle(Request request, Response response) throws Exception {
        // Declared outside the try so the catch block can delete a partly written temp file.
        File destination = null;
        try {

            File temp = FileUtils.getFile("temp");
            if(!temp.exists()){
                temp.mkdirs();
            }

            // This attribute gives Jetty a multipart config with temp as the spool location. It
            // must be set before any form field or part is read from the raw request below.
            request.attribute("org.eclipse.jetty.multipartConfig",
                    new MultipartConfigElement(temp.getAbsolutePath()));

            HttpServletRequest httpRequest = request.raw();

            String noValue = null;
            // These four keys name the form fields that extractParams reads. Each starts with an
            // empty value, so a field the form leaves out reads as null.
            DataTransport params = DataTransport.init("dataScope", noValue).
                    add("dataBlockId", noValue).
                    add("dataBlockName", noValue).
                    add("description", noValue);

            RequestBodytHandler.extractParams(params, httpRequest);

            // The carriers are looked up by the same keys seeded above, so each lookup finds an
            // entry even when the form omitted the field.
            DataCarrier<String> dataBlockIdCarrier = params.getDataCarrier("dataBlockId");
            DataCarrier<String> dataBlockNameCarrier = params.getDataCarrier("dataBlockName");
            DataCarrier<String> descriptionCarrier = params.getDataCarrier("description");

            FileStream stream = new FileStream();
            // The project stored in the user's session becomes the new entity's parent.
            SessionReference<Project> project = SessionManager.getInstance().getSessionObjRef(request, Project.class);
            EntityReference<Project> parent = new EntityReference<>(project);
            stream.setParent(parent);
            // Every upload through this route is typed FLAT_ENTITY.
            stream.setFileType(DataScopeType.FLAT_ENTITY);
            stream.setDataBlockId(dataBlockIdCarrier.getValue());
            stream.setDataBlockName(dataBlockNameCarrier.getValue());
            stream.setDescription(descriptionCarrier.getValue());


            Part filePart = RequestBodytHandler.extractFilePart(httpRequest, "uploadedFile");
            // The submitted name is normalized before it is used for the entity name and the
            // extension.
            String fileName = KeysNormalizer.fileNameNormalize(filePart.getSubmittedFileName());
            stream.setFileName(fileName);
            stream.setName(fileName);
            stream.setExtension(FormatUtils.getFormat(stream.getFileName()));
            // The size is the one the multipart part reports, not the size of the temp copy.
            stream.setFileSize(filePart.getSize());
            // The temp copy is hashed below and deleted once the create task has returned, or on error.
            destination = File.createTempFile("upload", null, temp);
            storeLocalFile(filePart, destination);
            // The hash is taken from the temp copy written just before, so it covers the bytes as
            // stored.
            stream.setFileHash(HashingHandler.hashMD5(destination));

            //just use the RoutingConfig to build the returning file reference URI

            RoutingConfig fileStreamGate = ConfigurationManager.getInstance().
                    getConfig("routing", "fileStream", RoutingConfig.class);
            // Only the first GET route of the fileStream routing config is used; an empty list
            // makes get(0) throw.
            RouteConfig restGET = fileStreamGate.getRestGET().get(0);
            String uri = restGET.getUri();
            // Replaces the trailing path parameter of the first GET route with the temp copy's name,
            // e.g. "/files/:name" becomes "/files/upload123.tmp". The URI must contain ':', otherwise
            // lastIndexOf returns -1 and substring throws.
            uri = uri.substring(0, uri.lastIndexOf(":")).concat(destination.getName());

            // The host is the machine's local address plus the configured server port, not the
            // host or port the request came in on.
            int port = ConfigurationManager.getInstance().getConfig("common", "server").
                    getInt("port");
            String host = NetworkUtil.localAddress().concat(":").concat(String.valueOf(port));
            // The scheme follows the incoming request, so an upload over TLS gets an https URL.
            String url = URIComposer.getURL(request.raw().isSecure() ? "https" : "http", host, uri);

            // A composed string that is not a valid URL throws MalformedURLException, which the
            // catch reports.
            URL fileURL = new URL(url);
            stream.setFileURL(fileURL);
            TaskDelegate<FileStream, CreateTask<FileStream>> delegate =
                    OperationFacade.getInstance().
                            create(EntityList.put(stream),
                                    params, FileStream.class);

            delegate.dispatch();
            CreateTask<FileStream> task = delegate.getResult();
            // The temp copy is removed before the result is inspected, so it is gone whatever the
            // task outcome.
            destination.delete();
            // A missing task result is reported as a server error carrying a COMM_ERROR TaskError.
            if (task == null) {
                response.status(SERVER_ERROR);
                return new TaskError("File create result not provided ", "COMM_ERROR");
            }

            EntityTaskOutput<FileStream> result = task.getOutput();
            if (result.hasError()) {
                response.status(SERVER_ERROR);
                return result.getError();
            }

            // A successful task without an entity returns the HTTPKeys OBJECT constant.
            if (result.getEntity() == null) return OBJECT;

            return result.getEntity().getFileMetadata();

        } catch (Exception ex) {
            InternalLogger.log(getClass(), "Error in the file upload request.", ex);
            if (destination != null) destination.delete();
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

    /**
     * Any copy failure is logged and rethrown as a ProcessingException with a fixed message.
     * handle's catch then deletes the partial file and reports it.
     */
    private void storeLocalFile(Part filePart, File destination) throws ProcessingException {

        try {

            FileUtils.copyInputStreamToFile(filePart.getInputStream(), destination);
        } catch (Exception e) {
            String msg = "Error writing uploaded file to filesystem.";
            InternalLogger.log(getClass(), msg, e);
            throw new ProcessingException(msg);
        }
    }
}
