/*
 * Binds a work-set request body into a DataGeneration, and handles three nested JSON parts apart
 * from the plain fields. getEntityBody takes the scenario, primary and dataViews members out of
 * the body, stores them as request attributes and returns the rest to the parent binder. bind then
 * builds the entity through the parent and resolves each stored part by name and version through
 * OperationFacade criteria lookups. The scenario and data views are looked up within the context's
 * project, and each data set under its data view's source. A failed lookup stops binding with a
 * RuntimeException.
 */
package com.elderia.orson.api.rest.binder;

import com.elderia.orson.api.rest.routing.BaseAPIRoute;
import com.elderia.orson.common.data.dto.DataTransport;
import com.elderia.orson.common.data.dto.DataViewReference;
import com.elderia.orson.common.data.dto.EntityReference;
import com.elderia.orson.common.data.dto.PrimarySourceReference;
import com.elderia.orson.common.data.dto.api.APIContext;
import com.elderia.orson.common.data.entities.DataContent;
import com.elderia.orson.common.data.entities.DataGeneration;
import com.elderia.orson.common.data.entities.DataView;
import com.elderia.orson.common.data.entities.Scenario;
import com.elderia.orson.common.data.exception.ObjectNotFoundException;
import com.elderia.orson.common.transport.dispatching.TaskDelegate;
import com.elderia.orson.common.transport.handler.OperationFacade;
import com.elderia.orson.common.transport.task.RetrieveCriteriaTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;

public class WorkSetRequestBinder extends APIEntityRequestBinder<DataGeneration> {
	/**
	 * These keys are shared by the JSON body, the request attributes and the nested maps, so
	 * getEntityBody stores each attribute under the same name that bind reads it from.
	 */
	private static final String SCENARIO="scenario";
	private static final String PRIMARY="primary";
	private static final String DATA_VIEWS="dataViews";
	private static final String VIEW="view";
	private static final String DATA_SET="dataSet";

	@Override
	protected String getEntityBody(Request request) {
		String body = super.getEntityBody(request);
		JSONObject entity = new JSONObject(body);
		if (entity.has(SCENARIO)){
			// org.json's getJSONObject throws JSONException when the member exists but is not an
			// object, so a scenario given as a string fails here, outside the try block.
			JSONObject obj = entity.getJSONObject(SCENARIO);
			try {
				request.attribute(SCENARIO, ClassLoadUtil.bindString(obj.toString(), BeanMap.class));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Cannot extract scenario. Validate JSON.");
			}
			// Removing each part keeps it out of the parent's binding of the remaining fields. For
			// {"name":"w","scenario":{"name":"s","version":"1"}} the method returns {"name":"w"},
			// and the request carries a scenario map with name s and version 1.
			entity.remove(SCENARIO);
		}
		if (entity.has(PRIMARY)){
			JSONObject obj = entity.getJSONObject(PRIMARY);
			try {
				BeanMap map = ClassLoadUtil.bindString(obj.toString(), BeanMap.class);
				request.attribute(PRIMARY, map);
			} catch (Exception e) {
				throw new RuntimeException("Cannot extract primary data view. Validate JSON.");
			}
			entity.remove(PRIMARY);
		}
		if (entity.has(DATA_VIEWS)) {
			// getJSONArray likewise throws JSONException when dataViews is present but is not an
			// array.
			JSONArray obj = entity.getJSONArray(DATA_VIEWS);
			try {
				ArrayList list = ClassLoadUtil.bindString(obj.toString(), ArrayList.class);
				request.attribute(DATA_VIEWS, list);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Cannot extract data views. Validate JSON.");
			}
			entity.remove(DATA_VIEWS);
		}
		return entity.toString();
	}

