/*
 * Exports a page of data block content as a CSV attachment. Each retrieved row's attribute map
 * becomes one CSV line. The header is the first row's keys. The file name comes from URI segments
 * 8 and 9. The StringBuilder is returned as the body, and failures are logged and answered with a
 * single-object error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Exports data block content as a CSV attachment.
 */
public class DataBlockContentCSVRoute extends IntegrationRoute<ContentRow> {

    @Override
    public Object  handle(final Request request, final Response response) throws Exception {
        try {
            getParameters(request);
            // Paging comes from the raw request, so the file holds one page of rows, not
            // necessarily the whole block.
            TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), ContentRow.class);
            EntityList<ContentRow> rows = retrieveContent(request, metadata);
            List<Map<String, Object>> result = new ArrayList<>();
            rows.forEach(row -> result.add(row.getAttributes()));
            // The leading "/" makes v[0] empty. For "/a/b/c/d/e/f/g/blk/1.0", v[8] is "blk" and
            // v[9] is "1.0", so the file name is "blk_1_0.csv". A URI with fewer segments throws
            // here and ends in the error response.
            String[] v = request.uri().split("/");
            response.type("application/csv");
            response.header("Content-disposition", "attachment; filename=" + v[8] + "_" + v[9].replace(".", "_") + ".csv");
            StringBuilder sb = new StringBuilder();
            // Header columns are the first row's keys, and an empty result gives an empty file. Keys
            // are joined with ",", e.g. [a, b] gives "a,b".
            if (result.isEmpty()) {
                return sb;
            }
            // Columns line up with the header only while every row's map iterates its keys in the
            // same order as the first row's map.
            String header = result.get(0).keySet().toString().replace(", ", ",");
            sb.append(header.substring(1, header.length() - 1));
            sb.append("\n");
            result.forEach(row -> {
                row.values().size();
                // Values are joined with ",": [1, x] becomes "1,x". A value holding a comma, quote or
                // line break is quoted.
                String line = row.values().stream().map(value -> StringEscapeUtils.escapeCsv(String.valueOf(value))).collect(Collectors.joining(","));
                sb.append(line);
                sb.append('\n');
            });
            return sb;
        }
        catch (ProcessingException ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentCSVRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
        catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentCSVRoute failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

}
