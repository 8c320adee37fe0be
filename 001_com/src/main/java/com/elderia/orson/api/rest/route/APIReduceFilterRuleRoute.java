/*
 * Narrows the values of a FilterRule's conditions to those whose priority is in a requested list,
 * then saves the rule. The allowed priorities come from the priorities context parameter as
 * strings. The rule is loaded by the id parameter, and all DeterminingAttribute entities under the
 * context project are loaded. For each condition keyed by an attribute name, values are checked
 * against that attribute's valuesPriority map. Values whose priority is not allowed are dropped
 * from a copy of the value list, and the copy is written back. The updated rule from the update
 * task is returned as a FilterRuleDTO. Exceptions, including a missing priorities parameter, are
 * logged and turned into an error response.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.api.FilterRuleDTO;
import com.elderia.orson.common.data.dto.rule.Condition;
import com.elderia.orson.common.data.entities.DeterminingAttribute;
import com.elderia.orson.common.data.entities.FilterRule;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.data.model.IdList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;
import com.elderia.orson.common.transport.task.RetrieveIdTask;
import com.elderia.orson.common.transport.task.UpdateTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class APIReduceFilterRuleRoute extends BaseAPIRoute<FilterRule>{

    /**
     * Conditions whose name matches no attribute are skipped and keep their values. An attribute
     * with a null or empty priority map leaves its condition's values as they were.
     */
    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            super.validateCredentials(request);
            // The context parameter is cast to a raw List. If it is absent, the loop below throws
            // and the catch block answers with an error.
            List<Object> input = (List)super.ensureContext(request).getParam("priorities");

            List<String> priorities = new ArrayList<>();
            // Each allowed priority is stored through toString, so the comparison below is string
            // against string.
            for(Object i : input){
                priorities.add(i.toString());
            }

            DataTransport params = super.getParameters(request);
            DataCarrier<String> idCarrier = params.getDataCarrier("id");
            String id = idCarrier.getValue();

            TaskDelegate<FilterRule, RetrieveIdTask<FilterRule>> retrieveDel = OperationFacade.getInstance().retrieveId(IdList.put(id), super.getEntityClass());
            RetrieveIdTask<FilterRule> task = retrieveDel.dispatch().getResult();
            FilterRule entity = task.getOutput().single();

            // Attributes are loaded once per request by parent.id equal to the project reference
            // id, and then searched by name for each condition.
            TaskDelegate<DeterminingAttribute, RetrieveCriteriaTask<DeterminingAttribute>> daDel = OperationFacade.getInstance().retrieveCriteria(DataTransport.init("parent.id", super.ensureContext(request).getProjectReference().getId()), DeterminingAttribute.class);
            RetrieveCriteriaTask<DeterminingAttribute> daRCT = daDel.dispatch().getResult();
            EntityList<DeterminingAttribute> determiningAttributes = daRCT.getOutput().getEntities();

            for (Map.Entry<String, Condition> entry : entity.getConditions().entrySet()){
                // Values are removed from this copy while the loop below reads the condition's own
                // list. Removing from the list being iterated would break that iteration.
                List validValues = new ArrayList<>(entry.getValue().getValues());
                String daName = entry.getKey();
                DeterminingAttribute determiningAttribute = lookupDeterminingAttribute(daName, determiningAttributes);
                if(determiningAttribute == null){
                    continue;
                }
                Map<String, String> valuesPriority = determiningAttribute.getValuesPriority();

                // An empty allowed list with a non-empty map drops every value of that condition.
                if(valuesPriority != null && !valuesPriority.isEmpty()){
                    Condition condition = entry.getValue();
                    for(Object value : condition.getValues()){
                        String val = value.toString();
                        // For NUMBER attributes, dots become underscores before the map lookup, so
                        // the value 1.5 is looked up under the key "1_5".
                        if(determiningAttribute.getDataType() == DataType.NUMBER) {
                            val = val.replace(".", "_");
                        }
                        // A value with no entry in the map gets a null priority. contains(null) is
                        // false for the stringified list, so that value is removed.
                        String priority = valuesPriority.get(val);
                        // Example: priorities ["1","2"], values ["a","b"], map {a:"1", b:"3"}.
                        // Here "a" stays and "b" is dropped, leaving ["a"]. remove drops only the
                        // first equal element per pass.
                        if(!priorities.contains(priority)){
                            validValues.remove(value);
                        }
                    }
                }
                // Every matched condition gets a new list, even when nothing was removed.
                entry.getValue().setValues(validValues);
            }

            // The update result, not the locally edited instance, is what gets transformed and
            // returned.
            TaskDelegate<FilterRule, UpdateTask<FilterRule>> updDelegate = OperationFacade.getInstance().update(EntityList.put(entity), FilterRule.class);
            UpdateTask<FilterRule> result = updDelegate.dispatch().getResult();

            entity = result.getOutput().single();

            return RouteResultHandler.transformObjectTo(entity, FilterRuleDTO.class);

        } catch (Exception e){
            InternalLogger.log(getClass(), "Error in the reduce business rule values request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

    /**
     * Returns the first attribute whose name equals the given name, or null when none matches.
     * Attributes with a null name never match.
     */
    @SuppressWarnings("Java8ReplaceLambdaWithMethodRef")
    private DeterminingAttribute lookupDeterminingAttribute(String name, List<DeterminingAttribute> list){
        return list.stream().filter(da -> name.equals(da.getName())).findFirst().orElse(null);
    }

}
