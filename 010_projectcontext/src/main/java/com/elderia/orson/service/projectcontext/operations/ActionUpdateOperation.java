/*
 * Updates an Action and carries a change of its data block over to dependent data. Steps of
 * scenarios under the action's parent that pointed at the old block are repointed to the new one,
 * and each changed scenario is saved. Step targets of that scenario's data generations that belong
 * to an updated active step then get the new block's schema and lose sorted attributes the block
 * lacks.
 */
package com.elderia.orson.service.projectcontext.operations;

import com.elderia.orson.common.data.dto.DataBlockReference;
import com.elderia.orson.common.data.dto.DataBlockSchemaReference;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.entities.Action;
import com.elderia.orson.common.data.entities.AttributeAssignmentRules;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.operations.UpdateOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.FormatUtils;

public class ActionUpdateOperation extends UpdateOperation<Action> {

    private TaskOperations operationHandler = new TaskOperations();

    @Override
    public void process(UpdateTask<Action> task) {
        Action action = task.getInput().single();

        try {
            // Read before super.process stores the new state, so prevAction still holds the old
            // block reference to compare against.
            Action prevAction = operationHandler.retrieveId(IdList.put(action.getId()), Action.class).get();
            super.process(task);

            EntityReference<DataBlock> actionBlock = action.getDataBlock();
            EntityReference<DataBlock> prevActionBlock = prevAction.getDataBlock();

            // Scenarios are matched by the action's parent id, so every scenario sharing that
            // parent is scanned.
            EntityList<Scenario> scenarios = operationHandler.retrieveCriteria(DataTransport.init("parent.id", action.getParent().getId()), Scenario.class);

            for(Scenario sc : scenarios) {

                List<ScenarioStep> updatedSteps = new ArrayList<>();

                for (ScenarioStep step : sc.getSequence()) {
                    DataBlockReference dbRef = step.getDataBlock();

                    // A step is repointed only if it referenced the old block and not already the
                    // new one. For example, with old block B1 and new block B2, a step on B1 moves
                    // to B2, while steps on B2 or on no block stay. If the block did not change,
                    // no step matches.
                    if (areDataBlockRefsEqual(prevActionBlock, (EntityReference) dbRef) && !areDataBlockRefsEqual(actionBlock, (EntityReference) dbRef)) {
                        step.setDataBlock(new DataBlockReference(actionBlock, null));
                        updatedSteps.add(step);
                    }
                }

                // The scenario is saved once, after all its steps are checked and only when a step
                // changed; its worksets are touched only then.
                if (!updatedSteps.isEmpty()) {
                    operationHandler.update(EntityList.put(sc), Scenario.class);

                    List<DataGeneration> worksets = operationHandler.retrieveCriteria(DataTransport.init("template.id", sc.getId()), DataGeneration.class);

                    for (DataGeneration workset : worksets) {
                        List<StepTarget> targets = operationHandler.retrieveCriteria(DataTransport.init("parent.id", workset.getId()), StepTarget.class);

                        for (StepTarget target : targets) {
                            for (ScenarioStep step : updatedSteps) {
                                if (step.isActive() && target.getStep().getStepId().equals(step.getId())) {
                                    // The block is loaded by the step's new reference, so its
                                    // schema and attribute keys can be applied to the target.
                                    DataBlock block = operationHandler.retrieveId(IdList.put(step.getDataBlock().getId()), DataBlock.class).get();
                                    target.setSchema(new DataBlockSchemaReference(block));

                                    BeanMap<EntityReference<AttributeAssignmentRules>> sattrs = target.getSortedAttributes();

                                    // Targets are written back only in this branch: sorted
                                    // attribute entries whose key is missing from the new block's
                                    // attributes are dropped, then the target is saved.
                                    if(FormatUtils.isValid(sattrs) && !sattrs.isEmpty()) {
                                        sattrs.entrySet().removeIf(entry -> !block.getAttributes().containsKey(entry.getKey()));
                                        target.setSortedAttributes(sattrs);
                                        operationHandler.update(EntityList.put(target), StepTarget.class);
                                    }
                                }
                            }
                        }
                    }
                }

            }

        } catch (ProcessingException e) {
            // The checked exception is wrapped unchecked because this override of process declares
            // none.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * True only when step is non-null and its id equals prev's id; a null prev gives a null id,
     * which never matches.
     */
    private boolean areDataBlockRefsEqual(EntityReference<DataBlock> prev, EntityReference<DataBlock> step) {
        String prevId = prev == null ? null : prev.getId();
        return step != null && step.getId().equals(prevId);
    }

}
