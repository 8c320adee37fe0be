/*
 * Copies the filter rules of a saved filter rule set into the filter rule set owned by a given
 * coverage set, either appending them to the current rules or replacing those rules. The task
 * input supplies id for the saved set, coveragesetid for the target's parent, and replace. The
 * copies are renumbered to follow on from the kept rules and created through the filter rule
 * resource. The target set is then updated to reference the final list. Any exception is logged
 * and passed to the result handler.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.entities.SavedFilterRuleSet;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.resources.ResourceManager;
import com.elderia.orson.common.resources.adapter.Resource;
import com.elderia.orson.common.transport.task.ExecuteTask;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.selnotia.baseutils.util.InternalLogger;

public class LoadRuleSetOperation extends OrchestrationOperation<SavedFilterRuleSet, ExecuteTask<SavedFilterRuleSet>> {
    @Override
    public void process(ExecuteTask<SavedFilterRuleSet> task) throws Exception {
        try {
            // A missing input key makes toString throw, and that exception is handled in the catch
            // block.
            String setId = task.getInput().get("id").toString();
            String coverageSetId = task.getInput().get("coveragesetid").toString();
            String replace = task.getInput().get("replace").toString();
            // The target rule set is found through its parent, the coverage set, and its current
            // rules through the rule set's id as their parent.
            FilterRuleSet frs = operations.retrieveCriteria(DataTransport.init("parent.id", coverageSetId), FilterRuleSet.class).get();
            EntityList<FilterRule> oldRules = operations.retrieveCriteria(DataTransport.init("parent.id", frs.getId()), FilterRule.class);
            Resource<FilterRule> rm = ResourceManager.getInstance().getResource(FilterRule.class);
            TaskMetadata<FilterRule> metadata = new TaskMetadata<>();
            metadata.putEntityClass(FilterRule.class);

            // check if we need to delete current set of rules and replace them with the loaded set
            boolean replaceRules = Boolean.parseBoolean(replace);
            if (replaceRules) {
                // delete all current
                rm.delete(oldRules.stream().map(Entity::getId).collect(Collectors.toList()), metadata);
            }

            SavedFilterRuleSet set = operations.retrieveId(IdList.put(setId), SavedFilterRuleSet.class).get();
            List<FilterRule> newRules = operations.retrieveCriteria(DataTransport.init("parent.id", set.getId()), FilterRule.class);
            // Example: 3 kept rules and 2 loaded ones give references "4" and "5", named rule_4
            // and rule_5; with replace they become "1" and "2".
            int ref = replaceRules? 1: oldRules.size()+1;
            for (FilterRule newRule : newRules) {
                // Clearing the id makes each loaded rule a new copy under frs, leaving the saved
                // set's own rules in place.
                newRule.setId(null);
                newRule.setReference(String.valueOf(ref));
                newRule.setName("rule_" + ref);
                newRule.setParent(new EntityReference<>(frs));
                newRule.putUnique();
                ref++;
            }
            newRules = rm.create(newRules, metadata);

            // Kept rules come first, then the new copies, which matches the numbering above.
            List<FilterRule> rules = replaceRules? newRules: Stream.concat(oldRules.stream(), newRules.stream()).collect(Collectors.toList());
            frs.setRules(rules.stream().map(EntityReference::new).collect(Collectors.toList()));
            operations.update(EntityList.put(frs), FilterRuleSet.class);
        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - LoadRuleSetOperation failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
}
