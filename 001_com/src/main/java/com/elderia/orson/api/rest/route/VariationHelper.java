/*
 * Picks a data generation summary: when the info has any variations it extracts the one at the
 * given index, otherwise it uses the no-argument extraction and the index is ignored.
 */
package com.elderia.orson.api.rest.route;

import com.elderia.orson.common.data.entities.DataGenSummary;
import com.elderia.orson.common.data.entities.DataGenerationInfo;

public class VariationHelper {

    public static DataGenSummary extractDataGenSummary(DataGenerationInfo dataGenerationInfo, int index) {
        if (dataGenerationInfo.getVariations().size() > 0) {
            return dataGenerationInfo.extractDataGenSummary(Integer.valueOf(index));
        } else {
            return dataGenerationInfo.extractDataGenSummary();
        }
    }

}
