/*
 * Builds step targets for newly created DataGenerations. For each created generation, it loads the
 * template Scenario and, for each step in its sequence, loads the step's DataBlock. Each target
 * links the generation, a ScenarioStepReference and a schema reference carrying the block's
 * attributes, and all targets are created in one call. A flag in the task context limits this to
 * one run per context. A failure on one step's block is logged and skipped, while any other
 * failure is logged and passed to ResultHandler.
 */
package com.elderia.orson.service.datageneration.operations;

import com.elderia.orson.common.data.dto.DataBlockSchemaReference;
import com.elderia.orson.common.data.dto.ScenarioStepReference;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.entities.ScenarioStep;
import com.elderia.orson.common.data.entities.StepTarget;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.CreateTask;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

/**
 * Creates a {@link StepTarget} for every scenario step defined on DataGeneration.
 *
 */
public class DataGenerationAfterCreateOrchestration extends OrchestrationOperation<DataGeneration, CreateTask<DataGeneration>> {

    @Override
    public void process(CreateTask<DataGeneration> task) {
        // put returns the flag's earlier value, so the first call sets it and proceeds, while any
        // later call on the same context sees TRUE and does nothing.
        if (!Boolean.TRUE.equals(task.getContext().put("ignoreStepTargetsCreation", Boolean.TRUE))) {
            try {
                List<StepTarget> toCreate = new ArrayList<>();
                for (DataGeneration dataGen : task.getOutput().getEntities()) {
                    // A failure loading the Scenario is not caught per step, so it aborts the
                    // whole batch and no targets are created.
                    Scenario scenario = operations.retrieveId(IdList.put(dataGen.getTemplate().getId()), Scenario.class).get();
                    for (ScenarioStep step : scenario.getSequence()) {
                        ScenarioStepReference stepRef = new ScenarioStepReference(scenario, step);
                        // This inner catch keeps one missing or unreadable DataBlock from stopping
                        // the remaining steps and generations; that step simply gets no target.
                        try {
                            DataBlock dataBlock = operations.retrieveId(IdList.put(step.getDataBlock().getId()), DataBlock.class).get();
                            if (dataBlock != null) {
                                toCreate.add(new StepTarget(dataGen, stepRef, new DataBlockSchemaReference(dataBlock, dataBlock.getAttributes())));
                            }
                        } catch (Exception e) {
                            InternalLogger.log(getClass(), "ERROR while retrieving the referenced DataBlock to create the StepTarget", e);
                        }
                    }
                }
                // If no target was built, the create call is skipped.
                if (!toCreate.isEmpty()) {
                    operations.create(toCreate, StepTarget.class);
                }
            } catch (Exception ex) {
                InternalLogger.log(getClass(), "ERROR - DataGenerationAfterCreateOrchestration failed.", ex);
                ResultHandler.handleException(ex, task);
            }
        }
    }
}
