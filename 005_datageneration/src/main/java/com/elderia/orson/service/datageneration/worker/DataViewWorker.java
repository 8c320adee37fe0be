/*
 * Worker that prepares a data view for one variation once all of its dependencies have signalled.
 * init reads the view reference and the dependency ids from the scope and sizes a CountDownLatch
 * to the number of dependencies. processTemp counts that latch down once per distinct variation
 * id. processVariationChannel blocks until the latch reaches zero and then resolves. resolve loads
 * the DataView and hands it, with the dependency hierarchy taken from the task, to the cursor
 * manager for this generation and variation.
 */
package com.elderia.orson.service.datageneration.worker;

import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.task.MessageTask;
import com.elderia.orson.service.datageneration.cursor.CursorManager;
import com.elderia.orson.service.datageneration.cursor.DataManager;
import com.elderia.orson.service.datageneration.dto.DataViewDependenciesHierarchy;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DataViewWorker<ET extends MessageTask<DataView>> extends DataGenerationWorker<DataView, ET> {

    private CountDownLatch latch;
    private LinkedHashSet<String> dependencies = new LinkedHashSet<>();
    private HashSet<String> notified = new HashSet<>();
    private DataViewReference<DataBlock> viewRef;
    private DataViewDependenciesHierarchy dataViewDependenciesHierarchy;

    @Override
    public void init(DynaMap scope) throws ProcessingException {
        super.init(scope);
        validate();
        this.viewRef = scope.getObject("dataSource", DataViewReference.class);
        this.dependencies = scope.getObject("dependencies", LinkedHashSet.class);
        // Cleared on every init, so a re-init counts each dependency id afresh.
        this.notified.clear();
        // The latch exists only when there are dependencies; with none, process resolves directly
        // and never touches it.
        if (!this.dependencies.isEmpty()) {
            this.latch = new CountDownLatch(dependencies.size());
        }
    }


    @Override
    public void process(ET task) {
        try {
            this.state = RunningState.IN_PROGRESS;
            // The hierarchy comes from each task and is stored before resolve, which passes it to
            // the cursor manager.
            dataViewDependenciesHierarchy = (DataViewDependenciesHierarchy) task.getInput().get("dataViewDependenciesHierarchy");
            if (this.dependencies.isEmpty()) {
                String id = (String) task.getInput().get("variationid");
                resolve(id);
            } else {
                processVariationChannel(task);
            }
            this.state = RunningState.COMPLETED;

        } catch (Exception ex) {
            this.state = RunningState.FAILED;
            InternalLogger.log(this.getClass(), "ERROR - DataViewWorker failed.", ex);
        }
    }

    public <T extends MessageTask<DataView>> void processTemp(ET task) throws Exception {
        String id = (String) task.getInput().get("variationid");
        // Repeated ids are ignored, so each id counts down only once. With three dependencies the
        // latch starts at 3 and three distinct ids release the waiting thread. The ids are not
        // checked against the dependency set.
        if (FormatUtils.isValid(id) && !this.notified.contains(id)) {
            this.notified.add(id);
            this.latch.countDown();
        }
    }

    public <T extends MessageTask<DataView>> void processVariationChannel(ET task) throws Exception {
        String id = (String) task.getInput().get("variationid");
        // await has no timeout, so the countdowns must come from another thread through
        // processTemp.
        latch.await(); //wait until every dependency has counted down
        resolve(id);

    }

    @Override
    public boolean validate() {
        return true;
    }

    private <T> void resolve(String variationId) throws Exception {

        DataView<DataBlock> dataSource = operations.retrieveId(IdList.put((viewRef.getId())), DataView.class).get();
        // The cursor manager is looked up per generation and variation, so each variation gets its
        // own view and hierarchy.
        CursorManager cursorManager = DataManager.getInstance().getCursorManager(dataGenerationId, variationId);
        cursorManager.setDataViewDependenciesHierarchy(dataViewDependenciesHierarchy);
        cursorManager.setDataView(dataSource);
    }

}
