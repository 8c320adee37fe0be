/*
 * A concrete activator that only invokes the base activator's no-argument constructor.
 */
package com.elderia.orson.common.engine.osgi;

import com.elderia.orson.common.data.activator.BaseActivator;

public class BaseServiceActivator extends BaseActivator {

    public BaseServiceActivator() {
        super();
    }

}
