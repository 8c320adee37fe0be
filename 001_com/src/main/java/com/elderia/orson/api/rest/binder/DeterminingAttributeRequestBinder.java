/*
 * Binds a determining attribute and, when the entity JSON has a source object, turns it into a
 * data block attribute reference. getEntityBody moves the source into a request attribute, and
 * super.bind calls that override before bind reads it. bind looks up the data block by name and
 * version in the context project, then the data content whose parent is that block. It builds the
 * reference from the block, project id, content id and the named attribute. Any missing part
 * throws a RuntimeException.
 */
package com.elderia.orson.api.rest.binder;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataBlockAttributeReference;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.DataBlock;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import org.json.JSONObject;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;

public class DeterminingAttributeRequestBinder extends APIEntityRequestBinder<DeterminingAttribute> {

    /**
     * Keys in the entity JSON and source map; SOURCE also names the request attribute that carries
     * the map from getEntityBody to bind.
     */
    private static String SOURCE = "source";
    private static String ATTRIBUTE = "attribute";

    @Override
    protected String getEntityBody(Request request) {
        String body = super.getEntityBody(request);
        JSONObject entity = new JSONObject(body);
        if (entity.has(SOURCE)) {
            // The source must be a JSON object; getJSONObject throws for any other type.
            JSONObject source = entity.getJSONObject(SOURCE);
            try {
                BeanMap<String> sourceRequest = ClassLoadUtil.bindString(source.toString(), BeanMap.class);
                request.attribute(SOURCE, sourceRequest);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Cannot extract determining attribute source. Validate JSON.");
            }
            // Removed so the entity binding sees only the remaining fields.
            entity.remove(SOURCE);
        }

        return entity.toString();
    }

    @Override
    public DeterminingAttribute bind(Request request, Class<DeterminingAttribute> cls) throws Exception {
        DeterminingAttribute result = super.bind(request, cls);

        BeanMap<String> source = (BeanMap<String>) request.attribute(SOURCE);
        DataBlockAttributeReference src;
        // Without a source the attribute is returned as bound, with no source set.
        if(FormatUtils.isValid(source)) {
            String name = source.get("name");
            String version = source.get("version");
            String attribute = source.get(ATTRIBUTE);
            // Name, version and attribute are all required.
            if(!FormatUtils.isValid(name) || !FormatUtils.isValid(version) || !FormatUtils.isValid(attribute)) throw new RuntimeException("Cannot find source data block.");

            APIContext context = BaseAPIRoute.ensureContext(request);
            DataTransport params = DataTransport.init("name", name).add("version", version);
            params.add("parent.id", context.getProjectReference().getId());
            TaskDelegate<DataBlock, RetrieveCriteriaTask<DataBlock>> delegate =
                    OperationFacade.getInstance().retrieveCriteria(params, DataBlock.class);
            delegate.dispatch();
            DataBlock dataBlock = delegate.getResult().getOutput().single();

            if(!FormatUtils.isValid(dataBlock)) throw new RuntimeException("Cannot resolve source data block.");

            // Content is found through its parent block id, so the block lookup must succeed
            // first.
            params = DataTransport.init("parent.id", dataBlock.getId());
            TaskDelegate<DataContent, RetrieveCriteriaTask<DataContent>> dcDelegate =
                    OperationFacade.getInstance().retrieveCriteria(params, DataContent.class);
            dcDelegate.dispatch();
            DataContent dataContent = dcDelegate.getResult().getOutput().single();

            if(!FormatUtils.isValid(dataContent)) throw new RuntimeException("Cannot resolve source data content.");

            src = new DataBlockAttributeReference<>(
                    dataBlock, context.getProjectReference().getId(), dataContent.getId());
            // The attribute must exist in the block's attributes. The check runs before the
            // reference is completed and attached to the result.
            if(dataBlock.getAttributes().get(attribute) == null) throw new RuntimeException("Cannot find source attribute.");
            src.setAttribute(dataBlock.getAttributes().get(attribute));
            result.setSource(src);
        }

        return result;
    }
}
