/*
 * Source whose payload is a byte array, handed to BaseSource by the one-argument constructor.
 */
package com.elderia.orson.common.engine.filter;

public class ByteArraySource extends BaseSource<byte[]> implements Source<byte[]> {

    public ByteArraySource() {
    }

    public ByteArraySource(byte[] source) {
        super(source);
    }

}
