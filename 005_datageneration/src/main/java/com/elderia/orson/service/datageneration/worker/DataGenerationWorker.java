/*
 * Base for workers that act on one data generation. init reads the scenario id, channels and
 * data-generation id from a scope map, marks the worker READY and loads the DataGeneration entity
 * through TaskOperations. Subclasses supply process for their task type and may extend init.
 * update simply reruns init, so each new scope fully resets this state.
 */
package com.elderia.orson.service.datageneration.worker;

import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.actorworker.ActorWorkerRegistry;
import com.elderia.orson.common.engine.actorworker.Worker;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.Task;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.xchangegateway.space.listener.Target;

public abstract class DataGenerationWorker<S, T extends Task<S>> extends BaseOperation<T> implements Worker {

    protected String id;
    protected String scenarioId;
    protected TaskOperations operations = new TaskOperations();
    protected DynaMap scope;
    protected RunningState state;
    protected boolean ready;
    protected List<Target> channels = new ArrayList<>();
    protected ActorWorkerRegistry registry = ActorWorkerRegistry.getInstance();
    protected String dataGenerationId;
    protected DataGeneration dataGeneration;

    public DataGenerationWorker() {
    }

    /**
     * Order matters: dataGenerationId must be read from the scope before the entity lookup that
     * uses it, and the state is set to READY before that lookup runs.
     */
    public void init(DynaMap scope) throws ProcessingException {
        setScope(scope);
        scenarioId = scope.getString("scenarioId");
        // Channels from the new scope replace the existing list.
        channels.clear();
        channels.addAll(scope.getList("channels", Target.class));
        this.state = RunningState.READY;
        this.dataGenerationId = scope.getString("dataGenerationId");
        this.dataGeneration = operations.retrieveId(IdList.put(dataGenerationId), DataGeneration.class).get();
    }

    public void setScope(DynaMap scope) {
        this.scope = scope;
    }

    @Override
    public abstract void process(T task) throws Exception;


    @Override
    public void destroy() {

    }

    /**
     * Reinitialises from the new scope, so the channels are replaced and the state returns to
     * READY even after a completed or failed run.
     */
    public void update(DynaMap scope) throws ProcessingException {
        init(scope);
    }

    public RunningState getState() {
        return state;
    }

    /**
     * Checks the scope, scenario id and channels with FormatUtils.allValid. It depends on init
     * having filled them in first.
     */
    public boolean validate() {
        return FormatUtils.allValid(scope, scenarioId, channels);
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public String getId() {
        return id;
    }
}
