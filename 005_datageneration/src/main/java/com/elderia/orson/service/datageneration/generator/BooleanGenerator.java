/*
 * Turns a part's data into a boolean. parse yields true only when the whole data is exactly "y",
 * "1", "true" or "yes" (case-sensitive); anything else, or no data, gives false. format prints the
 * result. Because isPattern is always false, a second element always becomes data.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

public class BooleanGenerator extends BaseGenerator<Boolean> {

    private static final String pattern = "([y1])|(true)|(yes)";

    @Override
    public Boolean parse(MaskPart part) {
        return isValid(part.getData()) && part.getData().matches(pattern);
    }

    @Override
    public String format(MaskPart part) {
        return parse(part).toString();
    }

    @Override
    public Boolean isData(String data) {
        return data.matches(pattern);
    }

    @Override
    public Boolean isPattern(String pattern) {
        return false;
    }
}
