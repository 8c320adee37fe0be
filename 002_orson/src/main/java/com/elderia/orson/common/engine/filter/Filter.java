/*
 * Processing stage that takes a Source through doProcess; as a java.util.Observer, each
 * implementer must also provide update.
 */
package com.elderia.orson.common.engine.filter;

import java.util.Observer;

public interface Filter<S extends Source> extends Observer {

    void doProcess(S source);
}
