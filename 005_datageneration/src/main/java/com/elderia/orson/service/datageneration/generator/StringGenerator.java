/*
 * Handles mask parts as plain text: parse and format return the part's data as is, with no
 * conversion.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

public class StringGenerator extends BaseGenerator<String> {

    @Override
    public String parse(MaskPart maskPart) {
        return maskPart.getData();
    }

    @Override
    public String format(MaskPart maskPart) {
        return  maskPart.getData();
    }

    @Override
    public Boolean isData(String data) {
        return isValid(data);
    }

    @Override
    public Boolean isPattern(String pattern) {
        // Always false, so no string is treated as a pattern.
        return false;
    }
}
