/*
 * Returns the variation values recorded for a data generation as a set of distinct values. It
 * finds the generation by project, name and version, then the generation info whose parent is that
 * generation. It wraps the info's variations in a ValueSet and sets it on the task output. Any
 * exception is logged and passed with the task to the result handler.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;

import org.selnotia.baseutils.util.InternalLogger;

public class VariationsIntegrationOperation extends IntegrationOperation<RetrieveDistinctTask<ContentRow, String>> {

    @Override
    public void process(final RetrieveDistinctTask<ContentRow, String> task) {
        try {
            String projectId = retrieveProjectId(task.getInput().getParams());
            String dgName = (String) task.getInput().get("datagenerationname");
            String dgVersion = (String) task.getInput().get("datagenerationversion");

            // Retrieve Data Generation
            DataTransport params = DataTransport.init("parent.id", projectId)
                    .add("name", dgName)
                    .add("version", dgVersion);
            DataGeneration dg = retrieveCriteria(params, DataGeneration.class).get();

            // Retrieve Data Generation Info
            params = DataTransport.init("parent.id", dg.getId());
            // The info is looked up by parent id, so this query needs the generation id found just
            // above and must run after it.
            DataGenerationInfo dgInfo = retrieveCriteria(params, DataGenerationInfo.class).get();

            // Set the distinct values output set
            task.getOutput().setValueSet(new ValueSet(dgInfo.getVariations()));

        } catch (Exception ex) {
            InternalLogger.log(this.getClass(), "ERROR - VariationsIntegrationOperation failed.", ex);
            // On failure no value set is placed on the output here, because the result handler
            // receives the task and the exception instead.
            OperationResultHandler.handleException(task, ex);
        }
    }
}
