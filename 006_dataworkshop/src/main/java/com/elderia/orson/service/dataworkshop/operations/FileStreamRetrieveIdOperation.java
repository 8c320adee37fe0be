/*
 * After the standard retrieve by id, sets on each returned file stream a URL built from the local
 * address, the configured port and a path made from the configured uri and the stream id. The
 * scheme is http, or https when the filestreams https flag is set. URLs are set only when the task
 * metadata has no output stream.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.RetrieveIdOperation;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import java.net.URL;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.baseutils.util.NetworkUtil;
import org.selnotia.baseutils.util.URIComposer;

/**
 * This public class is responsible for retrieving file streams by ID and setting the URL
 * each file can be read from.
 */
public class FileStreamRetrieveIdOperation extends RetrieveIdOperation<FileStream> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(RetrieveIdTask<FileStream> task) {
        try {
            super.process(task);
            // URLs are set only when the metadata has no output stream; otherwise the entities are
            // returned as the superclass left them.
            if (task.getMetadata().getOutputStream() == null) {
                String baseUri = ConfigurationManager.getInstance().getConfig("common", "filestreams").getString("uri");
                int port = ConfigurationManager.getInstance().getConfig("common", "filestreams").getInt("port");
                String host = NetworkUtil.localAddress().concat(":").concat(String.valueOf(port));
                for (FileStream fileStream : task.getOutput().getEntities()) {
                    // Everything from the last colon onward in the base uri is replaced by the
                    // stream id: "/streams/:id" with id "42" gives "/streams/42". A base uri
                    // without a colon makes lastIndexOf return -1, and substring then throws.
                    String uri = baseUri.substring(0, baseUri .lastIndexOf(":")).concat(fileStream .getId());
                    String protocol = "http";
                    URL url = new URL(URIComposer.getURL(protocol, host, uri));
                    // The https flag is read again for every stream, and the http URL built above
                    // is replaced when it is set.
                    if (ConfigurationManager .getInstance() .getConfig("common","filestreams").getBoolean("https")) {
                        protocol = "https";
                        // With the https flag, the http URL is replaced by an https one.
                        url = new URL(URIComposer.getURL(protocol, host, uri));
                    }
                    fileStream.setFileURL(url);
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "FileStreamRetrieveId error.", ex);
            // A failure here comes after super.process has already filled the output, and it marks
            // the task failed.
            OperationResultHandler.handleException(task);
        }
    }
}
