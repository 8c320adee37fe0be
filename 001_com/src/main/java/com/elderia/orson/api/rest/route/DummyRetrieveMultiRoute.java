/*
 * Serves canned JSON entity lists for a multi-entity route in place of real data. handle picks a
 * loader from a segment of the request path and, for filterrule, from the query string. Each
 * loader reads a fixed file under src/main/resources/dummydata, resolved against the working
 * directory. It turns the text into a list of the route's entity class with toEntityList and the
 * shared Jackson mapper, then passes that list through ClassLoadUtil.bindList. IO and
 * class-loading errors are printed and leave the returned collection null.
 */
package com.elderia.orson.api.rest.route;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elderia.orson.api.rest.routing.MultiEntityRoute;
import com.elderia.orson.common.data.entities.Entity;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.ObjectMapperFactory;

import spark.Request;
import spark.Response;

public class DummyRetrieveMultiRoute<E extends Entity> extends MultiEntityRoute<E> {
    /**
     * One static mapper is shared by every instance through the static toEntityList.
     */
    private static ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();


    @Override
    public Collection handle(Request request, Response response) throws Exception {
        Map<String, String> params = request.params();
        Map<String, String[]> queryParams = request.queryMap().toMap();
        response.type("application/json");
        // split on '/' keeps an empty first element for the leading slash, so index 3 is the third
        // path segment; for example "/api/v1/coveragematrix" gives ["", "api", "v1",
        // "coveragematrix"]. A path with fewer than three segments throws
        // ArrayIndexOutOfBoundsException here.
        String endpintName = request.pathInfo().split("/")[3];

        if("coveragematrix".equals(endpintName)){
            return getDummyCoverageMatrix();
        }else if("datageneration".equals(endpintName)){
            // The path parameter is looked up with its leading colon, the form in which the params
            // map holds it.
            return getDummyDataGenerationTestCases(params.get(":testcasename"));
        }else if("filterrule".equals(endpintName)){
            // A determiningDataId query parameter selects FilterRule.json, and anything else,
            // including no query string, selects FilterRules.json.
            if(!queryParams.isEmpty() && queryParams.containsKey("determiningDataId")){
                return getDummyFilterRuleForDeterminingData();
            }else{
                return getDummyFilterRuleForFilterRulesId();
            }
        }else{
            // Every other endpoint falls through to the per-entity file.
            return getDummyEntities();
        }



    }

    /**
     * This can be overridden to provide other dummy data
     */
    @Override
    public Collection<E> getDummyEntities(){
        String entityClassName = getEntityClass().getSimpleName();
        String entitiesAsString = null;
        Collection<E> entities = null;
        try {
            // The file name comes from the entity's simple class name, so an entity class named
            // User reads dummydata/User.json.
            entitiesAsString = readFromFile("src/main/resources/dummydata/" + entityClassName + ".json");
            // readFromFile returns null for a missing file, which switches to the parent class's
            // dummy entities instead of failing.
            if(entitiesAsString != null) {
                List<E> result = toEntityList(entitiesAsString, getEntityClass());

                entities = ClassLoadUtil.bindList(result, getEntityClass());
            }else{
                entities = super.getDummyEntities();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return entities;
    }

    public Collection<E> getDummyCoverageMatrix(){
        String entitiesAsString = null;
        List<E> result = null;
        List<E> entities = null;
        try {
            entitiesAsString = readFromFile("src/main/resources/dummydata/CoverageMatrix.json");
            result = toEntityList(entitiesAsString,getEntityClass());

            entities = ClassLoadUtil.bindList(result, getEntityClass());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return entities;
    }

    public Collection<E> getDummyDataGenerationTestCases(String testCaseName){
        String entitiesAsString = null;
        List<E> result = null;
        List<E> entities = null;
        try {
            // Only the last character is checked, so "case12" and "tc2" both load the _002 file
            // and every other name loads _001.
            if(testCaseName.endsWith("2")){
                entitiesAsString = readFromFile("src/main/resources/dummydata/DataGenerationTestCase_002.json");
            }else{
                entitiesAsString = readFromFile("src/main/resources/dummydata/DataGenerationTestCase_001.json");
            }
            result = toEntityList(entitiesAsString,getEntityClass());

            entities = ClassLoadUtil.bindList(result, getEntityClass());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return entities;
    }

    public Collection<E> getDummyFilterRuleForDeterminingData(){
        String entitiesAsString = null;
        List<E> result = null;
        List<E> entities = null;
        try {
            entitiesAsString = readFromFile("src/main/resources/dummydata/FilterRule.json");
            result = toEntityList(entitiesAsString,getEntityClass());

            entities = ClassLoadUtil.bindList(result, getEntityClass());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return entities;
    }
    public Collection<E> getDummyFilterRuleForFilterRulesId(){
        String entitiesAsString = null;
        List<E> result = null;
        List<E> entities = null;
        try {
            entitiesAsString = readFromFile("src/main/resources/dummydata/FilterRules.json");
            result = toEntityList(entitiesAsString,getEntityClass());

            entities = ClassLoadUtil.bindList(result, getEntityClass());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * The list type for Jackson comes from ClassLoadUtil.getTypeList(entityClass), so the result
     * is typed as a list of E; parse errors propagate as IOException to the caller.
     */
    public static <E extends Entity> List<E> toEntityList(String entities, Class<E> entityClass) throws IOException {

        return mapper.readValue(entities, ClassLoadUtil.getTypeList(entityClass));
    }
    /**
     * A missing file gives null instead of an exception. readFileToString is called without a
     * charset, so the platform default encoding applies.
     */
    public static String readFromFile(String path) throws IOException {
        File file = FileUtils.getFile(path);
        if(!file.exists()) return null;
        return FileUtils.readFileToString(file);
    }
}
