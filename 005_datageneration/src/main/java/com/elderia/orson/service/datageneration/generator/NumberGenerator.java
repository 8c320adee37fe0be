/*
 * Formats a number using the part's DecimalFormat pattern or the NUMBER default. parse takes
 * numeric data, or a random double when there is none, and normalises it through the pattern.
 * format either reformats the current value, puts it in front of a formatted parse result, or
 * formats parse alone.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.service.datageneration.dto.MaskPart;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.regex.Pattern;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class NumberGenerator extends BaseGenerator<Number> {

    @Override
    public Number parse(MaskPart part) throws ClassNotFoundException {
        Number number;
        if(isValid(part.getData()) && isData(part.getData())) {
            number = new BigDecimal(part.getData());
        } else {
            number = RandomUtils.nextDouble();
        }

        if(isValid(part.getPattern())) {
            try {
                // DecimalFormat.parse returns a Long for whole values, so data "42" ends up as 42L
                // rather than a BigDecimal.
                number = new DecimalFormat(part.getPattern()).parse(new BigDecimal(number.toString()).toPlainString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                number = new DecimalFormat(part.getType().getPattern()).parse(new BigDecimal(number.toString()).toPlainString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return number;
    }

    @Override
    public String format(MaskPart part) throws ClassNotFoundException {
        String pattern = isValid(part.getPattern()) ? part.getPattern() : part.getType().getPattern();
        String value = "";

        if(isValid(part.currentToString())) {
            // Data types other than NUMBER and STRING leave value as "".
            switch (DataType.getDataType(part.getCurrent())) {
                case NUMBER:
                    Number current = (Number.class).cast(part.getCurrent());
                    // A numeric current value is formatted directly: 1234.5 with the default
                    // pattern gives "1,234.5".
                    value = new DecimalFormat(pattern).format(current);
                    break;
                case STRING:
                    // Text that is neither all digits nor a decimal like "3.14" is kept as a
                    // prefix in front of the formatted parse result.
                    if (!StringUtils.isNumeric(part.currentToString()) && !Pattern.matches("\\d*\\.\\d+", part
							  .currentToString())) {
						value = StringUtils.join(
								  part.currentToString(),
								  new DecimalFormat(pattern).format(parse(part)));
					} else {
						// A numeric string becomes the data of a clone, so the string itself is
						// parsed and reformatted, e.g. "1234" gives "1,234". part's own data is
						// left unset.
						MaskPart partClone = ClassLoadUtil.cloneObject(part);
						partClone.setData(part.currentToString());
						value = new DecimalFormat(pattern).format(parse(partClone));
					}
                    break;
            }
			return value;
        } else {
            return StringUtils.join(
					  part.currentToString(),
					  new DecimalFormat(pattern).format(parse(part)));
        }


    }

    @Override
    public Boolean isData(String data) {
        try {
            // Anything Double.valueOf accepts counts as data, such as "1e3"; isPattern is its
            // inverse.
            Number number = Double.valueOf(data);
            return number != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Boolean isPattern(String pattern) {
        return !(this.isData(pattern));
    }
}
