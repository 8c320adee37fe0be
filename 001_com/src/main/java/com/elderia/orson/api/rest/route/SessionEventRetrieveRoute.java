/*
 * Retrieves session events through the shared event route and adds date-range criteria from the
 * optional startdate and enddate request parameters.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.dto.DataCarrier;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.events.SessionEvent;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.model.EntityList;

import java.text.ParseException;
import java.util.Date;

import spark.Request;
import spark.Response;

public class SessionEventRetrieveRoute extends BaseEventRoute<SessionEvent> {

    /**
     * Called when a session event retrieve request is received
     * 
     */
	@Override
	public Object handle(Request request, Response response) throws Exception {
		// When the base route returns an event list, each event computes its duration before the
		// list is returned. Errors and other results pass through unchanged.
		Object result = super.handle(request, response);
        if (result != null && result instanceof EntityList) {
        	EntityList<SessionEvent> events = (EntityList<SessionEvent>) result;
            events.forEach(e -> e.populateDuration());
            return events;
        }
        return result;
	}
	
	@Override
	protected void appendSpecificParams(DataTransport parameters, DataTransport criteria) throws ParseException {
		//get the start/end date parameters
        DataCarrier<String> startDateCarrier = (DataCarrier<String>) parameters.get("startdate");
        DataCarrier<String> endDateCarrier = (DataCarrier<String>) parameters.get("enddate");
        // The generic date criterion is dropped, so only the lower bound added below applies to
        // the date field.
        criteria.remove("date"); //let the start date handle the date criterion
        //default start date when none is supplied
        Date startDate = parseDate("2023-01-01");
        if (startDateCarrier != null) {
            String value = startDateCarrier.getValue();
            startDate = parseDate(value);
        }
        criteria.add("date", startDate, ComparisonOperator.GREAT_EQL);
        if (endDateCarrier != null) {
            String value = endDateCarrier.getValue();
            Date endDate = parseDate(value);
            // The upper bound applies to the endDate field, not to date, and is added only when
            // enddate is supplied. An unparsable value throws ParseException out of this method.
            criteria.add("endDate", endDate, ComparisonOperator.LESS_EQL);
        }
	}

}
