/*
 * Pre-processing step for a distinct-value retrieval. It reads the distinct request parameter and
 * stores the dotted attributes path back on the task through putDistinct.
 */
package com.elderia.orson.service.dataworkshop.handler;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.engine.handler.OperationResultHandler;
import com.elderia.orson.common.engine.handler.ProcessHandler;
import com.elderia.orson.common.transport.task.RetrieveDistinctTask;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Formats the DISTINCT request param to match attribute format
 * using dot notation e.g. a distinct value "name" becomes "attributes.name"
 */
public class FormatAttributeHandler<T> extends ProcessHandler<RetrieveDistinctTask<ContentRow, T>> implements DataKeys {

    @Override
    public void handle(RetrieveDistinctTask<ContentRow, T> task) {
        try{
            DataTransport params = task.getInput().getParams();
            // The parameter value goes to joinDotObjects as it is, without a string cast.
            task.putDistinct(FormatUtils.joinDotObjects("attributes", params.getValue("distinct")));
        }
        catch(Exception ex){
            InternalLogger.log(this.getClass(), "Attribute formatting pre-processing error.", ex);
            // Any failure, such as missing params, is logged and recorded on the task instead of
            // being thrown, so the caller sees it only through the task.
            OperationResultHandler.handleException(task);
        }
    }
}
