/*
 * Saves an edited scenario by choosing one of three paths. If the step count is unchanged, the
 * scenario is updated in place. If the count changed and no workset uses it, it is stored as a new
 * scenario. If the count changed and worksets use it, cloned steps are given fresh ids and the
 * scenario is stored as new. Each workset is then moved onto the new scenario, and its step
 * targets are cloned, added or removed so they match the new step sequence. All reads and writes
 * go through one TaskOperations instance, except the scenario and workset create/update calls,
 * which are dispatched through OperationFacade delegates.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataBlockReference;
import com.elderia.orson.common.data.dto.DataBlockSchemaReference;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.ScenarioStepReference;
import com.elderia.orson.common.data.entities.Action;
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
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.CreateTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Updates a Scenario. When the number of steps changes, the scenario is stored as a new one;
 * worksets using the previous scenario are moved to it and their step targets are adjusted.
 */
public class ScenarioUpdateOperation extends UpdateOperation<Scenario> {

    /**
     * Created once per operation instance in the constructor and shared by every helper below for
     * retrieve, create, update and delete calls.
     */
    private TaskOperations operationHandler;

    public ScenarioUpdateOperation() {
        this.operationHandler = new TaskOperations();
    }

    /**
     * Any exception from any path, including a NoSuchElementException thrown by an empty
     * findFirst().get(), is caught at the end and recorded on the task rather than rethrown.
     */
    @Override
    public void process(UpdateTask<Scenario> task) {
        try {
            Scenario scenario = task.getInput().single();
            // Loads the stored version of the same id, so the step counts compared below are
            // stored versus edited.
            Scenario previous = operationHandler.retrieveId(IdList.put(scenario.getId()), Scenario.class).get();

            //enforce consistency to the db datablocks
            enforceSteps(scenario);

            EntityList<Scenario> toCreate = new EntityList<>();
            EntityList<Scenario> toUpdate = new EntityList<>();
            // Worked cases: stored 4 steps and edited 4 gives simplyUpdate; 4 versus 5 with no
            // workset gives simplyCreate; 4 versus 5 with a workset sets neither flag and takes
            // the clone path below.
            boolean simplyUpdate = previous.getSequence().size() == scenario.getSequence().size();
            // The workset lookup uses the scenario id, so it must run before the id is cleared a
            // few lines down.
            boolean simplyCreate = !isUsedInWorkset(scenario) && previous.getSequence().size() != scenario.getSequence().size();
            // Exactly one of the two lists receives the scenario, so only one of the CREATE or
            // UPDATE blocks runs.
            if (simplyCreate) {
                // Clearing the id makes the create call store a separate scenario and leaves the
                // previous one untouched.
                scenario.setId(null);
                toCreate.add(scenario);
            } else {
                toUpdate.add(scenario);
            }

            // CREATE
            if (toCreate.size() > 0) {
                TaskDelegate<Scenario, ? extends CreateTask<Scenario>> delegate = OperationFacade.getInstance()
                        .create(toCreate, Scenario.class);
                delegate.dispatch();
                task.getOutput().putEntities(delegate.getResult().getOutput().getEntities());
            }

            // UPDATE
            if (toUpdate.size() > 0) {
                if (simplyUpdate) {
                    // With equal step counts, the inherited generic update handles the task.
                    super.process(task);
                }  else {
                    // the step count changed on a scenario used in worksets
                    BeanMap<List<String>> clonedMap = new BeanMap<>(); // original -> new

                    //--> map the source step name to the names of its clones
                    scenario.getSequence().stream().filter(scenarioStep -> scenarioStep.getId().contains("_clone")).forEach(clonedStep -> {
                        // Takes the id up to its last underscore, so a step with id "s3_clone1" is
                        // matched to the step with id "s3". That step's name becomes the map key;
                        // if no step has that id, get() throws.
                        String id = clonedStep.getId().substring(0,clonedStep.getId().lastIndexOf("_"));
                        String originalName = scenario.getSequence().stream().filter(s -> id.equals(s.getId()))
                                .map(ScenarioStep::getName).findFirst().get();
                        // Several clones of one step collect under the same original name.
                        List<String> names = clonedMap.getOrDefault(originalName, new ArrayList<>());
                        names.add(clonedStep.getName());
                        clonedMap.put(originalName, names);
                        // The clone receives a fresh random id only after its original has been
                        // located, because the lookup depends on the "_clone" suffix in the old
                        // id.
                        clonedStep.setId(UUID.randomUUID().toString());
                    });
                    // As in the simple-create path, the id is cleared so the edited scenario is
                    // stored beside the previous one.
                    scenario.setId(null);
                    TaskDelegate<Scenario, ? extends CreateTask<Scenario>> delegate = OperationFacade.getInstance()
                            .create(EntityList.put(scenario), Scenario.class);
                    task.getOutput().putEntities(delegate.dispatch().getResult().getOutput().getEntities()); //put the scenario
                    // The created scenario is read back from the output so the helpers use the ids
                    // and versions assigned when it was stored.
                    Scenario updatedScenario = task.getOutput().single(); //retrieve the scenario with the correct ids
                    // Must run before adjustStepTargets: it re-points the worksets from the
                    // previous id to the new scenario, and only after that does adjustStepTargets
                    // find them by the new scenario's id.
                    enforceClonedStepTargets(previous.getId(), updatedScenario, clonedMap);
                    adjustStepTargets(previous.getId(), updatedScenario);
                }
            }
        } catch (Exception ex) {
            // The error is printed, then logged, then handed to ResultHandler, which attaches it
            // to the task's result.
            ex.printStackTrace();
            InternalLogger.log(this.getClass(), "ScenarioUpdate error.", ex);
            ResultHandler.handleException(ex, task);
        }
    }

