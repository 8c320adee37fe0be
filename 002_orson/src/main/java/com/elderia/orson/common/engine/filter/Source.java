/*
 * Serializable holder of one payload of type S, read and replaced through a getter and a setter.
 */
package com.elderia.orson.common.engine.filter;

import java.io.Serializable;

public interface Source<S> extends Serializable {

    S getSource();

    void setSource(S source);

}
