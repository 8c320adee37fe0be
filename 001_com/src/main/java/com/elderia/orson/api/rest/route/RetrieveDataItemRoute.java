/*
 * Builds a DataItemMap from the name parameter of the request and returns it. The map is made from
 * that value alone, and no task is dispatched.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.common.HTTPKeys;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;

import org.selnotia.baseutils.dto.DataItemMap;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveDataItemRoute extends BaseRoute<DataItemMap> implements HTTPKeys{

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try{
            DataTransport params = this.getParameters(request);
            DataCarrier<String> nameCarrier = params.getDataCarrier("name");
            // If getDataCarrier returns null for name, the dereference throws, and the catch block
            // answers through the collection error handler.
            return new DataItemMap<>(nameCarrier.getValue());
            
        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve data item request.", e);
            return RouteResultHandler.handleCollectionException(response, e);
        }
    }
}
