/*
 * Contract for normalizing input in three shapes: strings, DynaMap structures and streams, each
 * returning a value of the same type.
 */
package com.elderia.orson.common.engine.filter;

import java.io.InputStream;

import org.selnotia.baseutils.dto.DynaMap;

public interface Normalizer {

    String normalize(String source);

    DynaMap normalize(DynaMap source);

    InputStream normalize(InputStream source);

}
