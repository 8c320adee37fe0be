/*
 * Runs the inherited criteria retrieval and binds its answer to DataGenerationInfo. When the
 * answer is an EntityList, its get() element is bound instead. With a valid id, it returns the
 * summary of variation index 0. Otherwise it returns an empty DataGenSummary.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.entities.DataGenSummary;
import com.elderia.orson.common.data.entities.DataGenerationInfo;
import com.elderia.orson.common.data.model.EntityList;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;
import spark.Response;

public class DGInfoRetrieveCriteriaRoute extends RetrieveCriteriaRoute<DataGenerationInfo> {

    @Override
    public DataGenSummary handle(final Request request, final Response response) throws Exception {
        // the criteria route answers with the list of matches; its last one is summarised
        Object result = super.handle(request, response);
        DataGenerationInfo dgInfo = ClassLoadUtil.bindObject(result instanceof EntityList ? ((EntityList) result).get() : result, DataGenerationInfo.class);
        if ((dgInfo != null) && FormatUtils.isValid(dgInfo.getId())) {
            // The index is fixed at 0 here, with no request parameter involved.
            return VariationHelper.extractDataGenSummary(dgInfo, 0);
        }
        else {
            // A miss gives an empty summary, not an error response.
            return new DataGenSummary();
        }
    }

}
