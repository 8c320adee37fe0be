/*
 * Binds a determining data set by copying only id and name from the entity JSON. It then looks up
 * each listed determining attribute by name and version in the context project and adds it to the
 * set.
 */
package com.elderia.orson.api.rest.binder;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.DeterminingDataSet;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;

public class CoverageSetRequestBinder extends APIEntityRequestBinder<DeterminingDataSet> {
    /**
     * JSON key holding the list of {name, version} maps.
     */
    private static final String DA = "determiningAttributes";

    @Override
    public DeterminingDataSet bind(Request request, Class<DeterminingDataSet> cls) throws Exception {
        String body = getEntityBody(request);

        // Built directly rather than through the base bind, so body fields other than id, name and
        // this list are ignored.
        DeterminingDataSet result = ClassLoadUtil.getObject(cls);
        BeanMap map = ClassLoadUtil.bindString(body, BeanMap.class);

        result.setId((String) map.get("id"));
        result.setName((String) map.get("name"));

        // A missing list yields a set with no attributes. Entries are resolved in request order,
        // and any miss aborts the whole bind.
        ArrayList<Map> determiningAttributes = (ArrayList<Map>) map.getOrDefault(DA, Collections.EMPTY_LIST);

        for (Map<String, String> beanMap : determiningAttributes) {
            String name = beanMap.get("name");
            String version = beanMap.get("version");

            DataTransport params = DataTransport.init("name", name).add("version", version);
            APIContext context = BaseAPIRoute.ensureContext(request);
            // Lookups are scoped to the context project, not the work set.
            params.add("parent.id", context.getProjectReference().getId());
            TaskDelegate<DeterminingAttribute, RetrieveCriteriaTask<DeterminingAttribute>> delegate =
                    OperationFacade.getInstance().retrieveCriteria(params, DeterminingAttribute.class);
            delegate.dispatch();
            DeterminingAttribute da = delegate.getResult().getOutput().single();

            if (!FormatUtils.isValid(da)) throw new RuntimeException("Determining Attribute " + name + "_" + version +
                    " not found.");

            // Added only after the lookup has succeeded.
            result.putDeterminingAttribute(da);
        }

        return result;
    }
}
