/*
 * Updates determining data sets, either in place or, when a set's name or its determining
 * attributes changed, by storing it as a new set and copying the stored set's filter rule sets,
 * filter rules, combination data sets and combination data under it. Each input set is compared
 * with its stored copy through validateSchema. Sets that pass are handed back to the inherited
 * update. The others are created first, and the created results are written to the task output.
 * Child copies are made parent first: each copied set is created empty, its children are created
 * pointing at it, and the set is then updated to reference them. Any exception is logged and
 * passed to the result handler.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DeterminingAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.CombinationData;
import com.elderia.orson.common.data.entities.CombinationDataSet;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Determining Data Set update will make sure we are not updating schema and if this operation needs to happen, this DeterminingDataSet
 * will remain the same but a new version of it will be created. All child rules by that set will get copied, so if someone updates
 * the filter rule set or combination data set they are not modifying the original one but rather creating a new one.
 */
public class DeterminingDataSetUpdateOperation extends UpdateOperation<DeterminingDataSet> {

    @Override
    public void process(UpdateTask<DeterminingDataSet> task) {
        try {
            TaskOperations operations = new TaskOperations();
            EntityList<DeterminingDataSet> toCreate = new EntityList<>();
            EntityList<DeterminingDataSet> toUpdate = new EntityList<>();
            DeterminingDataSet previous = null;
            // Holds the stored copy for each entry of toCreate at the same index; the copy loop
            // below pairs created.get(i) with previousSets.get(i), so both lists must keep the
            // same order.
            List<DeterminingDataSet> previousSets = new ArrayList<>();
            for (DeterminingDataSet dataSet : task.getInput().list()) {
                // The stored version is read by the incoming id before anything changes, so the
                // comparison uses the persisted name and attributes rather than the incoming ones.
                previous = getResource().retrieveId(IdList.put(dataSet.getId()), new TaskMetadata<>(DeterminingDataSet.class)).get(0);
                String name = dataSet.getName();
                if (!name.equals(previous.getName()) || !validateSchema(previous, dataSet)) {
                    // name or schema changed: store it as a new data set
                    dataSet.setVersionId("1");
                    dataSet.setInternalVersion(0);
                    dataSet.setId(null);
                    toCreate.add(dataSet);
                    previousSets.add(previous);
                } else
                    toUpdate.add(dataSet);
            }
            if (toCreate.size() > 0) {
                // Created sets go on the output before any in-place update runs, so the response
                // carries the new sets with the ids the create assigned.
                EntityList<DeterminingDataSet> created = operations.create(toCreate, DeterminingDataSet.class);
                task.getOutput().putEntities(created);
                for (int i = 0; i < created.size(); i++) {
                DeterminingDataSet dds = created.get(i);
                previous = previousSets.get(i);
                if (previous != null) {
                    // Rule sets are looked up with the stored set's id as parent, so they are
                    // found under the old set and re-parented to dds below.
                    TaskDelegate<FilterRuleSet, RetrieveCriteriaTask<FilterRuleSet>> ruleSetDelegate = OperationFacade.getInstance()
                            .retrieveCriteria(DataTransport.init("parent.id", previous.getId()), FilterRuleSet.class);
                    FilterRuleSet ruleSet;
                    List<FilterRule> ruleList;
                    List<FilterRuleSet> filterRuleSets = ruleSetDelegate.dispatch().getResult().getOutput().getEntities();
                    for (FilterRuleSet filterRuleSet : filterRuleSets) {
                        // The rules are fetched by the ids held in the set's references before
                        // clearRules below drops those references.
                        TaskDelegate<FilterRule, RetrieveIdTask<FilterRule>> filterRuleDelegate = OperationFacade.getInstance()
                                .retrieveId(EntityHelper.getReferenceIds(filterRuleSet.getRules()), FilterRule.class);
                        ruleList = filterRuleDelegate.dispatch().getResult().getOutput().getEntities();
                        ruleSet = filterRuleSet;
                        // The retrieved rule set object itself is reused as the copy: with its id
                        // cleared and its parent and name taken from the new data set, the create
                        // stores it as a new entity.
                        ruleSet.setId(null);
                        ruleSet.setParent(new EntityReference<>(dds));
                        ruleSet.setName(dds.getName());
                        ruleSet.putUnique();
                        // Rules are cleared before the create, so the new set never references the
                        // old set's rules, even when no rules end up copied.
                        ruleSet.clearRules();
                        ruleSet = operations.create(EntityList.put(ruleSet), FilterRuleSet.class).get();

                        // Each rule loses its id and points at the newly created set, which needs
                        // the id that the create above assigned.
                        for (FilterRule rule : ruleList) {
                            rule.setId(null);
                            rule.setParent(new EntityReference<>(ruleSet));
                            rule.putUnique();
                        }

                        // With no rules, the empty new set is kept as it is, and no further create
                        // or update is made.
                        if (!ruleList.isEmpty()) {
                            ruleList = operations.create(ruleList, FilterRule.class);
                            // point the new rule set to the new filter rules
                            ruleSet.setRules(ruleList.stream().map(EntityReference::new).collect(Collectors.toList()));
                            ruleSet = operations.update(EntityList.put(ruleSet), FilterRuleSet.class).get();
                        }
                    }

                    // Combination data sets are copied the same way: the set is created empty with
                    // the new name, its combination data is created under it, and the set is then
                    // updated with references to that data.
                    TaskDelegate<CombinationDataSet, RetrieveCriteriaTask<CombinationDataSet>> combinationDataSetDelegate = OperationFacade.getInstance()
                            .retrieveCriteria(DataTransport.init("parent.id", previous.getId()), CombinationDataSet.class);
                    List<CombinationData> combinationData;
                    List<CombinationDataSet> combinationDataSet = combinationDataSetDelegate.dispatch().getResult().getOutput().getEntities();
                    for (CombinationDataSet combinationSet : combinationDataSet) {
                        // Combination ids are read before setCombinations below replaces the list
                        // with an empty one.
                        TaskDelegate<CombinationData, RetrieveIdTask<CombinationData>> combinationDataDelegate = OperationFacade.getInstance()
                                .retrieveId(EntityHelper.getReferenceIds(combinationSet.getCombinations()), CombinationData.class);
                        combinationData = combinationDataDelegate.dispatch().getResult().getOutput().getEntities();
                        combinationSet.setId(null);
                        combinationSet.setParent(new EntityReference<>(dds));
                        combinationSet.setName(dds.getName());
                        combinationSet.setCombinations(new ArrayList<>());
                        combinationSet.putUnique();
                        combinationSet = operations.create(EntityList.put(combinationSet), CombinationDataSet.class).get();
                        for (CombinationData data : combinationData) {
                            data.setId(null);
                            // Unlike filter rules, each copied combination entry is also renamed
                            // to the new data set's name.
                            data.setName(dds.getName());
                            data.setParent(new EntityReference<>(combinationSet));
                            data.putUnique();
                        }
                        if (!combinationData.isEmpty()) {
                            combinationData = operations.create(combinationData, CombinationData.class);
                            combinationSet.setCombinations(combinationData.stream().map(EntityReference::new).collect(Collectors.toList()));
                            combinationSet = operations.update(EntityList.put(combinationSet), CombinationDataSet.class).get();
                        }
                    }
                }
                }
            }

            // The task input is replaced with only the unchanged-schema sets, so the inherited
            // update does not process the sets already created above.
            if (toUpdate.size() > 0) {
                task.getInput().setEntities(toUpdate);
                super.process(task);
            }
        } catch (Exception ex) {
            // Any exception from a retrieve, copy or update ends processing here, and it is logged
            // and handed to the result handler.
            InternalLogger.log(this.getClass(), "ERROR while performing DeterminingDataSet Update", ex);
            OperationResultHandler.handleException(task);
        }
    }

