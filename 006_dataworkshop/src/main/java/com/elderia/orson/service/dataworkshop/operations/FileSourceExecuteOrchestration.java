/*
 * Runs a stored file source. It loads the source and its file stream, chooses a parser from the
 * format of the file name and a handler from the file type, then opens the stream's URL over HTTP
 * or HTTPS according to the filestreams config. The response is parsed, and the handler receives
 * the parser together with a data map. That map holds the task params, project and data block
 * identifiers, and new handlers for blocks, contents and rows. Errors are logged and mark the task
 * failed, and the stream and connection are closed in every case.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.FileSource;
import com.elderia.orson.common.data.entities.FileStream;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.parser.Parser;
import com.elderia.orson.common.data.parser.ParserFactory;
import com.elderia.orson.common.engine.handler.DataBlockHandler;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.service.dataworkshop.handler.ContentRowHandler;
import com.elderia.orson.service.dataworkshop.handler.DataContentHandler;
import com.elderia.orson.service.dataworkshop.handler.Handler;
import com.elderia.orson.service.dataworkshop.handler.HandlerFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * This Class is responsible to orchestrate the FileSource execution.
 * <p>
 * Executing a FileSource means reading its related file stream, parsing it according to the file format and
 * passing the parsed data to the handler of the file type.
 */
public class FileSourceExecuteOrchestration extends OrchestrationOperation<FileSource, ExecuteTask<FileSource>> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(ExecuteTask<FileSource> task) {
        // Held outside the try so the finally block can close them; only one of the two connection
        // variables is ever set, as chosen by the https flag.
        InputStream inputStream = null;
        HttpURLConnection httpConn = null;
        HttpsURLConnection httpsCon = null;
        try {
            final DataTransport params = task
                    .getInput()
                    .getParams();
            final String id = (String) params.getValue("id");
            final FileSource fileSource = operations.retrieveId(IdList.put(id), FileSource.class).get();
            final FileStream fileStream = operations.retrieveId(IdList.put(fileSource.getFileId()), FileStream.class).get();
            final Parser parser = ParserFactory.getInstance().getParser(FormatUtils.getFormat(fileSource.getFileName()));
            final Handler handler = HandlerFactory.getInstance().getHandler(fileSource.getFileType());
            final DynaMap data = new DynaMap();
            // Task params are copied first, so the puts after this overwrite any param that has
            // the same key.
            data.putAll(params);
            data.put("projectId", fileSource.getTopId());
            data.put("projectName", fileSource.getParent().getName());
            data.put("dataBlockId", fileSource.getDataBlockId());
            data.put("datablockname", fileSource.getDataBlockName());
            data.put("dataBlockHandler", new DataBlockHandler());
            data.put("dataContentHandler", new DataContentHandler());
            data.put("contentRowHandler", new ContentRowHandler());

            // This is the same filestreams https flag that FileStreamRetrieveIdOperation reads to
            // choose the URL scheme, so the cast to HttpsURLConnection matches an https URL.
            if (ConfigurationManager.getInstance()
                    .getConfig("common", "filestreams")
                    .getBoolean("https")) {
                httpsCon = (HttpsURLConnection) fileStream.getFileURL().openConnection();
                httpsCon.connect();
                inputStream = httpsCon.getInputStream();
            } else {
                httpConn = HttpURLConnection.class.cast(fileStream.getFileURL().openConnection());
                httpConn.connect();
                inputStream = httpConn.getInputStream();
            }
            // The handler receives the parser object rather than the parsed data, so it runs only
            // after parse has read the stream.
            parser.parse(inputStream);
            handler.handle(parser, data);

        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "FileSource execute error.", ex);
            OperationResultHandler.handleException(task);
        } finally {
            // closeQuietly accepts null, which covers a failure before any connection was opened.
            IOUtils.closeQuietly(inputStream);

            if (httpConn != null) {
                // Commons IO's close for a URLConnection disconnects an HttpURLConnection.
                IOUtils.close(httpConn);
            }

            if (httpsCon != null) {
                IOUtils.close(httpsCon);
            }
        }
    }
}
