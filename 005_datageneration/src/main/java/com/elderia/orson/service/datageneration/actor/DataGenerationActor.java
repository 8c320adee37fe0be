/*
 * Abstract base for data generation actors that run as a BaseOperation over a Task type. init
 * reads a buffer size, channel targets and a data generation id from the scope map, then fetches
 * that DataGeneration through TaskOperations; update repeats init. The id, state and ready fields
 * are only read here and keep their defaults unless a subclass assigns them.
 */
package com.elderia.orson.service.datageneration.actor;

import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.actorworker.Actor;
import com.elderia.orson.common.engine.actorworker.ActorWorkerRegistry;
import com.elderia.orson.common.engine.operations.BaseOperation;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.Task;

import java.util.ArrayList;
import java.util.List;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.xchangegateway.space.listener.Target;

public abstract class DataGenerationActor<S, T extends Task<S>> extends BaseOperation<T> implements Actor {

    protected String id;

    protected Integer buffer;

    protected TaskOperations operations = new TaskOperations();

    protected DynaMap scope;

    protected RunningState state;

    protected boolean ready;

    /**
     * Cleared by destroy; nothing in this class adds entries to it.
     */
    protected List<String> workers = new ArrayList<>();

    protected List<Target> channels = new ArrayList<>();

    protected ActorWorkerRegistry registry = ActorWorkerRegistry.getInstance();

    protected String dataGenerationId;

    protected DataGeneration dataGeneration;

    @Override
    public void init(DynaMap scope) throws Exception {
        this.scope = scope;
        this.buffer = scope.getNumber("buffer").intValue(); //initial buffer
        // Channels are reset on each init, so update replaces entries from earlier scopes.
        this.channels.clear();
        this.channels.addAll(scope.getList("channels", Target.class));

        //load the data generation this actor works for
        this.dataGenerationId = scope.getString("dataGenerationId");
        // Looks the record up with a one-element IdList and unwraps the result with get(). Because
        // this runs on every init and update, each update reads the DataGeneration again.
        this.dataGeneration = operations.retrieveId(IdList.put(dataGenerationId), DataGeneration.class).get();
    }

    @Override
    public void setScope(DynaMap scope) {
        // Replaces only the scope map; buffer, channels and dataGeneration keep the values taken
        // at the last init.
        this.scope = scope;
    }

    @Override
    public void update(DynaMap scope) throws Exception {
        this.init(scope);
    }

    @Override
    public RunningState getState() {
        return this.state;
    }

    @Override
    public boolean validate() {
        // dataGenerationId and dataGeneration are not among the checked values.
        return FormatUtils.allValid(this.scope, this.buffer, this.channels);
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void destroy() {
        // Only the worker list is emptied; channels, scope and the loaded DataGeneration are left
        // as they are.
        this.workers.clear();
    }
}
