package com.elderia.orson.common.resources;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.resources.adapter.ResourceAdapter;
import com.elderia.orson.common.resources.channel.ResourceChannel;
import com.elderia.orson.common.resources.dto.ResourceDescriptor;
import com.elderia.orson.common.resources.dto.ResourceElement;
import com.elderia.orson.common.resources.provider.ResourceProvider;
import com.elderia.orson.common.resources.resolver.EntityTargetResolver;

import org.selnotia.baseutils.common.Registry;
import org.selnotia.baseutils.config.ConfigurationManager;
import org.selnotia.baseutils.dto.DataMap;
import org.selnotia.baseutils.osgi.LoadingDelegate;
import org.selnotia.baseutils.osgi.LoadingDelegateRegistry;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.FormatUtils;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * Static factory for resource providers, adapters, channels and resolvers. Once init has run,
 * classes are loaded through the OSGi loading delegates; before that, they are loaded through this
 * class's own class loader.
 */
public final class ResourceFactory implements DataKeys {

    private static ConfigurationManager configurationManager = ConfigurationManager.getInstance();
    /**
     * Only init sets this, and only to true. Until then every component is loaded through the
     * local class loader.
     */
    private static Boolean OSGI = false;
    /**
     * Null until init. getComponent reads it only when OSGI is true, and init sets both together.
     */
    private static LoadingDelegateRegistry delegateRegistry;

    private ResourceFactory() {
    }

    /**
     * Indicates this class that is working in an OSGi container. To use the delegate registry to load bundles.
     *
     * @param delegateRegistry Registry containing the Delegates to work with the OSGi container
     */
    public static void init(LoadingDelegateRegistry delegateRegistry) {
        // The registry is stored before the flag is raised. A caller on the same thread therefore
        // never sees OSGi mode without a registry.
        ResourceFactory.delegateRegistry = delegateRegistry;
        ResourceFactory.OSGI = true;
    }

    /**
     * Returns false before init has run.
     */
    public static Boolean isOSGI() {
        return OSGI;
    }

    /**
     * Returns null before init has run.
     */
    public static Registry<LoadingDelegate> getDelegateRegistry() {
        return delegateRegistry;
    }

    /**
     * Returns a Resource Provider for the given name.
     *
     * @param resourceName Name of the resource as defined in the configuration
     * @param <RP>         Type for the Resource Provider
     * @return Instance of the ResourceProvider
     * @throws Exception
     */
    public static <RP extends ResourceProvider> RP createResourceProvider(String resourceName) throws Exception {
        // The provider receives null as its options.
        return createResourceProvider(resourceName, null);
    }

    /**
     * Returns a Resource Provider for the given name.
     *
     * @param resourceName Name of the resource as defined in the configuration
     * @param options      Map containing the runtime configuration
     * @param <RP>         Type for the Resource Provider
     * @return Instance of the ResourceProvider
     * @throws Exception
     */
    public static <RP extends ResourceProvider> RP createResourceProvider(String resourceName, DataMap options) throws Exception {
        // Get the descriptor for the given resource
        ResourceDescriptor descriptor = configurationManager.getConfig("resources", resourceName, ResourceDescriptor.class);

        // Load the resource provider using the provider element
        RP provider = getComponent(descriptor.getProvider().getClassName(), descriptor.getBundle());
        // A null provider is returned as is, with no setup. Descriptor and options are set before
        // init so that init can read them.
        if (provider != null) {
            provider.setDescriptor(descriptor);
            provider.setOptions(options);
            provider.init();
        }
        return provider;
    }

