/*
 * Copies chosen data contents into a data block. For each source content id it creates a new
 * content under the block and copies every row of the source into it, passing each row's
 * attributes through removeOldAttributes against the block's attribute paths. The process state is
 * set to IN_PROGRESS before any work and to COMPLETED after the last content. On any exception the
 * state becomes FAILED, the error is logged, and the task is marked failed through
 * OperationResultHandler.
 */
package com.elderia.orson.service.dataworkshop.operations;

import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessStateHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.ExecuteTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * This Class is responsible for orchestrate data inheritance process.
 */
public class DataInheritanceExecuteOrchestration extends OrchestrationOperation<DataBlock, ExecuteTask<DataBlock>> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(ExecuteTask<DataBlock> task) {
        // Declared outside the try so the catch can report FAILED for the same process; it is
        // still null if reading the params throws before it is assigned.
        String processInfoId = null;
        try {
            DataTransport params = task.getInput().getParams();
            processInfoId = (String) params.getValue("processInfoId");

            ProcessStateHandler.handle(processInfoId, RunningState.IN_PROGRESS);

            String dataBlockId = (String) params.getValue("id");
            DataBlock dataBlock = operations.retrieveId(IdList.put(dataBlockId), DataBlock.class).get();

            List<String> dataContentIds = params.getList("dataContentId");

            LinkedHashSet<String> paths = dataBlock.getAttributes().getPaths();

            for (String id : dataContentIds) {
                DataContent sourceContent = operations.retrieveId(IdList.put(id), DataContent.class).get();
                // The target content is created before the rows are read, so each new row can take
                // it as its parent; it is created even when the source has no rows.
                DataContent targetContent = operations.create(EntityList.put(new DataContent(dataBlock)), DataContent.class).get();
                // Source rows are found by criteria on their parent id, the id of the source
                // content.
                List<ContentRow> oldRows = operations.retrieveCriteria(DataTransport.init("parent.id", sourceContent.getId()), ContentRow.class);
                List<ContentRow> newRows = new ArrayList<>();

                for (ContentRow oldRow : oldRows) {
                    ContentRow newRow = new ContentRow(targetContent);
                    // An empty namespace makes the top-level keys be compared against the paths as
                    // they stand.
                    newRow.setAttributes(removeOldAttributes(oldRow.getAttributes(), paths, ""));
                    newRows.add(newRow);
                }

                // Create is called only when at least one row was built, so a source without rows
                // leaves an empty target content.
                if (!newRows.isEmpty()) {
                    operations.create(newRows, ContentRow.class);
                }

            }

            // COMPLETED is reported only after every listed content has been copied.
            ProcessStateHandler.handle(processInfoId, RunningState.COMPLETED);
        } catch (Exception ex) {
            ProcessStateHandler.handle(processInfoId, RunningState.FAILED);
            InternalLogger.log(this.getClass(), "ERROR in DataInheritanceExecuteOrchestration.", ex);
            OperationResultHandler.handleException(task);
        }
    }

    /**
     * Method responsible to exchange old attributes with new ones according paths.
     *
     * @param oldAttributes old attributes
     * @param paths         new paths to filter data
     * @param nameSpace     used to build method recursively.
     * @return new data map with the new attributes.
     * @throws ClassNotFoundException
     */
    private DynaMap removeOldAttributes(final DynaMap oldAttributes, final Set<String> paths, String nameSpace) throws ClassNotFoundException {
        // Keys are removed from the clone while the loop runs over the original map, so the map
        // being iterated is not changed during iteration.
        DynaMap result = ClassLoadUtil.cloneObject(oldAttributes);
        for (Map.Entry<String, Object> entry : oldAttributes.entrySet()) {
            String path = nameSpace.equals("") ? entry.getKey() : FormatUtils.joinDotObjects(nameSpace, entry.getKey());
            // Filtering applies only when paths has exactly one element and that element is not
            // the empty string; the index size - 1 is then 0. Example: paths {"a"} with attributes
            // {a:1, b:2} removes b, giving {a:1}; with paths {"a","b"} nothing is removed at this
            // level.
            if (paths.size() == 1 && !paths.toArray()[paths.size() - 1].equals("") && !paths.contains(path)) {
                result.remove(entry.getKey());
            } else {
                // Map values are visited recursively, with the path built by
                // FormatUtils.joinDotObjects as the new namespace.
                if (FormatUtils.isMap(entry.getValue())) {
                    DynaMap value = ClassLoadUtil.bindObject(entry.getValue(), DynaMap.class);
                    removeOldAttributes(value, paths, path);
                }
            }
        }
        return result;
    }
}
