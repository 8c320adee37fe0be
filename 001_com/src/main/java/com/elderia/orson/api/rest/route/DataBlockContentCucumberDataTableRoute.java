/*
 * Exports a page of data block content as a Cucumber-style data table. Values are pipe-separated
 * and each line ends with "|", and lines are separated by CRLF. The first row's keys form the
 * header, and each row's values follow in map order, with null written as empty. The text is set
 * as the response body with a ".txt" file name built from URI segments 8 and 9, as in the CSV
 * export.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Exports data block content as a Cucumber data table attachment.
 */
public class DataBlockContentCucumberDataTableRoute extends IntegrationRoute<ContentRow> {

    @Override
    public Object handle(final Request request, final Response response) throws Exception {
        try {
            getParameters(request);
            TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), ContentRow.class);
            EntityList<ContentRow> rows = retrieveContent(request, metadata);
            // This flag makes only the first row emit the header, and the header already ends in
            // CRLF. Later rows put CRLF before themselves, so the table has no trailing line
            // break.
            boolean header = true;
            StringBuilder  sb = new StringBuilder();
            for (ContentRow row: rows) {
                if (header) {
                    header = false;
                    sb.append(row.getAttributes().keySet().stream().collect(Collectors.joining("|"))).append("|");
                    sb.append("\r\n");
                }
                else {
                    sb.append("\r\n");
                }
                // For keys [a, b] and one row {1, null}, the output is "a|b|\r\n1||". No rows give
                // an empty body.
                sb.append(row.getAttributes().values().stream().map(v -> v == null ? "" : v.toString()).collect(Collectors.joining("|"))).append("|");
            }
            String[] v = request.uri().split("/");
            response.type("application/text");
            // The URI must have at least ten "/"-separated parts, or this throws into the error
            // response.
            response.header("Content-disposition", "attachment; filename=" + v[8] + "_" + v[9].replace(".", "_") + ".txt");
            response.body(sb.toString());
            return response.body();
        }
        catch (ProcessingException ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentCucumberDataTableRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
        catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentCucumberDataTableRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

}
