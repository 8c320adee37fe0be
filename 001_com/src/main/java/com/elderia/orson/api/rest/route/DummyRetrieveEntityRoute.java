/*
 * Returns one canned entity for the :id path parameter. It asks a DummyRetrieveMultiRoute for all
 * dummy entities of this route's entity class and picks a match from that list.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.entities.Entity;

import java.util.List;

import spark.Request;
import spark.Response;

public class DummyRetrieveEntityRoute<E extends Entity> extends EntityRoute<E> {

    /**
     * The helper is pointed at this route's entity class on every call, before it is asked for
     * entities.
     */
    private DummyRetrieveMultiRoute dummyCollection = new DummyRetrieveMultiRoute();

    @Override
    public Object handle(Request request, Response response) throws Exception {
        String id = request.params(":id");
        response.type("application/json");
        return getDummyEntity(id);
    }

    @Override
    public E getDummyEntity(String id) throws Exception {
        E entity = null;
        dummyCollection.setEntityClass(getEntityClass());

        List<E> result = (List<E>) dummyCollection.getDummyEntities();

        try {
            if (result != null && (!result.isEmpty())) {
                boolean found = false;
                for (E ent : result) {
                    // The first entity whose id is null or equals the requested id is chosen; if
                    // none matches, the first entity in the list is returned, so an unknown id
                    // still gets a result. A null or empty list yields a new instance from the
                    // no-argument constructor, or null if instantiation throws.
                    if(ent.getId() == null || ent.getId().equals(id)){
                        entity = ent;
                        found = true;
                        break;
                    }
                }

                if(found) return entity;
                else return result.get(0);

            } else {
                entity = getEntityClass().newInstance();
            }
        }catch(InstantiationException ie){
            ie.printStackTrace();
        }catch (IllegalAccessException iae){
            iae.printStackTrace();
        }

        return entity;
    }
}