    /**
     * Returns true when at least one DataGeneration has this scenario as its template.
     */
    private boolean isUsedInWorkset(Scenario scenario) throws ProcessingException {
        List<DataGeneration> worksets = operationHandler.retrieveCriteria(DataTransport.init("template.id", scenario.getId()), DataGeneration.class);
        return !worksets.isEmpty();

    }

    /**
     * For each workset whose template is this scenario, it adds targets for steps that lack one
     * and deletes targets whose step is gone. It queries by scenario.getId(), so it only sees
     * worksets already moved onto this scenario.
     */
    private void adjustStepTargets(String id, Scenario scenario) throws ProcessingException {
        List<DataGeneration> worksets = operationHandler.retrieveCriteria(DataTransport.init("template.id", scenario.getId()), DataGeneration.class);
        for (DataGeneration workset : worksets) {
            //ADD new step targets.
            List<StepTarget> targets = operationHandler.retrieveCriteria(DataTransport.init("parent.id", workset.getId()), StepTarget.class);
            for (ScenarioStep step : scenario.getSequence()) {
                // Cloned steps already received targets in enforceClonedStepTargets, so this check
                // keeps them from getting a second target.
                boolean stepTargetExist = targets.stream().anyMatch(t -> t.getStep().getStepId().equals(step.getId()));
                // Only active steps that carry a data block get a target; the target's schema is
                // built from that block's attributes.
                if (!stepTargetExist && step.isActive() && step.getDataBlock() != null) {
                    DataBlock dataBlock = operationHandler.retrieveId(IdList.put(step.getDataBlock().getId()), DataBlock.class).get();
                    if (dataBlock != null) {
                        StepTarget newTarget = new StepTarget(workset, new ScenarioStepReference(scenario, step),
                                new DataBlockSchemaReference(dataBlock, dataBlock.getAttributes()));
                        // The new target takes the scenario's version fields.
                        newTarget.setVersionId(scenario.getVersionId());
                        newTarget.setInternalVersion(scenario.getInternalVersion());

                        operationHandler.create(EntityList.put(newTarget), StepTarget.class).get();
                    }
                }
            }
            //REMOVE deleted step targets.
            for (StepTarget target : targets) {
                // A target is stale when no step in the new sequence has its step id.
                boolean stepExists = scenario.getSequence().stream().anyMatch(s -> s.getId().equals(target.getStep().getStepId()));
                if (!stepExists) {
                    // Rules hang off the target in three levels: attribute assignment rules, then
                    // assignment rules, then rule sets. They are deleted from the deepest level
                    // up, then the target itself.
                    List<AttributeAssignmentRules> aar = operationHandler.retrieveCriteria(DataTransport.init("parent.id", target.getId()), AttributeAssignmentRules.class);
                    List<AssignmentRule> ar = operationHandler.retrieveCriteria(DataTransport.init("parent.id", aar.stream().map(Entity::getId).collect(Collectors.toList()), ComparisonOperator.IN), AssignmentRule.class);

                    // Only assignment rules that reference a rule set contribute an id here; the
                    // empty checks skip delete calls that would have nothing to delete.
                    List<String> deleteIds = ar.stream().filter(r -> r.getRules() != null).map(r -> r.getRules().getId()).collect(Collectors.toList());
                    if (!deleteIds.isEmpty()) {
                        operationHandler.delete(deleteIds, RuleSet.class);
                    }

                    deleteIds = ar.stream().map(Entity::getId).collect(Collectors.toList());
                    if (!deleteIds.isEmpty()) {
                        operationHandler.delete(deleteIds, AssignmentRule.class);
                    }

                    deleteIds = aar.stream().map(Entity::getId).collect(Collectors.toList());
                    if (!deleteIds.isEmpty()) {
                        operationHandler.delete(deleteIds, AttributeAssignmentRules.class);
                    }

                    operationHandler.delete(IdList.put(target.getId()), StepTarget.class);
                }
            }
        }
    }

