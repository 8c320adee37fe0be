/*
 * Source whose payload is a character Reader, passed to BaseSource by the one-argument
 * constructor.
 */
package com.elderia.orson.common.engine.filter;

import java.io.Reader;

public class ReaderSource extends BaseSource<Reader> implements Source<Reader> {

    public ReaderSource() {
    }

    public ReaderSource(Reader source) {
        super(source);
    }

}
