/*
 * Creates a new DataContent for a DataBlock. It first looks up the content whose parent.id equals
 * the block's id, then either builds a fresh DataContent from the block or reuses the found one as
 * the template for the next version. In both cases the content is marked as coming from a file
 * source, created through OperationFacade, and the created entity is returned.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

public class DataContentHandler {

    public DataContent handle(DataBlock dataBlock) throws ObjectNotFoundException {
        DataTransport params = DataTransport.init("parent.id", dataBlock.getId(), new ComparisonOperator[0]);
        TaskDelegate<DataContent, RetrieveCriteriaTask<DataContent>> retrieveDelegate = OperationFacade.getInstance().retrieveCriteria(params, DataContent.class);
        DataContent dataContent = retrieveDelegate.dispatch().getResult().getOutput().single();
        if (dataContent == null) {
            dataContent = new DataContent(dataBlock);
        } else {
            // The found content becomes the new version: its id is cleared before it goes to
            // create, and its internal version rises by one, for example from 3 to 4.
            dataContent.setId(null);
            dataContent.setInternalVersion(dataContent.getInternalVersion() + 1);
        }
        dataContent.setOriginType(OriginType.FileSource);
        TaskDelegate<DataContent, CreateTask<DataContent>> delegate = OperationFacade.getInstance()
                .create(EntityList.put(dataContent), DataContent.class);
        delegate.dispatch();
        return delegate.getResult().getOutput().single();
    }
}
