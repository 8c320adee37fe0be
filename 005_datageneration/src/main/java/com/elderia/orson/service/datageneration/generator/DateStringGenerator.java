/*
 * Converts the current value from one date pattern to another, falling back to the part's data
 * when the current value is null. Both patterns sit in the part's pattern, separated by "~": with
 * "yyyyMMdd~MM/dd/yyyy", the value "20201231" becomes "12/31/2020".
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.selnotia.baseutils.util.FormatUtils;

public class DateStringGenerator extends StringGenerator{

    private static final String PATTERNS_SEPARATOR = "~";

    @Override
    public String parse(MaskPart part) {
        return super.parse(part);
    }

    @Override
    public String format(MaskPart part) {
        String pattern = part.getPattern();
        String[] patterns = pattern.split(PATTERNS_SEPARATOR);
        String date = part.getCurrentValue().getValue() == null ? part.getData() : part.getCurrentValue().getValue().toString();

        // The result is null if the pattern does not split into exactly two parts, if the date is
        // not valid, or if parsing fails.
        if (patterns.length == 2 && FormatUtils.isValid(date)){
            SimpleDateFormat originalFormat = new SimpleDateFormat(patterns[0]);
            SimpleDateFormat targetFormat = new SimpleDateFormat(patterns[1]);
            try {
                Date d = originalFormat.parse(date);
                return targetFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else return null;
    }

}
