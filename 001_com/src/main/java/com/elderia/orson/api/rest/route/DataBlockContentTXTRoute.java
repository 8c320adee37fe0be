/*
 * Serves a Datablock's rows as a comma-separated text download. The handler reads paging from the
 * raw request, fetches one page of rows through retrieveContent, and turns each row into its
 * attribute map. It then writes a header line from the first map's keys and one numbered line per
 * row, with csvValue formatting each cell. Any exception, including one from a URI that is too
 * short, is logged and turned into an error response by RouteResultHandler.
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

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Download a TXT of a Datablock Content
 */
public class DataBlockContentTXTRoute extends IntegrationRoute<ContentRow> {

  @Override
  public Object handle(Request request, Response response) throws Exception {
    try {
      getParameters(request);
      TaskMetadata<ContentRow> metadata = PaginationHandler.setPagination(request.raw(), ContentRow.class);
      EntityList<ContentRow> rows = retrieveContent(request, metadata);

      List<Map<String, Object>> result = new ArrayList<>();
      rows.forEach(row -> result.add(row.getAttributes()));
      String uri = request.uri();
      String[] uriParts = uri.split("/");

      response.type("application/csv");
      // Splitting on "/" gives an empty first element for the leading slash, so indexes 8 and 9
      // are the eighth and ninth path segments: segments "blk" and "1.2" give "blk_1_2.txt". A
      // shorter URI throws ArrayIndexOutOfBoundsException, which the catch below handles.
      response.header("Content-disposition", "attachment; filename=" + uriParts[8] + "_" + uriParts[9].replace(".", "_") + ".txt");

      StringBuilder sb = new StringBuilder();
      // The header column order is the first row's key order. An empty result gives an empty file.
      if (result.isEmpty()) {
        return sb;
      }
      int headerLength = result.get(0).keySet().toString().length();
      sb.append("Sequence, ");
      // keySet().toString() gives "[id, name]"; cutting the first and last characters leaves "id,
      // name", so the header reads "Sequence, id, name".
      sb.append(result.get(0).keySet().toString().substring(1, headerLength - 1));
      sb.append("\n");

      int rowN = 1;
      for (Map<String, Object> row : result) {
        // Numbering restarts at 1 for each response, whatever page offset was requested.
        sb.append(rowN++ + ",");
        // Values are joined with commas, a value containing a comma is quoted, and a null value prints as "null".
        String line = row.values().stream().map(DataBlockContentTXTRoute::csvValue).collect(Collectors.joining(","));
        sb.append(line);
        sb.append('\n');
      }
      return sb;
    } catch (ProcessingException ex) {
      InternalLogger.log(getClass(), "ERROR - DataBlockContentTXTRoute failed.", ex);
      return RouteResultHandler.handleSingleException(response, ex);
    } catch (Exception ex) {
      InternalLogger.log(getClass(), "ERROR - DataBlockContentTXTRoute failed.", ex);
      return RouteResultHandler.handleSingleException(response, ex);
    }
  }

  private static String csvValue(Object value) {
    String s = String.valueOf(value);
    // Only a comma triggers quoting, and inner quotes are then doubled: a,"b becomes "a,""b". A
    // value holding a quote or newline but no comma is written unchanged.
    if (s.contains(",")) {
      return "\"" + s.replace("\"", "\"\"") + "\"";
    }
    return s;
  }


}
