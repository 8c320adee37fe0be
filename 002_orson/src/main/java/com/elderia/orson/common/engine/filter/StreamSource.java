/*
 * Source whose payload is a byte InputStream, passed to BaseSource by the one-argument
 * constructor; the empty constructor passes nothing.
 */
package com.elderia.orson.common.engine.filter;

import java.io.InputStream;

public class StreamSource extends BaseSource<InputStream> implements Source<InputStream> {

    public StreamSource() {
    }

    public StreamSource(InputStream source) {
        super(source);
    }

}
