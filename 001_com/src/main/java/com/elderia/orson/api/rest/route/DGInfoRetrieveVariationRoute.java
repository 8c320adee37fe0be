package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.entities.DataGenSummary;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.model.EntityList;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;
import spark.Response;

/**
 * Retrieves the summary of the variation selected by the "index" path parameter.
 */
public class DGInfoRetrieveVariationRoute extends RetrieveCriteriaRoute<DataGenerationInfo> {

    @Override
    public DataGenSummary handle(final Request request, final Response response) throws Exception {
        final String index = request.params("index");
        // the criteria route answers with the list of matches; its last one is summarised
        Object result = super.handle(request, response);
        DataGenerationInfo dgInfo = ClassLoadUtil.bindObject(result instanceof EntityList ? ((EntityList) result).get() : result, DataGenerationInfo.class);
        if ((dgInfo != null) && FormatUtils.isValid(dgInfo.getId())) {
            // The index is 1-based: "3" selects variation 2. Without an index, 0 becomes -1 here.
            // A non-numeric index throws NumberFormatException out of this method.
            final Integer idx = ((FormatUtils.isValid(index)) ? Integer.parseInt(index, 10) : 0);
            return VariationHelper.extractDataGenSummary(dgInfo, (idx - 1));
        }
        else {
            return new DataGenSummary();
        }
    }

}
