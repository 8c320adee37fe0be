/*
 * Generates random whole numbers for a part. Data with a dash gives bounds, as in "10-20". Plain
 * numeric data is a digit count, so "3" gives a number from 100 to 999. With no data the number is
 * any SecureRandom long. The result is normalised through the part's pattern or the NUMBER
 * default, and format appends it to the current value's text.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.util.RangeHelper;
import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;

import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.util.InternalLogger;

public class NumberRangeGenerator extends NumberGenerator {

    @Override
    public Number parse(MaskPart part) throws ClassNotFoundException {
        Number number = 0;
        if(isValid(part.getData())) {
            // The dash test comes first because isData also accepts any value containing a dash.
            if(part.getData().contains("-")) {
                number = generateInRange(part.getData());
            } else if(isData(part.getData())) {
                number = Long.parseLong(part.getData());
                number = generateInRange(number);
            }
        } else {
            number = (new SecureRandom().nextLong());
        }

        if(isValid(part.getPattern())) {
            try {
                number = new DecimalFormat(part.getPattern()).parse(number.toString());
            } catch (ParseException e) {
                InternalLogger.log(this.getClass(), "Could not parse generated number", e);
            }
        } else {
            try {
                number = new DecimalFormat(part.getType().getPattern()).parse(number.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return number;
    }

    @Override
    public String format(MaskPart part) throws ClassNotFoundException {
        String pattern = isValid(part.getPattern()) ? part.getPattern() : part.getType().getPattern();
        return StringUtils.join(
                part.currentToString(),
                new DecimalFormat(pattern).format(parse(part))
        );
    }

    public Number generateInRange(String value) throws ClassNotFoundException {
        Long min = DataKeys.ZERO.longValue();
        Long max = Long.MAX_VALUE;

        if(value.contains("-")) {
            // Spaces are removed first. The limit of -1 keeps a trailing empty half, so "10-"
            // leaves max at Long.MAX_VALUE, while "-20" gives min 0.
            String[] parts = value.replaceAll(" ", "").split("-", -1);
            min = parts[0] != null && !parts[0].trim().isEmpty() ? Long.parseLong(parts[0].trim(), 10) : DataKeys.ZERO.longValue();
            max = parts[1] != null && !parts[1].trim().isEmpty() ? Long.parseLong(parts[1].trim(), 10) : max;
        } else {
            try {
                Long numValue = Long.parseLong(value.trim(), 10);
                // n digits span 10^(n-1) to 10^n - 1; for example "2" gives 10 to 99.
                String minPart = "1".concat(StringUtils.repeat("0", numValue.intValue() - 1));
                String maxPart = StringUtils.repeat("9", numValue.intValue());
                min = Long.parseLong(minPart, 10);
                max = Long.parseLong(maxPart, 10);
            } catch (Exception ex) {
                InternalLogger.log(this.getClass(), "ERROR generating in range for value=" + value, ex);
            }
        }
        return RangeHelper.getNumberInRange(min, max);
    }

    public Number generateInRange(Number value) throws ClassNotFoundException {
        Long min = DataKeys.ZERO.longValue();
        Long max = Long.MAX_VALUE;

        try {
            Long numValue = Long.parseLong(value.toString(), 10);
            // This uses the same digit rule as the string overload: 4 gives 1000 to 9999. A
            // failure is swallowed and keeps what was already set. For 19 digits, min becomes
            // 10^18 but nineteen nines exceed the long range, so max stays Long.MAX_VALUE.
            String minPart = DataKeys.ONE.toString().concat(StringUtils.repeat(DataKeys.ZERO.toString(), numValue.intValue() - 1));
            String maxPart = StringUtils.repeat("9", numValue.intValue());
            min = Long.parseLong(minPart, 10);
            max = Long.parseLong(maxPart, 10);
        } catch (Exception e) {

        }
        return RangeHelper.getNumberInRange(min, max);
    }

    @Override
    public Boolean isData(String data) {
        // Any dash makes a value data, so FormatGenerator puts "NR|10-20" into data, while
        // "NR|#,##0" becomes a pattern.
        return super.isData(data) || data.contains("-");
    }

    @Override
    public Boolean isPattern(String pattern) {
        return !(this.isData(pattern));
    }
}
