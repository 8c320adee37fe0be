/*
 * Finds the attribute named by a distinct request by walking from content up to its block. The
 * parent.id parameter identifies a DataContent, whose parent id identifies the DataBlock, whose
 * attribute map is keyed by the distinct value. The two lookups run one after the other through
 * the operation facade, because the second one needs the first one's parent id. The attribute
 * found is put into the task metadata for later steps.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Resolves Attributes associated with distinct request param and attaches to task metadata
 */
public class ResolveAttributeHandler<E extends Entity, T extends EntityTask<E>> extends ProcessHandler<T> implements DataKeys {

    @Override
    public void handle(T task) {
        try{
            DataTransport params = task.getInput().getParams();
            // Both parameters are cast to String, so a value of another type throws and lands in
            // the catch below.
            String dataContentId = (String) params.getValue("parent.id");
            String distinct = (String) params.getValue("distinct");

            TaskDelegate<DataContent, RetrieveIdTask<DataContent>> dcDelegate
                    = OperationFacade.getInstance().retrieveId(IdList.put(dataContentId), DataContent.class);

            // Dispatched before getResult is read, since the result is only used after dispatch.
            dcDelegate.dispatch();
            DataContent dc = dcDelegate.getResult().getOutput().getEntity();

            TaskDelegate<DataBlock, RetrieveIdTask<DataBlock>> dbDelegate
                    = OperationFacade.getInstance().retrieveId(IdList.put(dc.getParentId()), DataBlock.class);

            dbDelegate.dispatch();
            DataBlock db = dbDelegate.getResult().getOutput().getEntity();
            // The distinct parameter is used unchanged as the attribute key, without the
            // attributes prefix that FormatAttributeHandler adds.
            Attribute attr = db.getAttributes().get(distinct);

            task.getMetadata().setAttribute(attr);
        }
        catch(Exception ex){
            InternalLogger.log(this.getClass(), "Attribute resolution pre-processing error.", ex);
            // Any failure in either lookup is logged and recorded on the task, and the metadata
            // attribute is then not set by this call.
            OperationResultHandler.handleException(task);
        }
    }
}
