/*
 * Serves canned entities from a JSON file instead of a data store. The file under
 * src/main/resources/dummydata named after the entity class's simple name is read, parsed into a
 * list by a shared Jackson mapper and bound to the entity class, and only its first entity is
 * used. For DataGenerationInfo, that entity becomes a DataGenSummary whose test case name is the
 * variation chosen by the :index path parameter, with variation 0 as the default.
 */
package com.elderia.orson.api.rest.route;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.entities.DataGenSummary;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.entities.Entity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.ObjectMapperFactory;

import spark.Request;
import spark.Response;

public class DummyDataGenInfoRetrieveRoute<E extends Entity> extends EntityRoute<E> {
    private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    @Override
    public Object handle(Request request, Response response) throws Exception {
        Map<String, String> params = request.params();
        String index = params.get(":index");
        response.type("application/json");
        return this.getDummyEntity(index);
    }

    @Override
    public E getDummyEntity(String index) throws Exception {
        String entityClassName = this.getEntityClass().getSimpleName();
        // The path is relative, so it resolves against the process's working directory.
        String entitiesAsString = readFromFile("src/main/resources/dummydata/" + entityClassName + ".json");
        List<E> result = toEntityList(entitiesAsString, getEntityClass());
        List<E> entities = ClassLoadUtil.bindList(result, this.getEntityClass());
        E entity = entities.get(0);
        // The branch is chosen by comparing simple names. An absent or empty index selects
        // variation 0, and a non-numeric index makes Integer.valueOf throw NumberFormatException,
        // which this method does not catch.
        if("DataGenerationInfo".equals(this.getEntityClass().getSimpleName())) {
            if(index != null && !index.isEmpty()) {
                return (E)this.extractDataGenSummary(entity, Integer.valueOf(index));
            }
            return (E)this.extractDataGenSummary(entity, Integer.valueOf(0));
        } else {
            return entity;
        }
    }

    /**
     * readValue with the list type from ClassLoadUtil parses a JSON array, and the raw List cast
     * lets the result be returned as List<E>.
     */
    public static <E extends Entity> List<E> toEntityList(String entities, Class<E> entityClass) throws IOException {
        return (List)mapper.readValue(entities, ClassLoadUtil.getTypeList(entityClass));
    }

    public static String readFromFile(String path) throws IOException {
        return FileUtils.readFileToString(new File(path));
    }

    public DataGenSummary extractDataGenSummary(E dataGenerationInfo, Integer index) {
        DataGenSummary summary = new DataGenSummary((DataGenerationInfo)dataGenerationInfo);
        //Fall back to the first variation when the index is out of range
        List variations = ((DataGenerationInfo)dataGenerationInfo).getVariations();
        // For example, with three variations, index 2 picks the third one, while -1 or 3 pick the
        // first. An empty variation list makes get(0) throw IndexOutOfBoundsException.
        if(index < 0 || index >= variations.size()) {
            summary.setTestCaseName(((DataGenerationInfo) dataGenerationInfo).getVariations().get(0));
            return summary;
        } else {
            summary.setTestCaseName(((DataGenerationInfo)dataGenerationInfo).getVariations().get(index.intValue()));
            return summary;
        }
    }
}
