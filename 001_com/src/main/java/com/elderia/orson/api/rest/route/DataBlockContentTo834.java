/*
 * Exports Datablock rows as an X12 834 file download. The handler reads rownumber, filetype and an
 * optional name from the request, then builds paging that fetches either every row or a single
 * row. It hands the rows, together with filetype and name, to the X12File that X12FileFactory
 * returns for FILE_834. That file object supplies both the download name and the contents.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.x12.file.X12DocumentType;
import com.elderia.orson.api.rest.x12.file.X12File;
import com.elderia.orson.api.rest.x12.file.X12FileFactory;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.task.TaskMetadata;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Exports one row, or all rows, of a Datablock as an X12 834 file.
 */
public class DataBlockContentTo834 extends IntegrationRoute<ContentRow> {

    private static final String ROW_NUMBER = "rownumber";
    private static final String FILE_TYPE = "filetype";
    private static final String NAME = "name";
    private static final int ALL_ROWS = -1;

    @Override
    public Object handle(Request request, Response response){
        try {
            DataTransport params = getParameters(request);
            // A missing or non-numeric rownumber throws here and becomes an error response in the
            // catch. filetype must also be present, while name falls back to "".
            int rowNumber = Integer.parseInt(params.get(ROW_NUMBER).getValue().toString());
            String fileType = params.get(FILE_TYPE).getValue().toString();
            String name = params.get(NAME) == null ? "" : params.get(NAME).getValue().toString();

            TaskMetadata<ContentRow> metadata = new TaskMetadata<>(ContentRow.class);
            // Any other value is used as the skip with size 1, so 3 skips three rows and asks for
            // the next one.
            if(rowNumber == ALL_ROWS){
                metadata.setSize(-1);
            }else{
                metadata.setSkip(rowNumber);
                metadata.setSize(1);
            }

            EntityList<ContentRow> rows = retrieveContent(request, metadata);
            if (!rows.isEmpty()) {
                BeanMap<String> env = new BeanMap<>();
                env.put(FILE_TYPE, fileType);
                env.put(NAME, name);
                X12FileFactory factory = new X12FileFactory();
                X12File file = factory.getX12File(X12DocumentType.FILE_834, env);
                file.generate(rows);
                response.type("text/plain");
                response.header("Content-disposition", "attachment; filename=" + file.getFileName());
                return new StringBuilder(file.getFileContents());
            }
            // An empty result is answered with this text rather than with an error status.
            return new StringBuilder("Data Block doesn't contain rows.");
        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataBlockContentTo834 failed.", ex);
            return RouteResultHandler.handleSingleException(response, ex);
        }
    }

}
