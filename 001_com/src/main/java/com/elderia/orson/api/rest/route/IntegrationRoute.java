/*
 * Serves paged integration content rows as a JSON array of their attribute maps, leaving out rows
 * recorded for the calling user and the calling IP address. handle builds pagination metadata from
 * the raw request, retrieveContent turns path and query parameters into a join query and
 * dispatches it on the channel of the configured target, and getParams shapes those parameters.
 * Subclasses can override retrieveContent or getParams to change the query while keeping the
 * response shaping.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.api.rest.handler.PaginationHandler;
import com.elderia.orson.api.rest.handler.SessionEntityHandler;
import com.elderia.orson.api.rest.routing.BaseRoute;
import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.enums.ComparisonOperator;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.data.model.EntityList;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.enums.TaskStatus;
import com.elderia.orson.common.transport.handler.OrchestrationFacade;
import com.elderia.orson.common.transport.task.RetrieveJoinTask;
import com.elderia.orson.common.transport.task.TaskError;
import com.elderia.orson.common.transport.task.TaskMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.xchangegateway.space.listener.Target;

import spark.Request;
import spark.Response;

public class IntegrationRoute<G extends ContentRow> extends BaseRoute<G> implements DataKeys {

	public IntegrationRoute() {
		super();
	}

	@Override
	public Object handle(Request request, Response response) throws Exception {
		try {
			// Pagination settings come from the raw servlet request and travel with the query as
			// task metadata.
			TaskMetadata<G> metadata = PaginationHandler.setPagination(request.raw(), getEntityClass());

			final EntityList<G> rows = retrieveContent(request, metadata);

			List<LinkedHashMap<String, Object>> result = new ArrayList<>();

			// Only each row's attribute map is sent, so other row fields never reach the client;
			// an empty result gives an empty JSON array.
			rows.forEach(row -> {
				result.add(row.getAttributes());
			});

			response.type("application/json");
			return result;
		} catch (ProcessingException ex) {
			return RouteResultHandler.handleSingleException(response, ex);
		} catch (Exception ex) {
			return RouteResultHandler.handleSingleException(response, ex);
		}

	}

	@SuppressWarnings("unchecked")
	protected EntityList<G> retrieveContent(Request request, TaskMetadata<G> metadata) throws Exception {
		DataTransport params = getParams(request);

		// exclude rows coming from the calling user and address
		params.add("currentUser",
				SessionEntityHandler.getCurrentUserName(request), ComparisonOperator.NOT_EQL);

		// The address comes from request.ip(), the client address as Spark reports it for this
		// request.
		params.add("ip", request.ip(), ComparisonOperator.NOT_EQL);

		// The target comes from this route's configuration, and its channel name decides where the
		// join task is dispatched.
		Target target = config.getTarget();

		TaskDelegate<G, RetrieveJoinTask<G>> delegate = OrchestrationFacade.getInstance().retrieveJoin(params,
				metadata);

		RetrieveJoinTask<G> result = delegate.dispatch(target.getChannelName()).getResult();
		if (result.getOutput().getStatus().equals(TaskStatus.OK)) {
			return result.getOutput().getEntities();
		} else {
			TaskError error = result.getOutput().getError();
			throw new ProcessingException(error.getCode(), error.getMessage());
		}
	}

	/**
	 * Path parameters go in at top level with their colons removed, so ":project" becomes
	 * "project". Each query parameter is nested under "attributes" and keeps only its first value,
	 * so "?type=a&type=b&name=x" stores just "a" for type. The "name" query attribute is then
	 * removed, so it never filters the rows.
	 */
	protected DataTransport getParams(Request request) {
		DataTransport params = new DataTransport();
		DataTransport attrs = new DataTransport();
		request.params().entrySet().stream().forEach(entry -> {
			params.putValue(entry.getKey().replace(":", ""), entry.getValue());
		});
		request.queryMap().toMap().entrySet().stream().forEach(entry -> {
			attrs.putValue(FormatUtils.joinDotObjects("attributes", entry.getKey()), entry.getValue()[0]);
		});
		attrs.remove(FormatUtils.joinDotObjects("attributes", "name"));
		params.putValue("attributes", attrs);

		return params;
	}

}
