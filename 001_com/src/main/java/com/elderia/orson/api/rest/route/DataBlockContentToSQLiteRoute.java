/*
 * Downloads a Datablock's content as a SQLite .db file. The handler builds parameters with
 * getParams, adds the current user and the client IP with ComparisonOperator.NOT_EQL, and
 * dispatches a retrieveJoin task for ContentRow to the configured target's channel. After an OK
 * status it reads <tmpdir>/<datablockname>_<datablockversion>.db, deletes that file and streams
 * its bytes into the raw response. Any exception, including a non-OK task turned into a
 * ProcessingException, is passed to RouteResultHandler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.TaskError;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.xchangegateway.space.listener.Target;

import spark.Request;
import spark.Response;

/**
 * Exports the content of a Datablock as a SQLite database file.
 */
public class DataBlockContentToSQLiteRoute extends BaseRoute implements DataKeys {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            DataTransport params = getParams(request);
            params.add("currentUser", SessionEntityHandler.getCurrentUserName(request), ComparisonOperator.NOT_EQL);
            params.add("ip", request.ip(), ComparisonOperator.NOT_EQL);
            Target target = config.getTarget();
            TaskDelegate<ContentRow ,RetrieveJoinTask<ContentRow>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params, ContentRow.class);
            // The result of dispatch(...).getResult() is treated as the finished task, and its
            // output status decides success.
            RetrieveJoinTask<ContentRow> result = delegate.dispatch(target.getChannelName()).getResult();
            if (!result.getOutput().getStatus().equals(TaskStatus.OK)) {
                TaskError error = result.getOutput().getError();
                throw new ProcessingException(error.getCode(), error.getMessage());
            }
            // Both must arrive as path parameters; a missing one throws and ends in the catch.
            String blockName = params.get("datablockname").getValue().toString();
            String blockVer = params.get("datablockversion").getValue().toString();

            response.type("application/octet-stream");
            response.header("Content-disposition", "attachment; filename=\"" + blockName + "_" + blockVer + ".db\"");
            // The join task leaves the exported database in the temp directory
            File export = FileUtils.getFile(System.getProperty("java.io.tmpdir").concat("/").concat(blockName).concat("_").concat(blockVer).concat(".db"));
            // normalize() resolves "..", so a name such as "../x" produces a path outside the temp
            // directory and is refused. A path equal to the directory itself is refused as well.
            if (!isInsideDirectory(new File(System.getProperty("java.io.tmpdir")), export)) {
                throw new IllegalArgumentException("Invalid datablock name or version.");
            }
            byte[] content = FileUtils.readFileToByteArray(export);
            // The file is deleted right after it is read, so each download relies on the task
            // writing it again.
            FileUtils.deleteQuietly(export);

            // The bytes go straight to the servlet output stream, which is closed here. Returning
            // null leaves Spark no body of its own to write.
            OutputStream os = response.raw().getOutputStream();
            os.write(content);
            os.flush();
            os.close();
            return null;
        } catch (Exception e) {
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

    protected DataTransport getParams(Request request){
        DataTransport params = new DataTransport();
        DataTransport attrs = new DataTransport();
        // Spark path parameter keys carry a leading colon, as in ":datablockname". The colon is
        // stripped so later lookups use "datablockname".
        request.params().entrySet().stream().forEach(entry-> {
            params.putValue(entry.getKey().replace(":", ""), entry.getValue());
        });
        request.queryMap().toMap().entrySet().stream().forEach(entry -> {
            // Each query parameter is stored under its key joined to "attributes" by
            // FormatUtils.joinDotObjects. Only the first value of a repeated parameter is kept.
            attrs.putValue(FormatUtils.joinDotObjects("attributes", entry.getKey()), entry.getValue()[0]);
        });
        // The name query parameter is removed from the attributes.
        attrs.remove(FormatUtils.joinDotObjects("attributes", "name"));
        params.putValue("attributes", attrs);
        return params;
    }

    private static boolean isInsideDirectory(File baseDir, File file) {
        Path base = baseDir.toPath().toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        return target.startsWith(base) && !target.equals(base);
    }





}
