/*
 * Produces a date string for a part. Data, if present, is parsed with the part's pattern or the
 * DATE default. The result is formatted with that same pattern and appended to the current value's
 * text. isData separates literal dates from patterns: "12/31/2020" counts as data and "dd-MM-yyyy"
 * as a pattern.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class DateGenerator extends BaseGenerator<Date> {

    /**
     * This character-class union accepts only strings made of digits, '/', '-' and '*'.
     */
    private static final String pattern = "[\\d*[\\/*\\-*]]*";

    @Override
    public Date parse(MaskPart part) {
        Date date = new Date();
        SimpleDateFormat sdf;

        if(isValid(part.getPattern())) {
            sdf = new SimpleDateFormat(part.getPattern());
        } else {
            sdf =  new SimpleDateFormat(part.getType().getPattern());
        }

        // With no data, or with data that fails to parse, the result is the current date and time.
        if(isValid(part.getData())) {
            try {
                date = sdf.parse(part.getData());
            } catch (ParseException e) {
                InternalLogger.log(this.getClass(), "Could not parse generated date", e);
            }
        }

        return date;
    }

    @Override
    public String format(MaskPart part) {
        String pattern = isValid(part.getPattern()) ? part.getPattern() : part.getType().getPattern();
        return StringUtils.join(
                part.currentToString(),
                new SimpleDateFormat(pattern).format(parse(part))
        );
    }

    @Override
    public Boolean isData(String data) {
        return data.matches(pattern);
    }

    @Override
    public Boolean isPattern(String pattern) {
        return !(this.isData(pattern));
    }
}
