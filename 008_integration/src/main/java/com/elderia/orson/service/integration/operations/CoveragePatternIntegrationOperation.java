/*
 * Retrieves data block content as a Coverage origin, then turns every attribute value into its
 * string form, except values classed as RANGE, which keep their type. The parent operation does
 * the retrieval after the origin type is set in the task input. The conversion then runs over the
 * rows the parent placed in the output.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.util.Map;

import org.selnotia.baseutils.util.InternalLogger;

public class CoveragePatternIntegrationOperation extends DataBlockContentIntegrationOperation
{
    @Override
    public void process(RetrieveJoinTask<ContentRow> input)
    {
        try
        {
            input.getInput().put("originType", OriginType.Coverage.name());
            // The parent catches and reports its own failures, so this method still goes on to
            // read whatever rows are in the output afterwards.
            super.process(input);

            EntityList<ContentRow> content = input.getOutput().getEntities();

            for(ContentRow row : content)
            {
                for(Map.Entry<String, Object> attrEntry : row.getAttributes().entrySet())
                {
                    ValueType valueType = ValueType.getValueType(attrEntry.getValue());
                    switch (valueType)
                    {
                        case RANGE:
                            break;
                        default:
                            // The key already exists, so this put inside the entry loop only swaps
                            // its value without changing the key set; e.g. 42 becomes "42" and
                            // true becomes "true".
                            row.getAttributes().put(attrEntry.getKey(), String.valueOf(attrEntry.getValue()));
                            break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            InternalLogger.log(this.getClass(), "ERROR retrieving the Content.", ex);
            OperationResultHandler.handleException(input);
        }
    }
}
