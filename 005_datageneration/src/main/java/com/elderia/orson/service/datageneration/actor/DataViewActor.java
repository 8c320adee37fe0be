/*
 * Wraps one data view in a single DataViewWorker. init loads the view named by the scope's
 * "dataSource" reference, registers and initialises a worker for it, and records the worker's
 * registry key in the inherited workers list. process passes a task's "variationid" and
 * "dataViewDependenciesHierarchy" inputs on to each recorded worker and tracks progress in the
 * inherited state field, while destroy tears those workers down. init must run before process or
 * destroy, because both read the keys and registry entries that init creates.
 */
package com.elderia.orson.service.datageneration.actor;

import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.EntityAttributeReference;
import com.elderia.orson.common.data.dto.Operand;
import com.elderia.orson.common.data.dto.PrimarySourceReference;
import com.elderia.orson.common.data.dto.rule.SourceCriteria;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.enums.DynaSourceType;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.actorworker.ActorWorkerInfo;
import com.elderia.orson.common.engine.actorworker.Worker;
import com.elderia.orson.common.transport.task.MessageTask;
import com.elderia.orson.service.datageneration.worker.DataViewWorker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class DataViewActor<T, ET extends MessageTask<T>> extends DataGenerationActor<T, ET> {

    /**
     * Declared as a HashSet but built as a LinkedHashSet, so iteration follows insertion order;
     * this same object is put into the worker's init map.
     */
    private HashSet<String> dependencies = new LinkedHashSet<>();
    /**
     * Maps a role name to a registry key; the data view worker is filed under "step_worker".
     */
    private BeanMap<String> workersMap = new BeanMap<>();

    @Override
    public void init(DynaMap scope) throws Exception {
        // The base init runs first; operations, registry, dataGeneration and workers, used below,
        // are not declared in this class.
        super.init(scope);
        validate();

        DataViewReference<DataBlock> viewRef = scope.getObject("dataSource", DataViewReference.class);
        // The view is fetched by the reference's id alone, wrapped in a one-element IdList; its
        // criteria feed the loop below.
        DataView<DataBlock> dataSource = operations.retrieveId(IdList.put(viewRef.getId()), DataView.class).get();
        dataSource.getCriteria().stream();

        PrimarySourceReference primary = scope.getObject("primaryId", PrimarySourceReference.class);

        List<EntityAttributeReference> refs = new ArrayList<>();
        // Collects attribute references from both sides of each criterion. Only operands typed
        // REFERENCE are bound (a stored operand holds its reference as a map), so other operand
        // types are skipped.
        for(SourceCriteria crit: dataSource.getCriteria()) {
            if(crit.getReferenceElement().getType().equals(DynaSourceType.REFERENCE) ) {
                Operand<EntityAttributeReference> opRef = ( Operand<EntityAttributeReference>)crit.getReferenceElement();
                // bindObject turns the stored map into an EntityAttributeReference; a criterion
                // with both sides typed REFERENCE adds two entries, the reference side first.
                refs.add(ClassLoadUtil.bindObject(opRef.getValue(), EntityAttributeReference.class));
            }
            if(crit.getComparisonElement().getType().equals(DynaSourceType.REFERENCE) ){
                Operand<EntityAttributeReference> opRef = ( Operand<EntityAttributeReference>)crit.getComparisonElement();
                refs.add(ClassLoadUtil.bindObject(opRef.getValue(), EntityAttributeReference.class));
            }
        }

        List<Target> dataSourceChannels = new ArrayList<>();
        dataSourceChannels.add(new Target("DataViewWorker", "MESSAGE", StateType.READY));

        ActorWorkerInfo
                .init(DataViewWorker.class)
                .add("dataSource", dataSource)
                .add("dependencies", dependencies)
                .add("dataGenerationId", scope.getObject("dataGenerationId", String.class))
                .add("channels", dataSourceChannels);

        DataViewWorker viewWorker = new DataViewWorker<>();
        // The key joins a fixed prefix with the view's name-version and dataset id, so the same
        // view used in two datasets gets two registry entries.
        String viewWorkerRef = FormatUtils.joinObjects("dataview_worker", viewRef.nameVersion(), viewRef.getDatasetId());
        registry.register(viewWorkerRef, viewWorker);

        DynaMap map = new DynaMap("dataSource", viewRef);
        // The generation id here comes from the inherited dataGeneration entity, not from the
        // scope's "dataGenerationId" value.
        map.put("dataGenerationId", dataGeneration.getId());
        map.put("dependencies", dependencies);
        viewWorker.init(map);
        // Recording the key in workers is what makes process and destroy reach this worker; init
        // adds exactly one key.
        workers.add(viewWorkerRef);

        workersMap.put("step_worker", viewWorkerRef);

    }

    @Override
    public void process(ET task) {
        try {
            for(String workerRef: workers) {
                state = RunningState.IN_PROGRESS;

                // The same variation id is read again on each pass, so every worker receives the
                // same input.
                String variationId = (String) task.getInput().get("variationid");

                DataViewWorker viewWorker = (DataViewWorker) registry.get(workerRef);
                MessageTask message = new MessageTask();
                message.getInput().put("variationid", variationId);
                message.getInput().put("dataViewDependenciesHierarchy", task.getInput().get("dataViewDependenciesHierarchy"));

                viewWorker.process(message);

                // If a worker throws, the loop stops there and later workers are skipped; the
                // catch below sets FAILED and logs the exception without rethrowing it.
                state = RunningState.COMPLETED;
            }
        } catch (Exception ex) {
            state = RunningState.FAILED;
            InternalLogger.log(this.getClass(), "ERROR - Processing failed.", ex);
        }
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void destroy() {
        workers.forEach(workerId -> {
            destroy(workerId);
        });
    }

    private void destroy(String workerId) {
        // The membership check means keys unknown to this actor are ignored; the key is removed
        // from the registry but stays in workers.
        if(workers.contains(workerId)) {
            Worker worker = (Worker) registry.get(workerId);
            worker.destroy();
            registry.unregister(workerId);
        }
    }

}