	@Override
	public DataGeneration bind(Request request, Class<DataGeneration> cls) throws Exception {
		// The parent binds the stripped body; the three attributes read afterwards are the ones
		// getEntityBody stored on this request.
		DataGeneration result = super.bind(request, cls);
		BeanMap<String> scenario = request.attribute(SCENARIO);
		APIContext context = BaseAPIRoute.ensureContext(request);
		// A scenario is resolved only when FormatUtils.isValid accepts the attribute; otherwise
		// the template stays as the parent binding left it.
		if (FormatUtils.isValid(scenario)){
			String name = scenario.get("name");
			String version = scenario.get("version");
			DataTransport params = DataTransport.init("name", name).add("version", version);
			// Scoping the lookup by the project id means that a scenario with the same name and
			// version in another project does not match.
			params.add("parent.id", context.getProjectReference().getId());
			TaskDelegate<Scenario, RetrieveCriteriaTask<Scenario>> delegate = OperationFacade.getInstance().retrieveCriteria(params, Scenario.class);
			delegate.dispatch();
			Scenario sc = delegate.getResult().getOutput().single();
			// A lookup result that fails the validity check aborts binding instead of leaving the
			// template unset.
			if (!FormatUtils.isValid(sc)) {
				throw new RuntimeException("Cannot find scenario.");
			}
			result.setTemplate(new EntityReference<>(sc));
		}
		BeanMap<BeanMap<String>> primary = request.attribute(PRIMARY);
		if (FormatUtils.isValid(primary)){
			LinkedHashMap<String,String> view = primary.get(VIEW);
			LinkedHashMap<String,String> dataSet = primary.get(DATA_SET);
			// Both the view and the dataSet maps are required, and a missing one throws before any
			// lookup runs.
			if (!FormatUtils.isValid(view) || !FormatUtils.isValid(dataSet)){
				throw new RuntimeException("Data View and Data Set are required for Primary Source.");
			}
			String name = view.get("name");
			String version = view.get("version");
			DataView dv = getDataView(name, version, context);
			// The data set is looked up under the resolved view's source, so the view has to be
			// resolved first.
			DataContent dc = getDataContent(dataSet.get("name"), dataSet.get("version"), dv);
			PrimarySourceReference ref = new PrimarySourceReference(dv, dc.getId());
			ref.setDataSetNameVersion(dc.fullNameVersion());
			result.setPrimary(ref);
		}
		ArrayList<Map<String, Map<String, String>>> dataViews = request.attribute(DATA_VIEWS);
		if (FormatUtils.isValid(dataViews)) {
			// Each entry is resolved the same way as the primary source and appended to the
			// entity's existing data view list. One incomplete or unknown entry aborts the whole
			// bind, after earlier entries have already been added.
			for(Map<String, Map<String, String>> ref: dataViews) {
				Map<String, String> view = ref.get(VIEW);
				Map<String, String> dataSet = ref.get(DATA_SET);
				if (!FormatUtils.isValid(view) || !FormatUtils.isValid(dataSet)){
					throw new RuntimeException("Data View and Data Set are required for each Data View.");
				}
				DataView dv = getDataView(view.get("name"), view.get("version"), context);
				DataContent dc = getDataContent(dataSet.get("name"), dataSet.get("version"), dv);
				DataViewReference r =  new DataViewReference<>(dv, dc.getId());
				r.setDataSetNameVersion(dc.fullNameVersion());
				result.getDataViews().add(r);
			}
		}
		return result;
	}

	/**
	 * Finds a data view by name and version in the context's project. A miss throws with a message
	 * such as "Cannot find data view sales_2" for name sales and version 2.
	 */
	private DataView getDataView(String name, String version, APIContext context) throws ObjectNotFoundException {
		DataTransport params = DataTransport.init("name", name).add("version", version);
		params.add("parent.id", context.getProjectReference().getId());
		TaskDelegate<DataView, RetrieveCriteriaTask<DataView>> de = OperationFacade.getInstance().retrieveCriteria(params, DataView.class);
		de.dispatch();
		DataView vw = de.getResult().getOutput().single();
		if (!FormatUtils.isValid(vw)){
			throw new RuntimeException("Cannot find data view " + name + "_" + version);
		}
		return vw;
	}

	/**
	 * Finds a data set by name and version whose parent is the view's source, and fails the same
	 * way as getDataView when nothing matches.
	 */
	private DataContent getDataContent(String name, String version, DataView view) throws ObjectNotFoundException {
		DataTransport params = DataTransport.init("name", name).add("version", version);
		params.add("parent.id", view.getSource().getId());
		TaskDelegate<DataContent, RetrieveCriteriaTask<DataContent>> de = OperationFacade.getInstance().retrieveCriteria(params, DataContent.class);
		de.dispatch();
		DataContent c = de.getResult().getOutput().single();
		if (!FormatUtils.isValid(c)){
			throw new RuntimeException("Cannot find data set " + name + "_" + version);
		}
		return c;
	}
}
