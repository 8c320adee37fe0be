/*
 * Builds ContentRow entities from attribute maps tied to a DataContent and persists them by
 * dispatching create tasks through OperationFacade. The overloads take the DataContent either from
 * a params map under "dataContent" or directly. They accept a single map, a list of maps, or a map
 * plus a parent reference. Lists are created in batches whose size comes from the
 * "common"/"buffer" configuration, falling back to 100.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.InternalLogger;

public class ContentRowHandler implements DataKeys {

    /**
     * Maximum number of rows sent in one create dispatch by the list overload; read once at
     * construction.
     */
    private int batchSize;

    public ContentRowHandler() {
        super();
        try {
            // Any failure reading this configuration or its batchSize entry lands in the catch,
            // which logs it and uses 100.
            Descriptor<Describable> conf = ConfigurationManager.getInstance().getConfig("common", "buffer");
            this.batchSize = conf.getInt("batchSize");
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "Could not find buffering config. Batch size set to 100.", ex);
            this.batchSize = 100;
        }
    }

    public List<ContentRow> handle(List<DynaMap> content, DynaMap params) throws ObjectNotFoundException {
        // Pulls the "dataContent" entry out of params as a DataContent and delegates to the
        // DataContent overload.
        return this.handle(content, params.getObject("dataContent", DataContent.class));
    }

    public ContentRow handle(DynaMap attributes, DynaMap params) throws ObjectNotFoundException {
        return this.handle(attributes, params.getObject("dataContent", DataContent.class));
    }

    public ContentRow handle(DynaMap attributes, DataContent dataContent) throws ObjectNotFoundException {
        ContentRow row = new ContentRow(dataContent);
        row.setAttributes(attributes);
        // The single row goes through the same create path as batches, wrapped in an EntityList,
        // and the created row is taken from the returned list.
        return create(EntityList.put(row)).get();
    }

    /**
     * Rows are flushed when the buffer reaches batchSize or the input runs out; with batchSize 100
     * and 250 maps, create is called with 100, 100 and 50 rows, and allRows gathers all 250
     * returned entities. An empty input makes no call and returns an empty list.
     */
    public List<ContentRow> handle(List<DynaMap> rowAttributes, DataContent dataContent) throws ObjectNotFoundException {
        List<ContentRow> rows = new ArrayList<>();
        List<ContentRow> allRows = new ArrayList<>();
        Iterator<DynaMap> rowIt = rowAttributes.iterator();
        while (rowIt.hasNext()) {
            ContentRow row = new ContentRow(dataContent);
            row.setAttributes(rowIt.next());
            rows.add(row);
            if (rows.size() < this.batchSize && rowIt.hasNext()) {
                continue;
            }
            allRows.addAll(create(rows));
            // allRows has already copied the returned entities, so the buffer can be emptied and
            // reused for the next batch.
            rows.clear();
        }
        return allRows;
    }

    public ContentRow handle(DynaMap attributes, DataContent dataContent, EntityReference<ContentRow> parent) throws ObjectNotFoundException {
        ContentRow row = new ContentRow(dataContent);
        row.setAttributes(attributes);
        // Same as the single-row overload except that the parent reference is set before creation.
        row.setParent(parent);
        return create(EntityList.put(row)).get();
    }

    /**
     * Dispatches one create task for the given rows and returns the output entities of its result;
     * the single-row, parent and batched overloads all create through here.
     */
    private EntityList<ContentRow> create(List<ContentRow> rows) throws ObjectNotFoundException {
        TaskDelegate<ContentRow, CreateTask<ContentRow>> delegate = OperationFacade.getInstance()
                .create(rows, ContentRow.class);
        delegate.dispatch();
        return delegate.getResult().getOutput().getEntities();
    }
}
