/*
 * Common base for the generators: it declares the parse/format contract and a shared isValid
 * check. isValid treats null, empty and whitespace-only strings as absent, and generators use it
 * to choose between a part's own values and the defaults.
 */
package com.elderia.orson.service.datageneration.generator;

import com.elderia.orson.service.datageneration.dto.MaskPart;

public abstract class BaseGenerator<T> implements Generator<T> {

    public abstract T parse(MaskPart mask) throws ClassNotFoundException;

    public abstract String format(MaskPart mask) throws ClassNotFoundException;

    public Boolean isValid(String data) {
        return data != null && !data.trim().isEmpty();
    }

    public abstract Boolean isData(String data);

    public abstract Boolean isPattern(String pattern);

}
