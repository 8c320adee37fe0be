/*
 * Checks input in three shapes: the string and DynaMap variants answer true or false, while the
 * stream variant returns nothing and may throw IOException.
 */
package com.elderia.orson.common.engine.filter;

import java.io.IOException;
import java.io.InputStream;

import org.selnotia.baseutils.dto.DynaMap;

public interface Validator {

    boolean validate(String source);

    boolean validate(DynaMap source);

    void validate(InputStream source) throws IOException;

}
