package com.elderia.orson.common.engine.filter;

/**
 * Holds the payload for the Source implementations, given at construction or later through
 * setSource.
 */
public class BaseSource<S> implements Source<S> {

    private S source;

    public BaseSource() {
    }

    public BaseSource(S source) {
        this.source = source;
    }

    @Override
    public S getSource() {
        return source;
    }

    @Override
    public void setSource(S source) {
        this.source = source;
    }

}
