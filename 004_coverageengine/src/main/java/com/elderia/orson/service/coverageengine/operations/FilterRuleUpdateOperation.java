/*
 * Updates a filter rule through the inherited update, then records an UPDATE change event. The
 * event names the rule, the determining data set that owns the rule's parent rule set, and that
 * data set's parent, and it carries the caller's user and ip from the task parameters. The parent
 * rule set is read only to find the data set, and its rule references are left unchanged.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.entities.events.FilterRuleChangeEvent;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.Arrays;

import org.selnotia.baseutils.util.InternalLogger;

public class FilterRuleUpdateOperation extends UpdateOperation<FilterRule> {

    private TaskOperations operations;

    public FilterRuleUpdateOperation() {
        super();
        operations = new TaskOperations();
    }

    @Override
    public void process(UpdateTask<FilterRule> task) {
        // The event is recorded after the inherited update has run.
        super.process(task);

        // record a change event against the determining data set owning the rule's parent
        String filterRuleSetId = task.getInput().getEntity().getParent().getId();
        DataTransport params = task.getInput().getParams();
        @SuppressWarnings("unchecked")
        DataCarrier<String> user = (DataCarrier<String>) params.get("currentUser");
        @SuppressWarnings("unchecked")
        DataCarrier<String> ip = (DataCarrier<String>) params.get("ip");
        try {
            FilterRuleSet filterRuleSet = operations.retrieveId(Arrays.asList(filterRuleSetId), FilterRuleSet.class).get();
            String detSetId = filterRuleSet.getParent().getId();
            DeterminingDataSet dds = operations.retrieveId(Arrays.asList(detSetId), DeterminingDataSet.class).get();
            // Absent user or ip parameters become empty strings in the event.
            FilterRuleChangeEvent event = new FilterRuleChangeEvent(user == null ? "" : user.getValue(),
                    ip == null ? "" : ip.getValue(),
                    dds.getParent().getName(),
                    dds.getParent().getVersion(),
                    dds.getName(),
                    dds.getVersion(),
                    FilterRuleChangeEvent.EventType.UPDATE,
                    task.getInput().getEntity().getName());
            operations.create(EntityList.put(event), FilterRuleChangeEvent.class);
        } catch (ProcessingException e) {
            // Only ProcessingException is handled here; the rule update has already run by then.
            InternalLogger.log(this.getClass(), "Update error.", e);
            OperationResultHandler.handleException(task);
        }
    }
}