    /**
     * Each workset on the previous scenario is moved to the updated one. Then, for every cloned
     * step, a new step target is made, and the original step's attribute assignment rules,
     * assignment rules and rule sets are deep-copied under it. lastStamp is shared across all
     * worksets and clones, so generated rule names stay increasing for the whole call.
     */
    private void enforceClonedStepTargets(String prevId, Scenario updatedScenario, BeanMap<List<String>> clonedMap) throws ProcessingException, IllegalAccessException, InvocationTargetException, ObjectNotFoundException {
        List<DataGeneration> worksets = operationHandler.retrieveCriteria(DataTransport.init("template.id", prevId), DataGeneration.class);
        long lastStamp = 0;
        for (DataGeneration workset : worksets) {
            // The workset's template now points at the new scenario before the update is
            // dispatched.
            workset.setTemplate(new EntityReference<>(updatedScenario)); // replace old scenario

            //update workset with new scenario.
            TaskDelegate<DataGeneration, ? extends UpdateTask<DataGeneration>> updateDelegate = OperationFacade.getInstance()
                    .update(EntityList.put(workset), DataGeneration.class);
            // Both flags are set on the delegate's task before dispatch; the update task reads
            // them from its context and input parameters.
            updateDelegate.getTask().getContext().put("ignoreVersionHandler",Boolean.TRUE);
            updateDelegate.getTask().getInput().setParams(DataTransport.init("replaceScenario",Boolean.TRUE));
            // The returned workset replaces the local one, so new targets use the saved instance.
            workset = updateDelegate.dispatch().getResult().getOutput().getEntity();

            //find old step targets
            List<StepTarget> oldTargets = operationHandler.retrieveCriteria(DataTransport.init("parent.id",workset.getId()), StepTarget.class);
            //create a step target for each cloned step
            for (Map.Entry entry : clonedMap.entrySet()) {
                String originalStepName = entry.getKey().toString();
                List<String> clonedNames = (List<String>) entry.getValue();

                for (String clonedStepName : clonedNames) {
                    //retrieve the cloned step
                    ScenarioStep clonedStep = updatedScenario.getSequence().stream().filter(ss -> ss.getName().equals(clonedStepName)).findFirst().get();
                    // This assumes every cloned step has a data block, since getDataBlock() is
                    // dereferenced without a null check.
                    DataBlock dataBlock = operationHandler.retrieveId(IdList.put(clonedStep.getDataBlock().getId()), DataBlock.class).get();
                    // The template is the workset target whose step name equals the original
                    // step's name; get() throws if the workset has none.
                    StepTarget originalStepTarget = oldTargets.stream().filter(st -> st.getStep().getStepName().equals(originalStepName)).findFirst().get();
                    StepTarget newTarget = new StepTarget(workset, new ScenarioStepReference(updatedScenario, clonedStep),
                            new DataBlockSchemaReference(dataBlock, dataBlock.getAttributes()));
                    newTarget.setVersionId(updatedScenario.getVersionId());
                    newTarget.setInternalVersion(updatedScenario.getInternalVersion());

                    newTarget = operationHandler.create(EntityList.put(newTarget), StepTarget.class).get();

                    // clone metadata for new targets
                    DataTransport params = DataTransport.init("parent.id", originalStepTarget.getId());
                    List<AttributeAssignmentRules> attrRules = new ArrayList<>();
                    List<AssignmentRule> assignmentRules;
                    List<AttributeAssignmentRules> oldAssignmentRules = operationHandler.retrieveCriteria(params, AttributeAssignmentRules.class);
                    // for each attribute assignment rule
                    for (AttributeAssignmentRules attributeAssignmentRules : oldAssignmentRules) {
                        AttributeAssignmentRules newAttributeAssignmentRules = new AttributeAssignmentRules();
                        // Apache BeanUtils takes the destination first, so properties flow from
                        // the old rules into the new object; the parent and id are then
                        // overwritten to attach it to the new target as a new record.
                        BeanUtils.copyProperties(newAttributeAssignmentRules, attributeAssignmentRules);
                        newAttributeAssignmentRules.setParent(new EntityReference<>(newTarget));
                        newAttributeAssignmentRules.setId(null);
                        attrRules.add(newAttributeAssignmentRules);
                    }

                    if (!attrRules.isEmpty()) {
                        //create attr rules
                        attrRules = operationHandler.create(attrRules, AttributeAssignmentRules.class);

                        //update target
                        BeanMap<EntityReference<AttributeAssignmentRules>> map = new BeanMap<>();
                        for (AttributeAssignmentRules aar : attrRules) {
                            map.put(aar.getName(), new EntityReference<>(aar));
                        }
                        // The map is keyed by rule name, so two rules with the same name leave
                        // only the last one in sortedAttributes.
                        newTarget.setSortedAttributes(map);
                        operationHandler.update(new EntityList<>(newTarget), StepTarget.class);

                        for (int i = 0; i < oldAssignmentRules.size(); i++) {
                            AttributeAssignmentRules attributeAssignmentRules = oldAssignmentRules.get(i);
                            // get assignment rules
                            params = DataTransport.init("parent.id", attributeAssignmentRules.getId());
                            assignmentRules = new ArrayList<>();
                            for (AssignmentRule rule : operationHandler.retrieveCriteria(params, AssignmentRule.class)) {
                                AssignmentRule newRule = new AssignmentRule();
                                // The part after the last underscore is replaced by the current
                                // millis, or the next unused value when copied within the same
                                // millisecond, e.g. "rule_5" becomes "rule_" plus that value. A
                                // name without an underscore throws here.
                                long stamp = Math.max(new Date().getTime(), lastStamp + 1);
                                lastStamp = stamp;
                                String newName = rule.getName().substring(0, rule.getName().lastIndexOf("_")) + "_" + stamp;
                                BeanUtils.copyProperties(newRule, rule);
                                newRule.setId(null);
                                newRule.setName(newName);
                                newRule.setParent(new EntityReference<>(attrRules.get(i)));
                                // Items that are not Operands, and Operand values that are not
                                // EntityAttributeReferences, pass through unchanged.
                                for (Object ob : newRule.getOperands()) {
                                    if (ob instanceof Operand) {
                                        Operand op = (Operand) ob;
                                        if (op.getValue() instanceof EntityAttributeReference) {
                                            EntityAttributeReference ref = (EntityAttributeReference) op.getValue();
                                            // Only references whose id matches one of this
                                            // workset's old targets are rebuilt. The attribute is
                                            // looked up by name in that target's schema, and get()
                                            // throws if the name is missing.
                                            StepTarget old = oldTargets.stream().filter(st -> st.getId().equals(ref.getId())).findFirst().orElse(null);
                                            if (old != null) {
                                                Attribute createdAttr = old.getSchema().getAttributes().getAttributes().stream().filter(a -> a.getName().equals(ref.getAttribute().getName())).findFirst().get();
                                                EntityAttributeReference ear = new EntityAttributeReference(old, ref.getTopId(), createdAttr);
                                                op.setValue(ear);
                                            }
                                        }
                                    }
                                }
                                // A referenced rule set is copied under the same generated name as
                                // its rule, so the rule and its set share one name.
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
                                        newRule.setRules(new EntityReference<>(newRuleSet));
                                    }
                                }
                                assignmentRules.add(newRule);
                            }
                            //create new assignment rules
                            if (!assignmentRules.isEmpty()) {
                                // The created rules replace the local list, so the links below use
                                // their stored ids.
                                assignmentRules = operationHandler.create(assignmentRules, AssignmentRule.class);
                                //link
                                attrRules.get(i).setAssignmentRules(assignmentRules.stream().map(EntityReference::new).collect(Collectors.toList()));
                            }
                        }
                        // One update saves the assignment rule links set on every new attribute
                        // rule in this batch.
                        operationHandler.update(attrRules, AttributeAssignmentRules.class);
                    }
                }
            }
        }
    }

    /**
     * For each active step, reloads the step's action. If that action has a data block reference
     * that reports valid, the step's data block is replaced with a reference to the freshly loaded
     * block. Inactive steps keep whatever reference they had.
     */
    private void enforceSteps(Scenario scenario) {
        for (ScenarioStep step : scenario.getSequence()) {
            if (step.isActive()) {
                try {
                    Action action = operationHandler.retrieveId(IdList.put(step.getAction().getId()), Action.class).get();
                    if (action.getDataBlock() != null && action.getDataBlock().isValid()) {
                        DataBlock dataBlock = operationHandler.retrieveId(IdList.put(action.getDataBlock().getId()), DataBlock.class).get();
                        step.setDataBlock(new DataBlockReference(dataBlock));
                    }
                } catch (ProcessingException e) {
                    InternalLogger.log(this.getClass(), "Could not enforce the projectcontext step " + step.getName(), e);
                }
            }
        }
    }

}
