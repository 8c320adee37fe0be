/*
 * Retrieves data block content as a Coverage origin and wraps each attribute value in a name/value
 * map under the same attribute key. The parent operation does the lookup and fills the task
 * output. This class then rewrites the returned rows in place, so callers receive the same rows
 * with wrapped values.
 */
package com.elderia.orson.service.integration.operations;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.enums.OriginType;
import com.elderia.orson.common.data.enums.ValueType;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;

import java.util.Map;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.InternalLogger;

public class CoverageValuesIntegrationOperation extends DataBlockContentIntegrationOperation
{
    @Override
    public void process(RetrieveJoinTask<ContentRow> input)
    {
        try
        {
            //set origin type to Coverage
            input.getInput().put("originType", OriginType.Coverage.name());
            //get Coverage Patterns
            super.process(input);

            // Read after the parent returns; because the parent catches its own errors, this runs
            // even when the retrieval failed.
            EntityList<ContentRow> coveragePatterns = input.getOutput().getEntities();

            //transform Content structure from "[NAME=VALUE]" to "[NAME={name:NAME, value:VALUE}]"
            for(ContentRow coveragePattern : coveragePatterns)
            {
                for(Map.Entry<String, Object> attrEntry : coveragePattern.getAttributes().entrySet())
                {
                    // A fresh map per attribute, so no two attributes share one wrapper.
                    DynaMap nameValueMap = DynaMap.init("name", attrEntry.getKey());

                    ValueType valueType = ValueType.getValueType(attrEntry.getValue());
                    switch (valueType)
                    {
                        // A RANGE value is left out of the wrapper, so that attribute ends up
                        // holding only its name; a non-range LIMIT=500 becomes {name:LIMIT,
                        // value:500}.
                        case RANGE:
                            break;
                        default:
                            nameValueMap.put("value", attrEntry.getValue());
                    }

                    coveragePattern.getAttributes().put(attrEntry.getKey(), nameValueMap);
                }
            }
        }
        catch (Exception ex)
        {
            InternalLogger.log(this.getClass(), "ERROR - CoverageValuesIntegrationOperation failed.", ex);
            OperationResultHandler.handleException(input);
        }
    }
}
