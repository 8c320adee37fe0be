/*
 * Saves updated DataGeneration records and then brings their StepTargets in line with the Scenario
 * each one uses as its template. The task's replaceScenario and cloneWorkSetFlag params choose the
 * path for each entity. A clone is created as a new record and gets fresh StepTargets, with
 * attribute assignment rules, assignment rules and rule sets copied from its source's targets. A
 * changed template outside a scenario replace is saved through the parent update and then
 * reconciled by deleteUnusedSteps, createRequiredSteps and a per-target block check. Any other
 * entity is only saved, and errors are recorded on the task instead of thrown.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataBlockSchemaReference;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.ScenarioStepReference;
import com.elderia.orson.common.data.entities.AssignmentRule;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.RuleSet;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.enums.DynaSourceType;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.DataBlockHandler;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

public class DataGenerationUpdateOperation extends UpdateOperation<DataGeneration>{
    
    /**
     * One handler for every create, retrieve, update and delete in this class, including those
     * made by the private helpers.
     */
    private TaskOperations operationHandler = new TaskOperations();
    
    @Override
    public void process(UpdateTask<DataGeneration> task) {
        EntityList<DataGeneration> toCreate = new EntityList<>();
        EntityList<DataGeneration> toUpdate = new EntityList<>();
        DataTransport taskParams = task.getInput().getParams();
        // Boolean.TRUE.equals makes an absent, null or non-Boolean param count as false, so both
        // flags are off by default.
        boolean fromScenarioUpdate = Boolean.TRUE.equals(taskParams.getValue("replaceScenario"));
        boolean clone = Boolean.TRUE.equals(taskParams.getValue("cloneWorkSetFlag"));
        try {
            List<String> oldDataGenerationIds = new ArrayList<>();
            List<String> plainUpdateIds = new ArrayList<>();
            // The stored record of the task's single() entity supplies the previous template that
            // every input entity is compared against below.
            String id = task.getInput().single().getId();
            DataGeneration previous = operationHandler.retrieveId(IdList.put(id), DataGeneration.class).get();
            EntityReference<Scenario> oldScenarioRef = previous.getTemplate();
            // oldScenario is the template before this update; in the reconciliation loop it
            // supplies each step's old DataBlock.
            Scenario oldScenario = operationHandler.retrieveId(IdList.put(oldScenarioRef.getId()), Scenario.class).get();
            for (DataGeneration dg : task.getInput().list()) {
                oldDataGenerationIds.add(dg.getId());
                // Templates are compared by id only, so another Scenario object with the same id
                // counts as unchanged.
                boolean scenarioRemains = previous.getTemplate().getId().equals(dg.getTemplate().getId());
                // An unchanged template, or a scenario-driven replace without clone, is a plain
                // update that is saved with no StepTarget changes.
                if ((!scenarioRemains && !fromScenarioUpdate) || clone) {
                    // Clearing the id makes the later create assign a new one; in clone mode no
                    // entity goes through the parent update.
                    if (clone) {
                        dg.setId(null);
                        dg.unlockAssembly();
                        toCreate.add(dg);
                    } else {
                        // Template changed outside a scenario replace: the entity is saved but not
                        // recorded as plain, so its StepTargets are reconciled after the loop.
                        toUpdate.add(dg);
                        task.getInput().setEntities(toUpdate);
                        super.process(task);
                    }
                } else {
                    toUpdate.add(dg);
                    task.getInput().setEntities(toUpdate);
                    super.process(task);
                    // Recording the id is what makes the reconciliation loop skip this entity.
                    plainUpdateIds.add(dg.getId());
                }
            }
            EntityList<DataGeneration> entities;
            // Clones come back from create with their new ids and are the output; otherwise the entities saved by
            // super.process are used.
            if (!toCreate.isEmpty()) {
                // create returns the stored clones with their newly assigned ids, and the copied
                // targets and rules below are parented to these.
                entities = operationHandler.create(toCreate, DataGeneration.class);
                task.getOutput().setEntities(entities);
            } else {
                entities = task.getOutput().getEntities();
            }
            List<StepTarget> stepTargetsToCreate = new ArrayList();
            // In clone mode every input entity went to toCreate, so entities holds only clones and
            // oldDataGenerationIds holds their sources.
            if (clone) {
                // Any StepTarget already parented to a new clone is deleted first, so the targets
                // built next are the clone's only ones.
                for (DataGeneration dg : entities) {
                    DataTransport params = DataTransport.init("parent.id", dg.getId());
                    List<String> ids = operationHandler.retrieveCriteria(params, StepTarget.class).stream().map(Entity::getId).collect(Collectors.toList());
                    operationHandler.delete(ids, StepTarget.class);
                }
                for (DataGeneration dg : entities) {
                    Scenario scenario = operationHandler.retrieveId(IdList.put(dg.getTemplate().getId()), Scenario.class).get();
                    for (ScenarioStep step : scenario.getSequence()) {
                        // A step whose DataBlock cannot be loaded is logged and skipped, leaving
                        // that step without a target on the clone while the other steps go on.
                        try {
                            DataBlock dataBlock = operationHandler.retrieveId(IdList.put(step.getDataBlock().getId()), DataBlock.class).get();
                            if (dataBlock != null) {
                                StepTarget st = new StepTarget(dg, new ScenarioStepReference(scenario, step), new DataBlockSchemaReference(dataBlock, dataBlock.getAttributes()));
                                // The target carries the scenario's version fields, as
                                // createRequiredSteps does for targets made on a template change.
                                st.setVersionId(scenario.getVersionId());
                                st.setInternalVersion(scenario.getInternalVersion());
                                stepTargetsToCreate.add(st);
                            }
                        } catch (Exception e) {
                            InternalLogger.log(this.getClass(), "ERROR while retrieving the referenced DataBlock to create the StepTarget", e);
                        }
                    }
                }
                if(!stepTargetsToCreate.isEmpty()){
                    stepTargetsToCreate = operationHandler.create(stepTargetsToCreate, StepTarget.class);
                }
                // A final copy is needed because stepTargetsToCreate is reassigned above, and the
                // lambdas below may only capture effectively final locals.
                final List<StepTarget> createdStepTargets = stepTargetsToCreate;
                List<String> newDataGenerationIds = entities.stream().map(Entity::getId).collect(Collectors.toList());
                long lastStamp = 0;
                for (String oldDataGenerationId : oldDataGenerationIds) {
                    // Sources and clones are paired by position, which relies on create returning
                    // one clone per source in input order: old ids [a, b] and new ids [x, y] pair
                    // b with y. indexOf takes the first occurrence, so a repeated source id pairs
                    // with its first clone.
                    String newDataGenerationId = newDataGenerationIds.get(oldDataGenerationIds.indexOf(oldDataGenerationId));
                    // Only the targets of this source's own clone are matched.
                    final List<StepTarget> cloneTargets = createdStepTargets.stream().filter(st -> newDataGenerationId.equals(st.getParent().getId())).collect(Collectors.toList());
                    DataTransport params = DataTransport.init("parent.id", oldDataGenerationId);
                    List<StepTarget> oldTargets = operationHandler.retrieveCriteria(params, StepTarget.class);
                    for (StepTarget target : oldTargets) {
                        StepTarget newTarget = null;
                        // Old and new targets are matched by step name; an old target whose step
                        // got no clone target is skipped together with its rules.
                        if ((newTarget = containStep(cloneTargets, target)) != null) {
                            params = DataTransport.init("parent.id", target.getId());
                            List<AttributeAssignmentRules> attrRules = new ArrayList<>();
                            List<AttributeAssignmentRules> oldAssignmentRules = operationHandler.retrieveCriteria(params, AttributeAssignmentRules.class);
                            for (AttributeAssignmentRules attributeAssignmentRules : oldAssignmentRules) {
                                AttributeAssignmentRules newAttributeAssignmentRules = new AttributeAssignmentRules();
                                // BeanUtils.copyProperties takes the destination first, so the
                                // stored record's properties flow into the new object. The id is
                                // then cleared so create assigns a fresh one.
                                BeanUtils.copyProperties(newAttributeAssignmentRules, attributeAssignmentRules);
                                newAttributeAssignmentRules.setParent(new EntityReference(newTarget));
                                newAttributeAssignmentRules.setId(null);
                                attrRules.add(newAttributeAssignmentRules);
                            }
                            if (!attrRules.isEmpty()) {
                                attrRules = operationHandler.create(attrRules, AttributeAssignmentRules.class);
                                // The created copies are indexed by name and stored as the new
                                // target's sortedAttributes, replacing the map it had, and then
                                // the target is saved.
                                BeanMap<EntityReference<AttributeAssignmentRules>> map = new BeanMap<>();
                                for (AttributeAssignmentRules aar : attrRules) {
                                    map.put(aar.getName(), new EntityReference(aar));
                                }
                                newTarget.setSortedAttributes(map);
                                operationHandler.update(new EntityList(newTarget), StepTarget.class);
                                // Index i pairs each stored AttributeAssignmentRules with its copy
                                // in attrRules, which relies on create keeping the order and count
                                // of its input.
                                for (int i = 0; i < oldAssignmentRules.size(); i++) {
                                    AttributeAssignmentRules attributeAssignmentRules = oldAssignmentRules.get(i);
                                    params = DataTransport.init("parent.id", attributeAssignmentRules.getId());
                                    List<AssignmentRule> assignmentRules = new ArrayList<>();
                                    for (AssignmentRule rule : operationHandler.retrieveCriteria(params, AssignmentRule.class)) {
                                        AssignmentRule newRule = new AssignmentRule();
                                        // Keeps the name up to its last "_" and appends the
                                        // current epoch milliseconds, or the next unused value
                                        // when copied within the same millisecond, so "age_3"
                                        // becomes "age_" followed by that value. A name without
                                        // "_" is kept whole before the suffix.
                                        long stamp = Math.max(new Date().getTime(), lastStamp + 1);
                                        // lastStamp is declared outside every loop, so it spans
                                        // all rules, targets and sources of this call: two rules
                                        // copied at clock 1000 get suffixes 1000 and 1001.
                                        lastStamp = stamp;
                                        String newName = StringUtils.substringBeforeLast(rule.getName(), "_") + "_" + stamp;
                                        BeanUtils.copyProperties(newRule, rule);
                                        newRule.setId(null);
                                        newRule.setName(newName);
                                        // The rule is parented to the copy of its
                                        // AttributeAssignmentRules at the same index, not to the
                                        // stored one.
                                        newRule.setParent(new EntityReference(attrRules.get(i)));
                                        // A reference operand (read back as a map, so bound here)
                                        // that pointed at an old target is repointed at the new
                                        // target of the same name and at its attribute of the
                                        // same name. If the new schema lacks that attribute, get()
                                        // throws.
                                        for (Object ob : newRule.getOperands()) {
                                            if (ob instanceof Operand) {
                                                Operand op = (Operand) ob;
                                                if (DynaSourceType.REFERENCE.equals(op.getType())) {
                                                    EntityAttributeReference ref = ClassLoadUtil.bindObject(op.getValue(), EntityAttributeReference.class);
                                                    // Only references to targets of this same source are
                                                    // repointed. An operand pointing at any other
                                                    // target, or whose same-named clone target is
                                                    // absent, keeps its old value.
                                                    StepTarget old = oldTargets.stream().filter(st -> st.getId().equals(ref.getId())).findFirst().orElse(null);
                                                    if (old != null) {
                                                        StepTarget created = cloneTargets.stream().filter(st -> st.getName().equals(old.getName())).findFirst().orElse(null);
                                                        if (created != null) {
                                                            Attribute createdAttr = created.getSchema().getAttributes().getAttributes().stream().filter(attribute -> attribute.getName().equals(ref.getAttribute().getName())).findFirst().get();
                                                            // The top id of the original reference is carried
                                                            // over unchanged.
                                                            EntityAttributeReference ear = new EntityAttributeReference(created, ref.getTopId(), createdAttr);
                                                            op.setValue(ear);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // A linked RuleSet is duplicated under the rule's new name
                                        // and parented to the clone DataGeneration (the new
                                        // target's parent), so the copied rule does not reuse the
                                        // source's RuleSet.
                                        if (rule.getRules() != null) {
                                            RuleSet ruleSet = operationHandler.retrieveId(IdList.put(rule.getRules().getId()), RuleSet.class).get();
                                            if (ruleSet != null) {
                                                RuleSet newRuleSet = new RuleSet();
                                                BeanUtils.copyProperties(newRuleSet, ruleSet);
                                                newRuleSet.setId(null);
                                                newRuleSet.setName(newName);
                                                newRuleSet.setParent(newTarget.getParent());
                                                newRuleSet.putUnique();
                                                newRuleSet = operationHandler.create(new EntityList<>(newRuleSet), RuleSet.class).get();
                                                newRule.setRules(new EntityReference(newRuleSet));
                                            }
                                        }
                                        assignmentRules.add(newRule);
                                    }
                                    if (!assignmentRules.isEmpty()) {
                                        assignmentRules = operationHandler.create(assignmentRules, AssignmentRule.class);
                                        // The copy's rule references are replaced by the newly
                                        // created rules.
                                        attrRules.get(i).setAssignmentRules(assignmentRules.stream().map(EntityReference::new).collect(Collectors.toList()));
                                    }
                                }
                                // All copies are saved at once, carrying the rule references set
                                // in the loop above.
                                operationHandler.update(attrRules, AttributeAssignmentRules.class);
                            }
                        }
                    }
                }
                // Clone mode ends here; the reconciliation below runs only for non-clone updates.
                return;
            }
            for (DataGeneration dg : entities) {
                // Entities with an unchanged template, or saved during a scenario replace, keep
                // their targets as they are.
                if (plainUpdateIds.contains(dg.getId())) {
                    continue;
                }
                Scenario scenario = operationHandler.retrieveId(IdList.put(dg.getTemplate().getId()), Scenario.class).get();
                DataTransport params = DataTransport.init("parent.id", dg.getId());
                List<StepTarget> oldTargets = operationHandler.retrieveCriteria(params, StepTarget.class);
                // Deleting and then creating leaves targets only for step names of the new
                // scenario and adds the missing ones. oldTargets still lists the deleted targets,
                // which does no harm: their names are absent from the scenario, so they hold back
                // no step.
                deleteUnusedSteps(oldTargets, scenario);
                createRequiredSteps(dg, oldTargets, scenario);
                // Re-read so the list holds the surviving and newly created targets instead of the
                // stale oldTargets.
                EntityList<StepTarget> mergedTargets = operationHandler.retrieveCriteria(params, StepTarget.class);
                for (StepTarget st : mergedTargets) {
                    // The new and old steps of a target are looked up by the target's name in each
                    // scenario.
                    ScenarioStep newStep = scenario.fetchNameStepMap().get(st.getName());
                    ScenarioStep oldStep = oldScenario.fetchNameStepMap().get(st.getName());
                    // A step the old scenario lacks uses its new block as the old one.
                    String oldBlockId = oldStep != null ? oldStep.getDataBlock().getId() : newStep.getDataBlock().getId();
                    String newBlockId = newStep.getDataBlock().getId();
                    DataBlock oldDataBlock = operationHandler.retrieveId(IdList.put(oldBlockId), DataBlock.class).get();
                    DataBlock newDataBlock = operationHandler.retrieveId(IdList.put(newBlockId), DataBlock.class).get();
                    DataBlockHandler handler = new DataBlockHandler();
                    // When the blocks differ, the rules for attributes that the new block no
                    // longer has are deleted along with their assignment rules and rule sets. For
                    // example, old block {age, name} and new block {name} drop only the age entry.
                    if (!handler.compare(newDataBlock, oldDataBlock)) {
                        for (Attribute attr : oldDataBlock.getAttributes().getAttributes()) {
                            if (!newDataBlock.getAttributes().containsKey(attr.getName())) {
                                BeanMap<EntityReference<AttributeAssignmentRules>> sortedAttrs = st.getSortedAttributes();
                                // A target without sortedAttributes, or without an entry for the
                                // attribute, has nothing to delete.
                                if (sortedAttrs != null) {
                                    EntityReference<AttributeAssignmentRules> aar = sortedAttrs.get(attr.getName());
                                    if (aar != null) {
                                        deleteAttributeAssignmentRules(Arrays.asList(aar.getId()));
                                        sortedAttrs.remove(attr.getName());
                                    }
                                }
                            }
                        }
                    }
                    // Every merged target is repointed at the new block and the new scenario step
                    // and saved, even when the blocks compare equal.
                    st.setSchema(new DataBlockSchemaReference(newDataBlock));
                    st.setStep(new ScenarioStepReference(scenario, newStep));
                    operationHandler.update(EntityList.put(st), StepTarget.class);
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and handed to ResultHandler with the task, so exceptions do
            // not leave process.
            InternalLogger.log(this.getClass(), "DataGenerationUpdate error.", ex);
            ResultHandler.handleException(ex, task);
        }
    }
    
    /**
     * Returns the first target in steps with the same name as step, or null when there is none.
     */
    private StepTarget containStep(List<StepTarget> steps, StepTarget step) {
        return steps.stream().filter(s -> s.getName().equals(step.getName())).findFirst().orElse(null);
    }
    
    /**
     * Removes targets whose name is not a step name of the scenario. It then removes the
     * AttributeAssignmentRules under them, found by an IN query on their parent ids, and through
     * deleteAttributeAssignmentRules their assignment rules and rule sets. Nothing is touched when
     * every target still matches a step.
     */
    private void deleteUnusedSteps(List<StepTarget> stepTargets, Scenario scenario) throws ProcessingException {
        List<String> scenarioStepNames = scenario.getSequence().stream().map(ScenarioStep::getName).collect(Collectors.toList());
        List<String> idsToRemove = stepTargets.stream().filter(st -> !scenarioStepNames.contains(st.getName())).map(Entity::getId).collect(Collectors.toList());
        if (!idsToRemove.isEmpty()) {
            operationHandler.delete(idsToRemove, StepTarget.class);
            List<AttributeAssignmentRules> aar = operationHandler.retrieveCriteria(DataTransport.init("parent.id", idsToRemove, ComparisonOperator.IN), AttributeAssignmentRules.class);
            List<String> aarIdsToDelete = aar.stream().map(Entity::getId).collect(Collectors.toList());
            deleteAttributeAssignmentRules(aarIdsToDelete);
        }
    }
    
    /**
     * Deletes the given AttributeAssignmentRules, the AssignmentRules under them, and every
     * RuleSet those rules link to. An empty id list does nothing, and each later delete is skipped
     * when its own list is empty.
     */
    private void deleteAttributeAssignmentRules(List<String> aarIdsToDelete) throws ProcessingException {
        if (!aarIdsToDelete.isEmpty()) {
            operationHandler.delete(aarIdsToDelete, AttributeAssignmentRules.class);
            List<AssignmentRule> ar = operationHandler.retrieveCriteria(DataTransport.init("parent.id", aarIdsToDelete, ComparisonOperator.IN), AssignmentRule.class);
            // Rule set ids are read from the rules before the rules are deleted; a rule without a
            // RuleSet adds none.
            List<String> ruleSetsToDelete = ar.stream().filter(r -> r.getRules() != null).map(r -> r.getRules().getId()).collect(Collectors.toList());
            List<String> arIdsToDelete = ar.stream().map(Entity::getId).collect(Collectors.toList());
            if (!arIdsToDelete.isEmpty()) {
                operationHandler.delete(arIdsToDelete, AssignmentRule.class);
            }
            if (!ruleSetsToDelete.isEmpty()) {
                operationHandler.delete(ruleSetsToDelete, RuleSet.class);
            }
        }
    }
    
    /**
     * Creates a target for each scenario step whose name no existing target has, skipping steps
     * whose DataBlock is not found, all in one create call. Existing targets are left unchanged.
     */
    private void createRequiredSteps(DataGeneration dg, List<StepTarget> stepTargets, Scenario scenario) throws ProcessingException {
        List<String> stepTargetNames = stepTargets.stream().map(Entity::getName).collect(Collectors.toList());
        List<ScenarioStep> scenarioSteps = scenario.getSequence().stream().filter(ss -> !stepTargetNames.contains(ss.getName())).collect(Collectors.toList());
        EntityList<StepTarget> toCreate = new EntityList<>();
        for (ScenarioStep step : scenarioSteps) {
            DataBlock dataBlock = operationHandler.retrieveId(IdList.put(step.getDataBlock().getId()), DataBlock.class).get();
            if (dataBlock != null) {
                StepTarget st = new StepTarget(dg, new ScenarioStepReference(scenario, step), new DataBlockSchemaReference(dataBlock, dataBlock.getAttributes()));
                st.setVersionId(scenario.getVersionId());
                st.setInternalVersion(scenario.getInternalVersion());
                toCreate.add(st);
            }
        }
        if (!toCreate.isEmpty()) {
            operationHandler.create(toCreate, StepTarget.class);
        }
    }
}
