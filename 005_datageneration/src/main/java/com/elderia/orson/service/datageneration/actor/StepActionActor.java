/*
 * Runs one step action through a single StepActionWorker. init reads the StepHolder from scope,
 * registers the worker under a key built from the step target's id, initialises it, and files that
 * key under "step_worker" in workersMap. process wraps the incoming "variationid" in a
 * CreateJoinTask and passes it to that worker, setting state to IN_PROGRESS and then COMPLETED or
 * FAILED. init must run first, because process finds the worker only through the key init stores.
 */
package com.elderia.orson.service.datageneration.actor;

import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.engine.actorworker.ActorWorkerInfo;
import com.elderia.orson.common.engine.actorworker.ActorWorkerRegistry;
import com.elderia.orson.common.transport.task.CreateJoinTask;
import com.elderia.orson.common.transport.task.EntityTask;
import com.elderia.orson.common.transport.task.MessageTask;
import com.elderia.orson.service.datageneration.dto.StepHolder;
import com.elderia.orson.service.datageneration.worker.StepActionWorker;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class StepActionActor<T, ET extends MessageTask<T>> extends DataGenerationActor<T, ET> {

    private StepHolder step;
    /**
     * After init this holds one entry, the worker key that process looks up.
     */
    private BeanMap<String> workersMap = new BeanMap<>();

    @Override
    public void init(DynaMap scope) throws Exception {
        super.init(scope);
        validate();

        List<Target> stepActionChannels = new ArrayList<>();
        stepActionChannels.add(new Target("StepActionWorker", "MESSAGE", StateType.READY));

        step =  scope.getObject("step", StepHolder.class);

        // The occurrence count passed here is the base value of the step's occurrence.
        ActorWorkerInfo
            .init(StepActionWorker.class)
            .add("step", step.getStepTarget())
            .add("occurrences", step.getStep().getOccurrence().getBase())
            .add("dataGenerationId", scope.getObject("dataGenerationId", String.class))
            .add("channels", stepActionChannels);

        StepActionWorker stepWorker = new StepActionWorker();
        // Keys differ for each step target id, so actors for different targets register separate
        // workers.
        String stepRef = FormatUtils.joinObjects("step_worker", step.getStepTarget().getId());
        registry.register(stepRef, stepWorker);

        // The worker gets the whole StepHolder, and the event and metadata are passed on from scope
        // unchanged.
        DynaMap map = new DynaMap("dataGenerationId", scope.getString("dataGenerationId"));
        map.put("step", step);
        map.put("event", scope.get("event"));
        map.put("metadata", scope.get("metadata"));
        stepWorker.init(map);
        workers.add(stepRef);

        workersMap.put("step_worker", stepRef);

    }

    @Override
    public void process(MessageTask task) {
        try {
            state = RunningState.IN_PROGRESS;

             // The worker is fetched from the ActorWorkerRegistry singleton, not from the
             // inherited registry field, using the key stored during init.
             ActorWorkerRegistry<StepActionWorker> stepRegistry = ActorWorkerRegistry.getInstance();

            CreateJoinTask joinTask = new CreateJoinTask();
            joinTask.getInput().put("variationid", task.getInput().get("variationid"));
            stepRegistry
                .get(workersMap.get("step_worker"))
                .process((EntityTask) joinTask);

            state = RunningState.COMPLETED;
        } catch (Exception ex) {
            state = RunningState.FAILED;
            // On failure only the message is logged, without the exception; the exception is not
            // rethrown, so callers see the failure only through state.
            InternalLogger.log(this.getClass(), "ERROR - StepActionActor failed.");
        }
    }

    @Override
    public boolean validate() {
        return true;
    }
}
