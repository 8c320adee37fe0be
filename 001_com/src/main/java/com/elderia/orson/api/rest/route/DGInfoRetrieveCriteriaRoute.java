package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.entities.DataGenSummary;
import com.elderia.orson.common.data.entities.DataGenerationInfo;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;

import spark.Request;
import spark.Response;

public class DGInfoRetrieveCriteriaRoute extends RetrieveCriteriaRoute<DataGenerationInfo> {

    /**
     * Summarises the first variation (index 0) of the matched info. With no match or no valid id,
     * an empty DataGenSummary is returned instead of an error.
     */
    @Override
    public DataGenSummary handle(final Request request, final Response response) throws Exception {
        DataGenerationInfo dgInfo = ClassLoadUtil.bindObject(super.handle(request, response), DataGenerationInfo.class);
        if ((dgInfo != null) && FormatUtils.isValid(dgInfo.getId())) {
            return VariationHelper.extractDataGenSummary(dgInfo, 0);
        }
        else {
            return new DataGenSummary();
        }
    }

}
