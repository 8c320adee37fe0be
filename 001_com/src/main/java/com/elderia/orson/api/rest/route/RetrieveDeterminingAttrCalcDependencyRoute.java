/*
 * Narrows a DeterminingAttribute fetched by id to the values consistent with other attributes'
 * current values. The superclass fetches the attribute. The request body is a JSON array of
 * objects with attrName and attrValue, and those values are matched against the attribute's
 * criteria map. Matching values become IN filters in a criteria query on ContentRow records of the
 * source data set. The attribute's values are then replaced by the distinct values found in its
 * own column of the returned rows. A negative parameter equal to "true" skips the narrowing.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class RetrieveDeterminingAttrCalcDependencyRoute extends RetrieveIdRoute<DeterminingAttribute> implements DataKeys {

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try{
            // The superclass returns either the entity or whatever its error handler produced.
            // Only a DeterminingAttribute result is processed; anything else is returned
            // unchanged.
            Object result = super.handle(request, response);
            String negative = (String)getParameters(request).getValue("negative");
            if(result instanceof DeterminingAttribute) {
                DeterminingAttribute da = (DeterminingAttribute) result;
                LinkedHashMap<String, String> criteria = da.getCriteria();
                // Criteria entries with a null or empty value are ignored throughout, so an
                // attribute whose criteria are all blank is returned without narrowing.
                Predicate<Map.Entry<String,String>> filter = e -> e.getValue() != null && !"".equals(e.getValue());
                // Narrowing needs all of these: negative not equal to "true", a source with a data
                // set id, and at least one non-blank criterion.
                if (!"true".equals(negative) && da.getSource() != null && da.getSource().getDataSetId() != null && criteria != null && criteria.entrySet().stream().anyMatch(filter)) {
                    List<Map.Entry<String, String>> mapping = criteria.entrySet().stream().filter(filter).collect(Collectors.toList());
                    JSONArray arr = new JSONArray(request.body());

                    Map<String, List<Object>> filterValues = new LinkedHashMap<>();
                    // Criteria keys name columns in the source rows, and criteria values name
                    // attributes in the body. Example: criteria {region: "Country"} and a body of
                    // [{attrName:"Country", attrValue:"FR"}, {attrName:"Country", attrValue:"DE"}]
                    // give filterValues {region: [FR, DE]}.
                    for(Map.Entry<String, String> entry : mapping){
                        for(int i=0; i<arr.length(); i++){
                            JSONObject obj = arr.getJSONObject(i);
                            if(obj.get("attrName").equals(entry.getValue())){
                                List<Object> filterValuesList = filterValues.get(entry.getKey()) == null ? new ArrayList<>() : filterValues.get(entry.getKey());
                                filterValuesList.add(obj.get("attrValue"));
                                filterValues.put(entry.getKey(), filterValuesList);
                            }
                        }
                    }

                    // If no non-blank criterion matched any attribute in the body, the values are
                    // cleared and the attribute is returned with an empty set, without running a
                    // query.
                    if(!mapping.isEmpty() && filterValues.isEmpty()){
                        da.getValues().clear();
                        return da;
                    }

                    da.getValues();
                    // Rows are limited to the source data set and to those whose source attribute
                    // column holds one of the current values. Each collected filter is then added
                    // as a further IN condition.
                    DataTransport params = DataTransport.init("parent.id", da.getSource().getDataSetId());
                    params.add("attributes." + da.getSource().getAttribute().getName(), new ArrayList<>(da.getValues()), ComparisonOperator.IN);

                    for(Map.Entry<String, List<Object>> entry: filterValues.entrySet()) {
                        params.add("attributes." + entry.getKey(), entry.getValue(), ComparisonOperator.IN);
                    }
                    TaskDelegate<ContentRow, RetrieveCriteriaTask<ContentRow>> delegate = OperationFacade.getInstance().retrieveCriteria(params, ContentRow.class);
                    delegate.dispatch();
                    EntityList<ContentRow> rows = delegate.getResult().getOutput().getEntities();
                    // Each row's value is read under the attribute's own name. The LinkedHashSet
                    // keeps row order and drops repeats, so a value found in three rows appears
                    // once.
                    da.setValues(rows.stream().map(row -> row.getAttributes().get(da.getName())).collect(Collectors.toCollection(LinkedHashSet::new)));
                }
                return da;
            }
            return result;

        }catch(Exception e){
            InternalLogger.log(this.getClass(), "Error in the retrieve by id single request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }
}
