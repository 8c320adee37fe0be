/*
 * Exports every entity of the route's class as a CSV download. handle retrieves the entities,
 * looks up the property names configured for the class in exportedFields, and resolves each name
 * to a JavaBeans property descriptor. It writes a header row of those names, then one row per
 * entity built by getRowValues, joined with the platform line separator. Errors, including an
 * empty result, are logged and handed to RouteResultHandler.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.Entity;
import com.elderia.orson.common.data.entities.User;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.text.StringEscapeUtils;
import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

public class ExportTableRoute<E extends Entity> extends EntityRoute<E> {
    private static final String LINE_SEPARATOR = System.lineSeparator();
    private static TaskOperations operations = new TaskOperations();

    /**
     * The list order sets the column order. Only User has an entry, so for another class the
     * lookup yields null, the field loop throws, and the catch reports the error.
     */
    private static Map<Class, List<String>> exportedFields = new LinkedHashMap<Class, List<String>>(){{
        put(User.class, Arrays.asList("name","firstName","lastName", "enabled", "role", "lastLoginDate"));
    }};

    @Override
    public Object handle(Request request, Response response) throws Exception {

        try{
            getParameters(request);

            TaskMetadata<E> metadata = new TaskMetadata<>(getEntityClass());
            metadata.setSize(-1);
            List<String> fields = exportedFields.get(getEntityClass());
            EntityList<E> entities = operations.retrieveCriteria(new DataTransport(), metadata);
            response.type("application/csv") ;
            // For User the attachment is named "Users.csv". The headers are set before the empty
            // check, so an error response still carries them.
            response.header("Content-disposition","attachment; filename="+
                    getEntityClass().getSimpleName()+"s.csv");
            if(entities.isEmpty()) throw new ProcessingException("Unable to find entities to export.");

            BeanInfo info = Introspector.getBeanInfo(getEntityClass());
            PropertyDescriptor[] propertyDescriptors = info.getPropertyDescriptors();
            List<PropertyDescriptor> validFields = new ArrayList<>();
            for(String field : fields){
                // findFirst().get() throws NoSuchElementException when a configured name has no
                // matching bean property, which aborts the whole export.
                validFields.add(Stream.of(propertyDescriptors).filter(pd -> pd.getName().equals(field))
                        .findFirst().get());
            }

            StringBuilder sb = new StringBuilder(renderHeader(validFields));
            sb.append(LINE_SEPARATOR);
            // Rows are joined with the separator only between them, so the output has no trailing
            // line break.
            sb.append(String.join(LINE_SEPARATOR, entities.stream().map(e -> getRowValues(validFields, e)).
                    collect(Collectors.toList())));

            return sb.toString();
        }catch(Exception e){
            InternalLogger.log(getClass(), "Error in the export table request.", e);
            return RouteResultHandler.handleSingleException(response, e);
        }

    }

    private String renderHeader(List<PropertyDescriptor> validFields){
            List<String> names = validFields.stream().map(FeatureDescriptor::getName).collect(Collectors.toList());
            return String.join(",", names);
    }
    /**
     * Each value comes from the property's getter, and null becomes an empty cell. escapeCsv
     * quotes values that hold a comma, quote or line break, so "Smith, J" becomes "\"Smith, J\"".
     * A reflection failure is rethrown unchecked and reaches handle's catch.
     */
    private String getRowValues(List<PropertyDescriptor> fields, Entity e){

        return String.join(",",fields.
                stream().
                map(f->{
                    Object val = null;
                    try {
                        val = f.getReadMethod().invoke(e);
                    } catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                    return val == null ? "" :  StringEscapeUtils.escapeCsv(val.toString());
                }).
                collect(Collectors.toList()));
    }
}
