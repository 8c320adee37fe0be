/*
 * Pads the current value to a width. The pattern is the width, and the data's first character is
 * the fill, a space when absent. The type's MessageFormat template decides the side: LP|5|0 with
 * current "42" gives "00042".
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class PaddingGenerator extends BaseGenerator<String> {

    @Override
    public String parse(MaskPart part) {
        return format(part);
    }

    @Override
    public String format(MaskPart part) {
        Integer num = Integer.parseInt(part.getPattern(), 10);
        String fill = isValid(part.getData()) ? part.getData() : " ";

        if(fill.length() > 1) {
            fill = String.valueOf(fill.charAt(0));
        }

        return generatePad(part.currentToString(), fill, num, part.getType().getPattern());
    }

    public String generatePad(String current, String fill, Integer size, String pattern) {
        // When the value is already at or past the width, the count is zero or negative.
        // StringUtils.repeat then returns "", so the value is left unpadded.
        Integer finalSize = size - current.length();
        String prefix = StringUtils.repeat(fill, finalSize);
        return MessageFormat.format(pattern, current, prefix);
    }

    @Override
    public Boolean isData(String data) {
        return true;
    }

    @Override
    public Boolean isPattern(String pattern) {
        // Only an all-digit second element counts as a pattern, so "LP|5" sets the width and
        // "LP|0" sets a width of zero.
        return StringUtils.isNumeric(pattern);
    }


}
