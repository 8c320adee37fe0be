/*
 * Creates a filter rule through the inherited create, then appends a reference to the created rule
 * to its parent filter rule set and records a CREATE change event. The event names the rule set's
 * parent determining data set and that set's parent, and it carries the caller's user and ip from
 * the task parameters. Both follow-up steps run after the create, because they need the created
 * rule from the task output.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.entities.events.FilterRuleChangeEvent;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.CreateOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.CreateTask;

import java.util.Arrays;

import org.selnotia.baseutils.util.InternalLogger;

public class FilterRuleCreateOperation extends CreateOperation<FilterRule> {

    /**
     * Used for the parent read and update, the data set read and the event create; it is built
     * once per operation instance.
     */
    private TaskOperations operations;

    public FilterRuleCreateOperation() {
        super();
        operations = new TaskOperations();
    }

    @Override
    public void process(CreateTask<FilterRule> task) {
        super.process(task);

        // updating parent because rule was added to it
        String filterRuleSetId = task.getInput().getEntity().getParent().getId();
        DataTransport params = task.getInput().getParams();
        @SuppressWarnings("unchecked")
        DataCarrier<String> user = (DataCarrier<String>) params.get("currentUser");
        @SuppressWarnings("unchecked")
        DataCarrier<String> ip = (DataCarrier<String>) params.get("ip");

        try {
            FilterRuleSet filterRuleSet = operations.retrieveId(Arrays.asList(filterRuleSetId), FilterRuleSet.class).get();
            // The reference is appended to the stored list, so existing rules keep their order and
            // the new rule comes last.
            filterRuleSet.getRules().add(new EntityReference<>(task.getOutput().single()));
            filterRuleSet = operations.update(EntityList.put(filterRuleSet), FilterRuleSet.class).get();
            // The updated rule set's parent is the determining data set whose names and versions
            // fill the event.
            String detSetId = filterRuleSet.getParent().getId();
            DeterminingDataSet dds = operations.retrieveId(Arrays.asList(detSetId), DeterminingDataSet.class).get();
            // Absent user or ip parameters become empty strings in the event rather than causing a
            // failure.
            FilterRuleChangeEvent event = new FilterRuleChangeEvent(user == null ? "" : user.getValue(),
                    ip == null ? "" : ip.getValue(),
                    dds.getParent().getName(),
                    dds.getParent().getVersion(),
                    dds.getName(),
                    dds.getVersion(),
                    FilterRuleChangeEvent.EventType.CREATE,
                    task.getInput().getEntity().getName());
            operations.create(EntityList.put(event), FilterRuleChangeEvent.class);
        } catch (ProcessingException e) {
            // Only ProcessingException is caught here; by this point the rule itself has already
            // been created by the inherited step.
            InternalLogger.log(this.getClass(), "Create error.", e);
            OperationResultHandler.handleException(task);
        }
    }
}
