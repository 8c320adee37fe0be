/*
 * Common read-only view of a service: its identity and lifecycle flags.
 */
package com.elderia.orson.common.engine.service;

import org.selnotia.baseutils.config.Describable;

public interface Service<S> extends Describable {

    String getName();

    String getVersion();

    boolean isInitialized();

    boolean isActivated();
}
