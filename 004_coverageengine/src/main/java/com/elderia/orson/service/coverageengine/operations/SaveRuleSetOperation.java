/*
 * Copies an existing filter rule set into a new saved rule set with a caller-given name and
 * description. The task input gives the source set's id, and that set's rules are fetched by the
 * ids of its rule references. The saved set is created first so the copied rules can name it as
 * parent. The copies are then created through the FilterRule resource and their references are
 * written back onto the saved set. Any exception is logged and handed to ResultHandler with the
 * task rather than rethrown.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Reference;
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

import org.selnotia.baseutils.util.InternalLogger;

public class SaveRuleSetOperation extends OrchestrationOperation<SavedFilterRuleSet, ExecuteTask<SavedFilterRuleSet>> {

    @Override
    public void process(ExecuteTask<SavedFilterRuleSet> task) throws Exception {
        try {

            String filterRuleSetId = task.getInput().get("id").toString();
            String name = task.getInput().get("name").toString();
            String description = task.getInput().get("description").toString();

            // The source set gives the parent for the saved set and the list of rule references to
            // copy.
            FilterRuleSet frs = operations.retrieveId(IdList.put(filterRuleSetId), FilterRuleSet.class).get();
            List<String> ruleIds = frs.getRules().stream().map(Reference::getId).collect(Collectors.toList());

            EntityList<FilterRule> rules = operations.retrieveId(ruleIds, FilterRule.class);

            SavedFilterRuleSet toCreate = new SavedFilterRuleSet(frs.getParent());
            toCreate.setName(name);
            toCreate.setDescription(description);
            toCreate.putUnique();
            SavedFilterRuleSet set = operations.create(EntityList.put(toCreate), SavedFilterRuleSet.class).get();

            // Each fetched rule becomes the template for its copy: its id is cleared and its
            // parent is set to the saved set, which is why the saved set is created before this
            // step.
            rules.forEach(rule -> {
                rule.setId(null);
                rule.setParent(new EntityReference(set));
                rule.putUnique();
            });


            TaskMetadata<FilterRule> metadata = new TaskMetadata<>();
            metadata.putEntityClass(FilterRule.class);
            Resource<FilterRule> rm = ResourceManager.getInstance().getResource(FilterRule.class);
            List<FilterRule> createRules = rm.create(rules, metadata);
            // The saved set can only get its rule references once the copies exist, so a second
            // write, this update, is needed after the first create.
            set.setRules(createRules.stream().map(EntityReference::new).collect(Collectors.toList()));
            operations.update(EntityList.put(set), SavedFilterRuleSet.class);

        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - SaveRuleSetOperation failed.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
}
