/*
 * Downloads a stored FileStream by id. handle retrieves the id through the FileStream resource
 * from ResourceManager, passing a Metadata whose output stream is an in-memory buffer. It then
 * sets attachment headers from the first retrieved entity's file name and copies the buffer to the
 * raw response. When nothing is found, a log line is written and the buffer is still copied.
 * Exceptions go to RouteResultHandler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.dto.Metadata;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.selnotia.baseutils.common.ConstKeys;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class FileStreamDownloadRoute extends BaseRoute<FileStream> implements ConstKeys {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            String id = request.params("id");

            final HttpServletResponse raw = response.raw();
            Resource<FileStream> resource = ResourceManager.getInstance().
                    getResource(FileStream.class);
            Metadata<FileStream> metadata = new Metadata<FileStream>();

            // The content is collected during retrieveId and written to the response after the headers are set.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            metadata.setOutputStream(buffer);
            List<FileStream> result = resource.retrieveId(IdList.put(id), metadata);

            // Only the first entity of the result is used for the file name.
            if(result.size() > 0) {
                FileStream fileStream = result.get(0);
                response.header("Content-Disposition", "attachment; filename=".concat(fileStream.getFileName()));
                response.type("application/force-download");
            }else {
                InternalLogger.log(getClass(), "File could not be found.");
            }
            // When nothing was found this writes whatever the buffer holds without download
            // headers. The whole content sits in memory until this point.
            buffer.writeTo(raw.getOutputStream());

        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error while retrieving file by id.", e);
            //try to serialize any result (error or other) back to client
            return RouteResultHandler.handleSingleException(response, e);
        }
        return "";
    }
}
