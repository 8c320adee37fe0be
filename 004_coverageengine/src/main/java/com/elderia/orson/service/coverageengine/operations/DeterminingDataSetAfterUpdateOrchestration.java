/*
 * After DeterminingDataSets are updated, this drops filter-rule conditions that refer to aliases
 * no longer in each set's determining set. For every saved set it lists the remaining aliases,
 * loads the set's FilterRuleSets and then their FilterRules, and cuts each rule's conditions down
 * to those aliases. Rules that keep at least one condition are updated, and rules left with none
 * are deleted. All calls go through OperationFacade and are dispatched one rule set at a time. The
 * first exception stops the pass and is reported on the task.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.ConditionMap;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.rule.Condition;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.InternalLogger;

public class DeterminingDataSetAfterUpdateOrchestration extends OrchestrationOperation<DeterminingDataSet, UpdateTask<DeterminingDataSet>> {
    @Override
    public void process(UpdateTask<DeterminingDataSet> task) {
        try {
            // Reads the task output, meaning the sets as returned by the update, so the aliases
            // reflect the determining set after the change.
            for (DeterminingDataSet dataSet : task.getOutput().getEntities()) {

                // These aliases are the only condition keys that survive the purge below.
                List<String> aliases = dataSet.getDeterminingSet().stream().map(DeterminingAttributeReference::getAlias).collect(Collectors.toList());

                TaskDelegate<FilterRuleSet, RetrieveCriteriaTask<FilterRuleSet>> ruleSetDelegate = OperationFacade.getInstance().retrieveCriteria(DataTransport.init("parent.id", dataSet.getId()), FilterRuleSet.class);
                List<FilterRuleSet> filterRuleSets = ruleSetDelegate.dispatch().getResult().getOutput().getEntities();
                for(FilterRuleSet ruleSet: filterRuleSets) {
                    // A rule set holds references to its rules, so the rules are loaded by those
                    // reference ids.
                    TaskDelegate<FilterRule, RetrieveIdTask<FilterRule>> filterRuleDelegate = OperationFacade.getInstance().retrieveId(EntityHelper.getReferenceIds(ruleSet.getRules()), FilterRule.class);
                    List<FilterRule> ruleList = filterRuleDelegate.dispatch().getResult().getOutput().getEntities();

                    // Conditions are replaced in place before the two filters below, which both
                    // depend on the purged maps. As a result, a rule can be sent in the update
                    // even when none of its conditions changed.
                    ruleList.stream().forEach(rule -> rule.setConditions((BeanMap) purge(rule, aliases)));

                    List<FilterRule> rulesToUpdate = ruleList.stream().filter(rule -> rule.getConditions().size() > 0).collect(Collectors.toCollection(ArrayList::new));
                    TaskDelegate<FilterRule, UpdateTask<FilterRule>> updateDelegate = OperationFacade.getInstance().update(rulesToUpdate, FilterRule.class);
                    updateDelegate.dispatch();

                    // Rules that lost every condition are deleted instead of being kept empty.
                    // Both the update and the delete are dispatched even when their list is empty.
                    IdList rulesToDelete = ruleList.stream().filter(rule -> rule.getConditions().isEmpty()).map(rule -> rule.getId()).collect(Collectors.toCollection(IdList::new));
                    TaskDelegate<FilterRule, DeleteTask<FilterRule>> deleteDelegate = OperationFacade.getInstance().delete(rulesToDelete, FilterRule.class);
                    deleteDelegate.dispatch();
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(getClass(), " Error coordinating update DeterminingDataSet ", ex);
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }

    private ConditionMap purge(FilterRule rule, List<String> aliases) {
        BeanMap<Condition> conditions = rule.getConditions();
        // Keeps a condition only when its key is one of the set's aliases, preserving the original
        // key order through the LinkedHashMap. For example, aliases [A, B] with conditions {A, C}
        // give {A}, and conditions {C} give an empty map. The merge function never runs, because
        // the keys come from a key set.
        LinkedHashMap<String, Condition> newConditions = conditions.keySet().stream().filter(key -> aliases.contains(key)).
                collect(Collectors.toMap(key -> key, key -> conditions.get(key), (e1, e2) -> e1, LinkedHashMap::new));
        return new ConditionMap(newConditions);
    }
}
