/*
 * After DeterminingDataSets are deleted, this deletes the FilterRuleSets whose parent is each
 * deleted set. The lookup and the delete both go through OperationFacade and are dispatched and
 * awaited one data set at a time. Each delete result is passed to
 * ResultHandler.ensureDeleteResult. Any exception stops the remaining ids and is reported on the
 * task.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.data.entities.FilterRuleSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.util.EntityHelper;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.DeleteTask;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.List;

import org.selnotia.baseutils.util.InternalLogger;

public class DeterminingDataSetAfterDeleteOrchestration extends OrchestrationOperation<DeterminingDataSet, DeleteTask<DeterminingDataSet>> {
    @Override
    public void process(DeleteTask<DeterminingDataSet> task) {
        try {
            for (String dataSetId : task.getInput().getIds()) {
                TaskDelegate<FilterRuleSet, RetrieveCriteriaTask<FilterRuleSet>> delegate = OperationFacade.getInstance().retrieveCriteria(DataTransport.init("parent.id", dataSetId), FilterRuleSet.class);
                // Dispatches the lookup and reduces the returned rule sets to their ids, which is
                // all the delete call needs.
                List<String> filterRuleSetIds = EntityHelper.getIds(delegate.dispatch().getResult().getOutput().getEntities());

                // A data set with no rule sets issues no delete call.
                if (!filterRuleSetIds.isEmpty()) {
                    TaskDelegate<FilterRuleSet, DeleteTask<FilterRuleSet>> deleteDelegate = OperationFacade.getInstance().delete(filterRuleSetIds, FilterRuleSet.class);
                    // Any exception raised while checking the result lands in the catch below and
                    // fails the task.
                    ResultHandler.ensureDeleteResult(deleteDelegate.dispatch().getResult());
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(getClass(), " ERROR - DeterminingDataSet delete cascade for FilterRules failed.", ex);
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }
}
