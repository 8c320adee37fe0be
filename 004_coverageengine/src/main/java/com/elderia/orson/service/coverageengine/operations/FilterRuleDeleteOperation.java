/*
 * Deletes filter rules, then for each deleted rule removes its reference from the parent filter
 * rule set and records a DELETE change event against the owning determining data set. The rules
 * are read before the inherited delete runs, because their parent ids and names are still needed
 * after the delete.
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
import com.elderia.orson.common.engine.operations.DeleteOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.DeleteTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

public class FilterRuleDeleteOperation extends DeleteOperation<FilterRule> {

    private TaskOperations operations;

    public FilterRuleDeleteOperation() {
        super();
        operations = new TaskOperations();
    }

    @Override
    public void process(DeleteTask<FilterRule> task) {
        List<FilterRule> rules = new ArrayList<>();
        try {
            // Reads all rules named in the delete input in one call before anything is removed.
            rules = operations.retrieveId(task.getInput().getIds(), FilterRule.class);
        } catch (ProcessingException e) {
            InternalLogger.log(this.getClass(), "Delete error.", e);
            // After a failed read, the delete is not run, so no parent is left pointing at a
            // missing rule.
            OperationResultHandler.handleException(task);
            return;
        }

        // The inherited delete runs only after a successful read.
        super.process(task);

        for (FilterRule rule : rules) {
            String filterRuleSetId = rule.getParent().getId();
            // User and ip come from the same task parameters for each rule; absent values become
            // empty strings in the event.
            DataTransport params = task.getInput().getParams();
            @SuppressWarnings("unchecked")
            DataCarrier<String> user = (DataCarrier<String>) params.get("currentUser");
            @SuppressWarnings("unchecked")
            DataCarrier<String> ip = (DataCarrier<String>) params.get("ip");
            try {
                // Updating parent
                FilterRuleSet filterRuleSet = operations.retrieveId(Arrays.asList(filterRuleSetId), FilterRuleSet.class).get();
                // Keeps each reference whose id differs from the deleted rule's id, so references
                // r1, r2, r3 with r2 deleted become r1, r3. The set is read afresh for each rule,
                // so several deleted rules of one set are all removed.
                filterRuleSet.setRules(filterRuleSet.getRules().stream().filter(r -> !r.getId().equals(rule.getId())).collect(Collectors.toList()));
                filterRuleSet = operations.update(EntityList.put(filterRuleSet), FilterRuleSet.class).get();

                String detSetId = filterRuleSet.getParent().getId();
                DeterminingDataSet dds = operations.retrieveId(Arrays.asList(detSetId), DeterminingDataSet.class).get();

                FilterRuleChangeEvent event = new FilterRuleChangeEvent(user == null ? "" : user.getValue(),
                        ip == null ? "" : ip.getValue(),
                        dds.getParent().getName(),
                        dds.getParent().getVersion(),
                        dds.getName(),
                        dds.getVersion(),
                        FilterRuleChangeEvent.EventType.DELETE,
                        rule.getName());
                operations.create(EntityList.put(event), FilterRuleChangeEvent.class);
            } catch (ProcessingException e) {
                InternalLogger.log(this.getClass(), "Delete error.", e);
                // A failure for one rule is logged and reported, and the loop continues with the
                // next rule.
                OperationResultHandler.handleException(task);
            }
        }
    }
}
