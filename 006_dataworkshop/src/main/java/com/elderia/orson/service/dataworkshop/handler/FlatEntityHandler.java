/*
 * Runs one step of a handler chain over parsed content. It takes three collaborating handlers out
 * of the shared data map, builds a DataBlock from the parser's schema and first content row, and
 * derives a DataContent from that block. It then passes all content rows to the row handler and
 * returns the next handler in the chain. Each intermediate result is put back into the same map so
 * that later handlers can read it.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.parser.Parser;
import com.elderia.orson.common.engine.handler.DataBlockHandler;

import java.util.List;

import org.selnotia.baseutils.dto.DynaMap;

public class FlatEntityHandler extends BaseHandler {

    @Override
    public Handler handle(Parser parser, DynaMap data) throws Exception {
        DataBlockHandler dataBlockHandler = data.getObject("dataBlockHandler", DataBlockHandler.class);
        DataContentHandler dataContentHandler = data.getObject("dataContentHandler", DataContentHandler.class);
        ContentRowHandler contentRowHandler = data.getObject("contentRowHandler", ContentRowHandler.class);

        Schema schema = parser.getSchema();

        // Stored before the handler calls below, which all receive this same map.
        data.put("structureType", parser.getType());

        String dataBlockId = data.getString("dataBlockId");

        List<DynaMap> content = parser.getContent();

        // Null or empty content passes an empty DynaMap array instead of a first row.
        DataBlock db = content != null && !content.isEmpty()
                ? dataBlockHandler.handle(schema, data, dataBlockId, content.get(0))
                : dataBlockHandler.handle(schema, data, dataBlockId, new DynaMap[0]);

        data.put("dataBlock", db);

        DataContent dc = dataContentHandler.handle(db);

        data.put("dataContent", dc);

        // The unfiltered content list is passed here, so a null or empty list from the parser
        // reaches the row handler as it is.
        contentRowHandler.handle(content, data);

        return getNext();
    }
}
