package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Download a TXT of a Datablock Content
 */
public class DataBlockContentTXTTabRoute extends IntegrationRoute<ContentRow> {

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
      // The file name is built from URI segments 8 and 9, as in the comma-separated route, for
      // example "blk_1_0.txt".
      response.header("Content-disposition", "attachment; filename=" + uriParts[8] + "_" + uriParts[9].replace(".", "_") + ".txt");

      StringBuilder sb = new StringBuilder();
      // An empty result gives an empty file.
      if (result.isEmpty()) {
        return sb;
      }
      int headerLength = result.get(0).keySet().toString().replaceAll(",", "   ").length();
      sb.append("Sequence     ");
      sb.append(result.get(0).keySet().toString().replaceAll(",", "   ").substring(1, headerLength - 1));
      sb.append("\n");

      int rowN = 1;
      for (Map<String, Object> row : result) {
        // The sequence number starts at 1 and is followed by four spaces.
        sb.append(rowN++ + "    ");

        String line = new String();
        ArrayList<Object> rowValues = new ArrayList<>(row.values());

        Arrays.asList(row.values());
        // A null value adds an empty value and its separator, so later values keep their column.
        for (Object o : rowValues) {
          if (o != null) {
            line = line + o.toString() + "    ";
          } else {
            line = line + "" + "    ";
          }

        }
        // This drops only one of the four trailing spaces: "a    b    " becomes "a    b   ". If
        // every value is null, line still holds the separators.
        sb.append(line.substring(0, line.length() - 1));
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


}
