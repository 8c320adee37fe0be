/*
 * Keeps each parent AttributeAssignmentRules entity's list of rule references in step with
 * assignment rules deleted or created through a task flagged as an API call. For a delete task it
 * loads the rules named by the input ids, removes the matching reference from each rule's parent,
 * and saves the parent only if a reference was actually removed. For a create task it appends a
 * reference to each created rule, taken from the task output, and saves the parent. Tasks without
 * the flag, or of other kinds, are left alone.
 */
package com.elderia.orson.service.datageneration.handler;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.EntityTask;

public class AssignmentRuleChangeProcessor<T extends EntityTask<AssignmentRule>> extends ProcessHandler<T> {

    private TaskOperations operations = new TaskOperations();

    @Override
    public void handle(T task) throws Exception {
        if(isApiCall(task)) {
            if (task instanceof DeleteTask) {
                DeleteTask<AssignmentRule> deleteTask = (DeleteTask) task;
                IdList ids = deleteTask.getInput().getInputObject();
                EntityList<AssignmentRule> rules = operations.retrieveId(ids, AssignmentRule.class);
                for(AssignmentRule rule : rules){
                    // The parent is fetched fresh for each rule, so two rules under one parent
                    // lead to two separate retrieve-and-update rounds.
                    AttributeAssignmentRules aar = operations.retrieveId(IdList.put(rule.getParent().getId()), AttributeAssignmentRules.class).get();
                    boolean removed = aar.getAssignmentRules().removeIf(ar -> ar.getId().equals(rule.getId()));
                    if(removed) operations.update(EntityList.put(aar), AttributeAssignmentRules.class);
                }
            }
            if(task instanceof CreateTask){
                CreateTask<AssignmentRule> createTask = (CreateTask)task;
                EntityList<AssignmentRule> rules = createTask.getOutput().getEntities();
                for(AssignmentRule rule : rules){
                    AttributeAssignmentRules aar = operations.retrieveId(IdList.put(rule.getParent().getId()), AttributeAssignmentRules.class).get();
                    aar.getAssignmentRules().add(new EntityReference<>(rule));
                    operations.update(EntityList.put(aar), AttributeAssignmentRules.class);
                }
            }
        }
    }

    private boolean isApiCall(T task){
        // Boolean.TRUE.equals treats a missing (null) or non-Boolean value as false, so only an
        // explicit true starts the sync.
        return Boolean.TRUE.equals(task.getInput().getParams().getValue("isApiCall"));
    }
}
