package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

/**
 * T is the parsed value type, and format returns the text appended to the output.
 */
public interface Generator<T> {

    T parse(MaskPart part) throws ClassNotFoundException;

    String format(MaskPart part) throws ClassNotFoundException;

    /**
     * Returns true if the given value is data accepted by this generator.
     */
    Boolean isData(String data);

    /**
     * Returns true if this data is a pattern so can be used to separate fixed data from pattern data in a format tag
     */
    Boolean isPattern(String pattern);
}
