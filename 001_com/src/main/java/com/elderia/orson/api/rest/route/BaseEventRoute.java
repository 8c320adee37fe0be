/*
 * Serves event queries for one event type, filtered by optional user, start date and end date
 * request parameters. The handler reads the parameters and builds criteria: user equality, and a
 * date lower bound that becomes a range when an end date is given. It then calls the subclass hook
 * and runs the criteria query for the route's entity class. Dates are parsed through one shared
 * formatter guarded by a lock.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.routing.EntityRoute;
import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.events.Event;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.handler.TaskOperations;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.selnotia.baseutils.util.InternalLogger;

import spark.Request;
import spark.Response;

/**
 * Auxiliary route class for filtering event reporting. Subclasses only need to override
 * {@link #appendSpecificParams(DataTransport, DataTransport)} to add specific filters if needed.
 */
public class BaseEventRoute<E extends Event> extends EntityRoute<E> {

    /**
     * One TaskOperations instance is shared by all event routes and requests.
     */
    protected static final TaskOperations operations = new TaskOperations();
    /**
     * SimpleDateFormat is not thread-safe, so every parse goes through parseDate, which locks on
     * this instance.
     */
    protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    protected static final String USER = "user";
    protected static final String FROM = "startdate";
    protected static final String TO = "enddate";

    @Override
    public Object handle(Request request, Response response) throws Exception {
        try {
            // The JSON content type is set before the query, so error responses also carry it.
            response.type("application/json");
            return retrieveEvents(getParameters(request));
        } catch (Exception e) {
            InternalLogger.log(getClass(), "Error in BaseEventRoute: ", e);
            return RouteResultHandler.handleSingleException(response, e);
        }
    }

    /**
     * Runs after the user and date criteria are built, so an override can add to or change them.
     */
    protected void appendSpecificParams(DataTransport parameters, DataTransport criteria) throws ParseException {}

    protected static Date parseDate(String value) throws ParseException {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.parse(value);
        }
    }

    protected Object retrieveEvents(DataTransport params) throws ParseException, ProcessingException {
        DataCarrier<String> userCarrier = (DataCarrier<String>)params.get(USER);
        DataCarrier<String> startDateCarrier = (DataCarrier<String>)params.get(FROM);
        DataCarrier<String> endDateCarrier = (DataCarrier<String>)params.get(TO);
        DataTransport criteria = new DataTransport();
        if (userCarrier != null) {
            criteria.add("user", userCarrier.getValue());
        }
        // Without a startdate parameter, the lower bound defaults to 2023-01-01.
        Date startDate = parseDate("2023-01-01");
        if (startDateCarrier != null) {
            String value = startDateCarrier.getValue();
            startDate = parseDate(value);
        }
        // When only a start date is given, events on or after it match; for example,
        // startdate=2024-03-01 keeps events from that day on.
        criteria.add("date", startDate, ComparisonOperator.GREAT_EQL);
        if (endDateCarrier != null) {
            // With an end date, the lower-bound entry is replaced by a BETWEEN range from the
            // start date (given or default) to the end date.
            criteria.remove("date");
            String value = endDateCarrier.getValue();
            // Dates must match yyyy-MM-dd, or a ParseException ends the request with an error
            // response.
            Date endDate = parseDate(value);
            criteria.putRange("date", startDate, endDate, ComparisonOperator.BETWEEN);
        }
        appendSpecificParams(params, criteria);
        TaskMetadata<E> metadata = new TaskMetadata<>();
        metadata.putEntityClass(getEntityClass());
        return operations.retrieveCriteria(criteria, metadata);
    }
}
