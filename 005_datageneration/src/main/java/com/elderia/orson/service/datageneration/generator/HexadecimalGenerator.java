/*
 * Produces hexadecimal text. Numeric data asks for a random value of that many hex digits.
 * Otherwise the current value's bytes are hex-encoded. With neither, the result is null.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

public class HexadecimalGenerator extends BaseGenerator<String> {

    @Override
    public String parse(MaskPart part) {
        return this.format(part);
    }

    @Override
    public String format(MaskPart part) {
        String hex = null;
        if(isValid(part.getData())) {
            Integer length = Integer.parseInt(part.getData(), 10);
            // Each random alphanumeric character encodes to two hex digits. So "8" gives four
            // characters and eight digits, while an odd "7" rounds down to six.
            int hexSize = length / 2; // 2 digits = 1 Hex
            String random = RandomStringUtils.randomAlphanumeric(hexSize);
            hex = Hex.encodeHexString(random.getBytes());
        } else if(isValid(part.currentToString())) {
            hex = Hex.encodeHexString(part.currentToString().getBytes());
        }
        return hex;
    }

    @Override
    public Boolean isData(String data) {
        return StringUtils.isNumeric(data);
    }

    @Override
    public Boolean isPattern(String pattern) {
        return !(this.isData(pattern));
    }
}
