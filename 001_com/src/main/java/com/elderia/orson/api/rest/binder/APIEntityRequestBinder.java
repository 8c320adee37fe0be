package com.elderia.orson.api.rest.binder;

import com.elderia.orson.common.data.entities.Entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.selnotia.baseutils.util.ClassLoadUtil;

import spark.Request;

/**
 * Binder class for API requests. Delegates binding to inner entity.
 *
 * @param <E> type of bound entity.
 */
public class APIEntityRequestBinder<E extends Entity> implements Serializable {

    /**
     * Extracts actual entity body from the request entity.
     * @param request request.
     * @return entity body.
     */
    protected String getEntityBody(Request request) {
        // The body must be a JSON object holding an "entity" object. A missing key or malformed
        // JSON becomes a RuntimeException carrying the JSON error message.
        try {
            JSONObject rq = new JSONObject(request.body());
            JSONObject entity = rq.getJSONObject("entity");
            return entity.toString();
        } catch(JSONException ex) {
            ex.printStackTrace();
            throw new RuntimeException("Error while extracting entity: " + ex.getMessage());
        }
    }

    /**
     * Subclasses override getEntityBody, so the string bound to cls here is whatever the subclass
     * left after stripping fields.
     */
    public E bind(Request request, Class<E> cls) throws Exception {
        return ClassLoadUtil.bindString(getEntityBody(request), cls);
    }

}
