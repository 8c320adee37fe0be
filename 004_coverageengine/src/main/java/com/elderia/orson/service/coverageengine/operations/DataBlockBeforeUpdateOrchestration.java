/*
 * Before a DataBlock update is stored, this finds attributes that the update newly marks as
 * determining and creates a DeterminingAttribute for each one. The values come from the distinct
 * values already present in the block's content rows. For each incoming block it reads the block's
 * DataContent children, compares the incoming schema with the stored one, and queries distinct
 * ContentRow values for each new attribute. It then creates all results for that block in one
 * batch. Blocks with no DataContent are skipped, and any exception ends the whole pass and is
 * reported on the task.
 */
package com.elderia.orson.service.coverageengine.operations;

import com.elderia.orson.common.data.dto.Attribute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.Schema;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.ValueSet;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.operations.OrchestrationOperation;
import com.elderia.orson.common.transport.task.UpdateTask;
import com.elderia.orson.service.coverageengine.util.DeterminingAttributeBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.selnotia.baseutils.util.InternalLogger;

public class DataBlockBeforeUpdateOrchestration<T> extends OrchestrationOperation<DataBlock, UpdateTask<DataBlock>> {
    @Override
    public void process(UpdateTask<DataBlock> task) {
        try {
            for (DataBlock dataBlock : task.getInput().getEntities()) {
                List<DataContent> dataContents = operations.retrieveCriteria(DataTransport.init("parent.id", dataBlock.getId()), DataContent.class);

                if (!dataContents.isEmpty()) {
                    // Only the last DataContent in the returned list is used as the source of
                    // values; the block's other contents are not queried.
                    String dataContentId = dataContents.get(dataContents.size() - 1).getId();
                    // Reads the stored block with the same id, which still holds the schema from
                    // before this update and is compared against the incoming schema below.
                    DataBlock previousDataBlock = operations.retrieveId(IdList.put(dataBlock.getId()), DataBlock.class).get();
                    Collection<Attribute> attributes = dataBlock.getAttributes().getAttributes();
                    Schema previousSchema = previousDataBlock.getAttributes();

                    // An attribute counts as new when it is determining now and was either missing
                    // from the old schema or not determining there. For example, a determining
                    // "region" absent before is kept, while an "age" that is determining in both
                    // schemas is skipped.
                    List<Attribute> newAttributes = attributes.stream()
                            .filter(attr -> attr.getDetermining()
                                    && (!previousSchema.containsKey(attr.getName())
                                    || !previousSchema.get(attr.getName()).getDetermining()))
                            .collect(Collectors.toCollection(ArrayList::new));

                    List<DeterminingAttribute> toCreate = new ArrayList<>();
                    for (Attribute<T> newAttribute : newAttributes) {
                        DataTransport criteria = DataTransport.init("parent.id", dataContentId);
                        criteria.putValue("distinct", newAttribute.getName());
                        // Asks for the distinct values of this attribute name among the
                        // ContentRows whose parent is the chosen DataContent.
                        ValueSet<T> values = operations.retrieveDistinct(criteria, ContentRow.class);
                        // When no values are found, the attribute is skipped with a warning, so
                        // the update still goes ahead without that DeterminingAttribute.
                        if (values.getAttributes().size() > 0) {
                            toCreate.add(DeterminingAttributeBuilder.getInstance().build(newAttribute, dataBlock, values, dataContentId));
                        } else {
                            InternalLogger.log(getClass(), "WARNING - Could not find values for attribute " + newAttribute.getName() + " in datablock " + dataBlock.getName() + ". Determining attribute not created.");
                        }
                    }

                    if (toCreate.size() > 0) {
                        // All new attributes of one block are created in a single call, and an
                        // empty list is never sent.
                        operations.create(toCreate, DeterminingAttribute.class);
                    }
                }
            }
        } catch (Exception ex) {
            InternalLogger.log(getClass(), " Error cascade determining from DataBlock", ex);
            OperationResultHandler.handleException(task, new ProcessingException(ex));
        }
    }
}
