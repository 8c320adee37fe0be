/*
 * Streams a file from the local temp folder to the client as an attachment. handle takes the
 * filename path parameter, keeps only its last name component, and copies the file's bytes to the
 * raw servlet output stream when the file exists. It returns an empty string. A missing file
 * yields headers with no body, and errors are only logged.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.entities.FileStream;

import java.io.File;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class FileDownloadRoute extends EntityRoute<FileStream> {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            String fileName = request.params("filename");
            // only plain file names inside the temp folder are served
            File file = FileUtils.getFile("temp/".concat(FilenameUtils.getName(fileName)));
            final HttpServletResponse raw = response.raw();
            // The headers are set before the content is written, which commits the response.
            response.header("Content-Disposition", "attachment; filename=".concat(fileName));
            response.type("application/force-download");
            if(file != null && file.exists()) {
                try (InputStream input = FileUtils.openInputStream(file)) {
                    // copyLarge copies in buffered chunks, so the file is never held whole in
                    // memory.
                    IOUtils.copyLarge(input, raw.getOutputStream());
                }
            }

        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR while downloading file : ".concat(request.params("filename")), e);
        }
        return "";
    }
}
