/*
 * Generates a random or shifted date for a part. Data with a dash between two dates, such as
 * "01/01/2000-12/31/2010", gives a random date between them. A sign followed by digits, such as
 * "+5", moves the part's current date by that many days and clears the current value. parse then
 * formats the date with the part's pattern and parses it back, and format appends the result to
 * the current value's text.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.common.data.enums.MathOperator;
import com.elderia.orson.common.data.util.DateRangeHelper;
import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.dto.DataValue;

public class DateRangeGenerator extends DateGenerator {

    @Override
    public Date parse(MaskPart part) {
        Date date = new Date();
        SimpleDateFormat sdf = null;

        if(isValid(part.getPattern())) {
            sdf = new SimpleDateFormat(part.getPattern());
        } else {
            sdf =  new SimpleDateFormat(part.getType().getPattern());
        }

        if(isValid(part.getData())) {
            // The round trip through sdf drops whatever the pattern cannot show: with "MM/dd/yyyy"
            // the time of day becomes midnight.
            String data = sdf.format(generateInRange(part, sdf));
            try {
                date = sdf.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    @Override
    public String format(MaskPart part) {
        String pattern = isValid(part.getPattern()) ? part.getPattern() : part.getType().getPattern();
        String parsed =  new SimpleDateFormat(pattern).format(parse(part));
        return StringUtils.join(part.currentToString(), parsed);
    }

    public Date generateInRange(MaskPart part, SimpleDateFormat sdf) {
        String value = part.getData();
        Date result = new Date();

        Date min = new Date(0); // special case, be 01/01/1970
        Date max = result;

        // A value starting with a dash goes to the offset branch, so "-3" is a day offset rather
        // than a range with an empty lower bound.
        if(value.contains("-") && !value.startsWith("-")) {
            String stripped = value.replaceAll(" ", "");
            // The split happens at the first dash after those the pattern itself contains. With
            // "MM-dd-yyyy" (two dashes), "01-01-2000-12-31-2010" splits at its third dash into
            // "01-01-2000" and "12-31-2010". With "MM/dd/yyyy" it splits at the first dash.
            int at = StringUtils.ordinalIndexOf(stripped, "-", StringUtils.countMatches(sdf.toPattern(), "-") + 1);
            String[] parts = at < 0 ? new String[] { stripped } : new String[] { stripped.substring(0, at), stripped.substring(at + 1) };
            try {
                min = parts[0] != null && !parts[0].trim().isEmpty() ? sdf.parse(parts[0].trim()) : min;
                // An empty upper half, as in "01/01/2000-", leaves max at the current time.
                max = parts[1] != null && !parts[1].trim().isEmpty() ? sdf.parse(parts[1].trim()) : max;
                result = DateRangeHelper.getDateInRange(min, max);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if(isValid(value)) {
                    String sign = value.substring(0, 1);
                    String num = value.substring(1);
                    if(MathOperator.isOperator(sign) && StringUtils.isNumeric(num)) {
                        // The date to shift is the current value: a string parsed with sdf, or a
                        // Date. Otherwise the shift starts from now.
                        Object currentValue = part.getCurrent();

                        if(currentValue instanceof String) {
                            try {
                                result = sdf.parse((String) currentValue);
                                part.setCurrentValue(new DataValue("")); // remove unused data
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if(currentValue instanceof Date) {
                            result = (Date) currentValue;
                            part.setCurrentValue(new DataValue("")); // remove unused data
                        }

                        // parseInt reads the whole value including its sign, so "+5" adds five
                        // days.
                        Integer numValue = Integer.parseInt(value, 10);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(result);
                        cal.add(Calendar.DATE, numValue);
                        result = cal.getTime();
                    }
                }
            } catch (Exception e) {

            }
        }

        return result;
    }

    @Override
    public Boolean isData(String data) {
        // Any dash makes a value data, so for DR a text like "dd-MM-yyyy" is taken as data, not as
        // a pattern.
        return super.isData(data) || data.contains("-");
    }

    @Override
    public Boolean isPattern(String pattern) {
        return super.isPattern(pattern);
    }
}
