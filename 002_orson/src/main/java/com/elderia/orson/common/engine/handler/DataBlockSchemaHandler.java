/*
 * Sets a dotted path on every attribute of each data block in a create task, walking into nested
 * NODE attributes recursively. handle passes each block's schema to map and only logs failures, so
 * one bad block does not stop the others or fail the task.
 */
package com.elderia.orson.common.engine.handler;

import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.transport.task.CreateTask;

import java.util.Arrays;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockSchemaHandler<T extends CreateTask<DataBlock>> extends ProcessHandler<T> {

    @Override
    public void handle(T task) throws Exception {
        if (task != null) {
            task.getInput().getEntities().stream().forEach(dataBlock -> {
                try {
                    map(dataBlock.getAttributes());
                } catch (Exception e) {
                    InternalLogger.log(getClass(), "ERROR on Schema mapping on DataBlock: ".concat(dataBlock.fullNameVersion()), e);
                }
            });
        }
    }

    /**
     * Each attribute at this level gets its parents' path joined with dots; its own key is not
     * part of that path. A NODE attribute's children are mapped with this path plus the node's
     * key, so a child of node address gets the joined parent path followed by address. An error on
     * one entry is logged, and its siblings are still mapped.
     */
    public void map(Schema schema, String... path) {
        if (path.length == 0) {
            Arrays.fill(path, "");
        }
        schema.entrySet().stream().forEach(entry -> {
            try {
                String fullPath = FormatUtils.joinDotObjects(path);
                entry.getValue().setPath(fullPath);
                if (entry.getValue().getFormat().getDataType().equals(DataType.NODE)) {
                    map(entry.getValue().getChildren(), fullPath, entry.getKey());
                }
            } catch (Exception e) {
                InternalLogger.log(getClass(), "ERROR on Schema mapping", e);
            }
        });

    }

}