    /**
     * A defining schema is valid when the number of determining attributes is the same as well as the names between two DeterminingDataSets
     */
    private boolean validateSchema(DeterminingDataSet existing, DeterminingDataSet dataSet) {
        // Returns false when the stored set is missing or has no valid id, which process treats as
        // a schema change and so stores a new set.
        if (null != existing && FormatUtils.isValid(existing.getId())) {
            // The size test is checked first; for example, 3 stored attributes against 2 incoming
            // ones returns false at once.
            if (existing.getDeterminingSet().size() != dataSet.getDeterminingSet().size())
                return false;

            // start by making sure all fields in updating dataset are actually in the original set
            BeanMap<DeterminingAttributeReference> existingRefs = EntityHelper.getEntityReferenceNameMap(existing.getDeterminingSet());
            // Both maps are looked up by attribute name, so the comparison ignores order and every
            // other field of the references.
            BeanMap<DeterminingAttributeReference> newRefs = EntityHelper.getEntityReferenceNameMap(dataSet.getDeterminingSet());
            List<DeterminingAttributeReference> ref;

            // Example: stored {age, region} and incoming {age, zone} have equal sizes, but zone is
            // not a key of the stored map, so this list is non-empty and the method returns false.
            ref = newRefs.values().stream().filter(attribute -> !existingRefs.containsKey(attribute.getName())).collect(Collectors.toList());
            if (!ref.isEmpty())
                return false;

            // now make sure all are present in both as well, since they are both the same size
            List<DeterminingAttributeReference> attrs;

            // The reverse pass makes the check symmetric, so reaching true means each name in
            // either map is also a key of the other.
            attrs = existingRefs.values().stream().filter(attribute -> !newRefs.containsKey(attribute.getName())).collect(Collectors.toList());
            if (!attrs.isEmpty())
                return false;

            return true;
        }
        return false;
    }
}
