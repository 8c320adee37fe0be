/*
 * Repoints data views from an old data block reference to a new one. It reads the "previous" and
 * "current" references from the event task's params, loads the DataViews matched by the previous
 * reference's id on "source.id", and sets each one's source to the current reference. It then
 * saves them in one update call. Any failure is logged and passed to ResultHandler with the task.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.EventTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class CoverageUpdateOperation extends OrchestrationOperation<DataBlock, EventTask<DataBlock>> {

    @Override
    public void process(EventTask<DataBlock> task) {
        try {
            DataTransport params = task.getInput().getParams();
            EntitySchemaReference<DataBlock> previous = (EntitySchemaReference<DataBlock>) params.getValue("previous");
            EntitySchemaReference<DataBlock> current = (EntitySchemaReference<DataBlock>) params.getValue("current");
            // Only views whose nested source id equals the previous block's id are loaded, so
            // views tied to other blocks are left untouched.
            List<DataView> dataViews = operations.retrieveCriteria(DataTransport.init("source.id", previous.getId()), DataView.class);
            dataViews.forEach(view -> view.setSource(current));
            // When no view matches, the update call is skipped.
            if (dataViews.size() > 0) {
                operations.update(dataViews, DataView.class);
            }
        } catch (Exception e) {
            InternalLogger.log(getClass(), "ERROR in CoverageUpdateOperation.", e);
            ResultHandler.handleException(e, task);
        }
    }
}
