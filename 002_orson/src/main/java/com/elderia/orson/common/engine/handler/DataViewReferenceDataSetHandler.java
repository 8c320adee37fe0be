/*
 * Fills in the dataset id and name for a data generation's primary source and its data view
 * references that lack one. For each, the data view is fetched by id, and the data content stored
 * under the view's source block is looked up. When content is found, its id and full name version
 * are copied onto the reference. Any failure is logged, and the task is marked with the general
 * error.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.PrimarySourceReference;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.EntityTask;

import java.util.LinkedHashSet;

import org.selnotia.baseutils.util.InternalLogger;

public class DataViewReferenceDataSetHandler<T extends EntityTask<DataGeneration>> extends ProcessHandler<T> {

    private TaskOperations operations = new TaskOperations();

    /**
     * Only the first data generation in the input list is used. References that already have a
     * dataset id are left alone, and a reference whose content is not found stays without one. An
     * exception in any lookup skips the remaining references.
     */
    @Override
    public void handle(T task) {
        try {
            EntityList<DataGeneration> dataGenerationList = (EntityList<DataGeneration>) task.getInput().getInputObject();
            DataGeneration dataGeneration = dataGenerationList.get();
            PrimarySourceReference primary = dataGeneration.getPrimary();
            if (primary.getDatasetId() == null) {
                DataView primaryDataView = operations.retrieveId(IdList.put(primary.getId()), DataView.class).get();
                // The content is looked up by the block that the data view is built on.
                DataContent content = retrieveDataContent(primary.getTopId(), primaryDataView.getSource().getId());
                if (content != null) {
                    primary.setDatasetId(content.getId());
                    primary.setDataSetNameVersion(content.fullNameVersion());
                }
            }
            LinkedHashSet<DataViewReference> dataViews = dataGeneration.getDataViews();
            for (DataViewReference reference : dataViews) {
                if (reference.getDatasetId() == null) {
                    DataView dataView = operations.retrieveId(IdList.put(reference.getId()), DataView.class).get();
                    DataContent sourceContent = retrieveDataContent(reference.getTopId(), dataView.getSource().getId());
                    if (sourceContent != null) {
                        reference.setDatasetId(sourceContent.getId());
                        reference.setDataSetNameVersion(sourceContent.fullNameVersion());
                    }
                }
            }

        } catch (Exception ex) {
            InternalLogger.log(getClass(), "ERROR - DataViewReferenceDataSetHandler failed", ex);
            // Records the GEN_EX error on the task output instead of throwing, so the caller must
            // check the task status.
            OperationResultHandler.handleException(task);
        }
    }

    /**
     * Returns null when the criteria lookup throws ProcessingException, so the caller leaves the
     * reference unchanged; other exceptions reach the caller. Only dataBlockId enters the
     * criteria.
     */
    private DataContent retrieveDataContent(String parentId, String dataBlockId) {
        // a content's parent is its data block; contents are stored per block
        DataTransport params = DataTransport.init("parent.id", dataBlockId);
        DataContent dataContent = null;
        try {
            dataContent = operations.retrieveCriteria(params, DataContent.class).get();
        } catch (ProcessingException e) {
            InternalLogger.log(getClass(), "ERROR - retrieve dataContent failed", e);

        }
        return dataContent;
    }

}
