/*
 * Prepares variation rows for a primary data view. init loads the view named by the scope's
 * "primary" reference, follows its source to a DataContent and then to that content's ContentRow
 * entries, keeps an iterator over those rows, and registers and initialises a VariationWorker
 * under the fixed key "variation". processWorkerCreation records the id of a worker delivered in a
 * task's output. process moves the row iterator forward by at most one row per call, setting state
 * around the step, so init must run before process.
 */
package com.elderia.orson.service.datageneration.actor;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.PrimarySourceReference;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.actorworker.ActorWorkerInfo;
import com.elderia.orson.common.engine.actorworker.Worker;
import com.elderia.orson.common.engine.handler.ResourceOperations;
import com.elderia.orson.common.transport.task.MessageTask;
import com.elderia.orson.common.transport.task.TaskMetadata;
import com.elderia.orson.service.datageneration.worker.VariationWorker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class PrimaryActor<T, ET extends MessageTask<T>> extends DataGenerationActor<T, ET> {

    private DataView<DataBlock> primary;
    private List<String> variationIds = new ArrayList<>();

    /**
     * Its position persists between process calls: with three rows, the first three calls each
     * consume one row and later calls consume nothing.
     */
    private Iterator<ContentRow> iterator;
    private List<ContentRow> variations;

    @Override
    public void init(DynaMap scope) throws Exception {
        super.init(scope);
        validate();

        PrimarySourceReference primaryRef = scope.getObject("primary", PrimarySourceReference.class);

        primary = operations.retrieveId(IdList.put(primaryRef.getId()), DataView.class).get();
        List<Target> variationChannels = new ArrayList<>();
        variationChannels.add(new Target("VariationWorker", "MESSAGE", StateType.READY));

        ActorWorkerInfo info = ActorWorkerInfo
                .init(VariationWorker.class)
                .add("primary", primary)
                .add("dataGenerationId", scope.getObject("dataGenerationId", String.class))
                .add("channels", variationChannels);

        DataTransport params = new DataTransport();
        Integer buffer = scope.getObject("buffer", Integer.class);
        // A null "buffer" would fail when unboxed; zero or a negative value leaves params empty;
        // otherwise params gets buffer entries of the same info, each under a random UUID key.
        for (int i = 0; i < buffer; i++) {
            params.putValue(UUID.randomUUID().toString(), info);
        }


        ResourceOperations resourceOperations = new ResourceOperations();
        // The count is taken with an empty DataTransport, so no filter is passed, and it only sets
        // the size on metadata.
        int count = resourceOperations.count(new DataTransport(), new TaskMetadata<ContentRow>(ContentRow.class));
        TaskMetadata<ContentRow> metadata = new TaskMetadata<>(ContentRow.class);
        metadata.setSize(count);

        // This is a two-step parent chain: the view's source id selects the DataContent, and that
        // content's id then selects the ContentRow entries below.
        DataContent dataContent = operations.retrieveCriteria(
                DataTransport.init("parent.id", primary.getSource().getId()),
                DataContent.class
            ).get();

        variations = operations.retrieveCriteria(
                DataTransport.init("parent.id", dataContent.getId()),
            ContentRow.class);

        iterator = variations.iterator();


        VariationWorker variation = new VariationWorker();
        registry.register("variation", variation);
        // The worker is initialised with the params gathered in info: the primary view,
        // dataGenerationId and the channel list.
        variation.init(info.getParams());
    }

    public void processWorkerCreation(MessageTask<Worker> task) throws Exception {
        Worker worker = task.getOutput().getResultObject();
        workers.add(worker.getId());
    }

    @Override
    public void process(MessageTask task) {
        try {
            state = RunningState.IN_PROGRESS;

            // The hasNext guard lets a call made after the last row still end in COMPLETED rather
            // than failing.
            if (iterator.hasNext()) {
                ContentRow row = iterator.next();

            }
            state = RunningState.COMPLETED;
        } catch (Exception ex) {
            state = RunningState.FAILED;
            InternalLogger.log(this.getClass(), "ERROR - PrimaryActor failed.", ex);
        }
    }

    @Override
    public boolean validate() {
        return true;
    }
}
