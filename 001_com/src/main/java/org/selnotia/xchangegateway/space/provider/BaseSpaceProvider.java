/*
 * Base for space providers that hands setup to a subclass's initialize, which runs only once a
 * descriptor is present, either from the constructor or from init(Descriptor).
 */
package org.selnotia.xchangegateway.space.provider;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;

public abstract class BaseSpaceProvider
        implements SpaceProvider {

    protected Descriptor<Describable> descriptor;

    public BaseSpaceProvider() {
    }

    public BaseSpaceProvider(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    @PostConstruct
    public void init() {
        // A container-driven call on an instance built without a descriptor does nothing.
        if (descriptor != null)
            initialize();
    }

    @Override
    public void init(Descriptor descriptor) {
        this.descriptor = descriptor;
        init();
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    protected abstract void initialize();

    @Override
    @PreDestroy
    protected void finalize()
            throws Throwable {
        // close is reached both from container shutdown through @PreDestroy and from
        // garbage-collector finalization.
        close();
        super.finalize();
    }
}
