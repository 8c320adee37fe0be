/*
 * Works through the deleted ids one by one. For each id it runs one criteria lookup on source.id,
 * applies EntityHelper.markAllInvalid to the matched views' source references, and then runs one
 * update of those views.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntitySchemaReference;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.DeleteTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * After a delete we look for any DataView whose source is one of the deleted ids
 * and mark its source reference as INVALID
 */
@SuppressWarnings("unchecked")
public class DataViewAfterDeleteOrchestration extends OrchestrationOperation<DataView, DeleteTask<DataView>>{

    @Override
    public void process(DeleteTask<DataView> task) {
        try {
            for(String sourceId : task.getInput().getIds()){
                List<DataView> dataViews = operations.retrieveCriteria(DataTransport.init("source.id", sourceId), DataView.class);
                List<EntitySchemaReference> sources = dataViews.stream().map(view -> view.getSource()).collect(Collectors.toCollection(ArrayList::new));
                EntityHelper.markAllInvalid(sources);
                // Marking also runs on an empty list; only the update is skipped when no view
                // matches the id.
                if(!dataViews.isEmpty()){
                    operations.update(dataViews, DataView.class);
                }
            }
            
        } catch (Exception ex) {
            // Any exception ends the loop over ids, and is then logged and handed to ResultHandler
            // with the task.
            InternalLogger.log(this.getClass(), "ERROR - DataViewAfterDeleteOrchestration failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }

}