    /**
     * Creates a Resource Adapter instance.
     *
     * @param descriptor ResourceElement containing the configuration for the adapter
     * @param bundle     Bundle name
     * @param <RA>       Type of the ResourceAdapter
     * @return Instance of the ResourceAdapter
     * @throws Exception
     */
    public static <RA extends ResourceAdapter> RA createResourceAdapter(ResourceElement descriptor, String... bundle) throws Exception {
        // Unlike providers, the adapter is not null-checked and not initialised here. The caller
        // must set the channel and call init.
        RA adapter = getComponent(descriptor.getClassName(), bundle);
        adapter.setDescriptor(descriptor);

        return adapter;
    }

    /**
     * Creates a Resource Channel for the given Resource Element.
     *
     * @param descriptor Resource Element containing the information on how to create the channel
     * @param bundle     Bundle name
     * @param <RC>       Type of the Channel
     * @return Instance of the Channel
     * @throws Exception
     */
    public static <RC extends ResourceChannel> RC createChannel(ResourceElement descriptor, String... bundle) throws Exception{
        // Create the channel
        RC channel = getComponent(descriptor.getClassName(), bundle);
        // The channel is not initialised here. ResourceAdapter.init calls its init later.
        channel.setDescriptor(descriptor);

        return channel;
    }

    /**
     * Creates an Entity Resolver for the given resolver name.
     *
     * @param resolverClassName Fully qualified class name of the Resolver
     * @param bundle            Bundle Name
     * @param <RR>              Type of the Resolver
     * @return Instance of the EntityResolver
     * @throws ProcessingException
     */
    public static <RR extends EntityTargetResolver> RR createResolver(String resolverClassName, String... bundle) throws ProcessingException {
        // Any loading failure is wrapped as a ProcessingException with code "RES_EX", keeping the
        // original cause.
        try {
            return getComponent(resolverClassName, bundle);
        } catch (Exception ex) {
            InternalLogger.log("Could not create entity resolver: " + ex.getMessage());
            throw new ProcessingException("RES_EX", "Could not create entity resolver.", ex);
        }
    }

    /**
     * Creates an Entity Resolver for the given Class.
     *
     * @param resolverClass Entity Resolver Class object
     * @param <RR>          Type of the Resolver
     * @return Instance of the EntityResolver
     * @throws ProcessingException
     */
    public static <RR extends EntityTargetResolver> RR createResolver(Class<RR> resolverClass) throws ProcessingException{
        // No bundle is passed, so the varargs array is empty. This resolver is therefore always
        // loaded through the local class loader, even in OSGi mode.
        return createResolver(resolverClass.getCanonicalName());
    }

    /**
     * Gets an instance of the component using the configured loading model. If is in OSGi mode, the loading will be delegated
     * to the loading delegate registered for the class name or the bundle. If not in OSGi mode, the loader
     * used will be the default one.
     *
     * @param className     Fully qualified class name of the component
     * @param bundle        Bundle name
     * @param <C>           Type of component to return
     * @return Instance of the Component
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     */
    private static <C> C getComponent(String className, String... bundle) throws IllegalAccessException, ClassNotFoundException, InstantiationException {
        InternalLogger.log("Get Component >>>>>> " + bundle + "   " + className);
        C component;
        // The OSGi path needs init to have run and a valid first bundle name. Any further bundle
        // names are ignored.
        if (OSGI && bundle != null && bundle.length > 0 && FormatUtils.isValid(bundle[0])) {
            // A delegate registered under the class name takes precedence over the one registered
            // for the bundle.
            LoadingDelegate delegate = delegateRegistry.get(className);
            if (delegate == null) {
                delegate = delegateRegistry.get(bundle[0]);
            }
            if (delegate == null) {
                throw new ClassNotFoundException("No loading delegate registered for class " + className + " or bundle " + bundle[0]);
            }

            component = delegate.loadObject(className);
        } else {
            // Without OSGi mode or a usable bundle name, the local class loader is used.
            component = ClassLoadUtil.getObject(className, ResourceFactory.class.getClassLoader());
        }

        // The cast to C is unchecked. A class of the wrong type fails with ClassCastException at
        // the caller's assignment.
        return component;
    }
}
