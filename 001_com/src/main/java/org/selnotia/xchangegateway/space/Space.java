/*
 * Holds the single process-wide space. It reads the space configuration, loads the named provider
 * class, and then hands out areas, channels and queues from that provider. Initialisation runs
 * from the constructor and again from getInstance and init, but does nothing once ready is set.
 * dispose and finalize both close the provider.
 */
package org.selnotia.xchangegateway.space;

import javax.annotation.PreDestroy;

import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.config.Describable;
import org.selnotia.baseutils.config.Descriptor;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.provider.SpaceProvider;

public class Space {

    private static final Space instance = new Space();
    /**
     * Set only after a pass without exceptions; a failed pass leaves it false, so the next
     * getInstance call retries.
     */
    private Boolean ready = Boolean.FALSE;
    private SpaceProvider provider;

    private Space() {
        // Read the space configuration and create the provider
        initialise();
    }

    private void initialise() {
        if (!ready) {
            try {
                Descriptor<Describable> descriptor = ConfigurationManager.getInstance().getConfig("space", "space");

                // With no space descriptor the space is still marked ready but no provider is
                // created; getArea, getChannel and getQueue need a provider.
                if (descriptor != null) {
                    // The provider setting names a second entry under space that holds that
                    // provider's own settings.
                    String provider = descriptor.getString("provider");
                    Descriptor<Describable> providerConfig = ConfigurationManager.getInstance().getConfig("space", provider);

                    createSpaceProvider(providerConfig);
                }

                ready = true;
            } catch (Exception ex) {
                InternalLogger.log(getClass(), "ERROR initializing the space.", ex);
            }
        }
    }

    /**
     * The className from that entry is instantiated as a SpaceProvider and then initialised with
     * the same entry.
     */
    private void createSpaceProvider(Descriptor providerConfig) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        String providerClassName = providerConfig.getString("className");
        provider = ClassLoadUtil.getObject(providerClassName, SpaceProvider.class);
        provider.init(providerConfig);
    }

    public static Space getInstance() {
        instance.initialise();
        return instance;
    }

    public void init() {
        initialise();
    }

    public <K, V> SpaceArea<K, V> getArea(String name) {
        return provider.getArea(name);
    }

    public SpaceChannel getChannel() {
        return provider.getChannel();
    }


    public <T> SpaceQueue<T> getQueue(String name) {
        return provider.getQueue(name);

    }

    @PreDestroy
    public void dispose() {
        terminate();
    }

    @Override
    public void finalize() {
        terminate();
    }

    private void terminate() {
        if (provider != null) {
            provider.close();
        }
    }
}
