package org.selnotia.xchangegateway.xchange;

import java.util.Properties;
import java.util.UUID;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.Hub;
import org.selnotia.xchangegateway.space.Space;
import org.selnotia.xchangegateway.xchange.channel.XChangeChannel;

/**
 * Singleton hub that creates channels through XChangeFactory and caches them in the shared
 * XChangeRegistry.
 */
public class XChangeHub implements Hub {
	
	private final static XChangeHub instance = new XChangeHub();
	
	private static boolean initialized = false;

	private XChangeFactory factory = XChangeFactory.getInstance();
	
	/**
	 * Static, so every access to the hub goes through the single registry instance.
	 */
	private static XChangeRegistry channelRegistry = XChangeRegistry.getInstance();
	
	private XChangeHub() {
		InternalLogger.log("Initializing XChangeHub...");
		initialized = true;
	}
	/**
	 * Hub is a singleton
	 * @return XChangeHub instance
	 */
	public static Hub getInstance() {
		return instance;
	}

	
	/**
	 * Initialize the Space
	 */
	@Override
	public void init() {
		Space.getInstance().init();
	}

	/**
	 * Initialize XChangeFactory with config Properties
	 * @param config Properties
	 */
	public void init(Properties config) {
		InternalLogger.log(getClass(),"factory init with Properties - config:" + config);
		factory.init(config);
		initialized = true;
	}
	
	/**
	 * Factory service get or create the specified channel.
	 * A channel is registered in Hub Registry so it can
	 * be reused.
	 * 
	 * @param name The name of the new XChangeChannel
	 * @return XChangeChannel identified by name
	 */
	@Override
	public XChangeChannel getChannel(String name) {
		// Get or create: only a newly built channel is registered, so a repeated name returns the
		// same instance.
		boolean existingChannel = channelRegistry.contains(name);
		XChangeChannel channel = existingChannel ? channelRegistry.getChannel(name)
				                                 : factory.getChannel(name);
		if(!existingChannel) {
				channelRegistry.register(channel);
		}
		return channel;
	}
	
	/**
	 * Factory service get or create a channel of the specified type.
	 * A channel is registered in Hub Registry so it can be reused.
	 * 
	 * @param name The name of the new XChangeChannel
	 * @param channelType The type of the new XChangeChannel
	 * @return XChangeChannel
	 */
	@Override
	public XChangeChannel getChannel(String name, String channelType) {
		// If the name is already registered, channelType is ignored and the existing channel is
		// returned whatever its type.
		boolean existingChannel = channelRegistry.contains(name);
		XChangeChannel channel = existingChannel ? channelRegistry.getChannel(name)
                : factory.getChannel(name, channelType);
		if(!existingChannel) {
				channelRegistry.register(channel);
		}
		return channel;
	}

	/**
	 * Return an existing XChangeChannel. A
	 * channel is registered by Hub Registry
	 * 
	 * @param channelId
	 * @return XChangeChannel identified by UUID channelID
	 */
	@Override
	public XChangeChannel getChannel(UUID channelId) {
		// Lookup only; an unknown id is never created here.
		return channelRegistry.getChannel(channelId);
	}
	
	XChangeFactory getFactory() {
		return factory;
	}

	/**
	 * Replaces the factory for later getChannel calls; channels already registered are unaffected.
	 */
	void setFactory(XChangeFactory factory) {
		this.factory = factory;
	}
	
	/**
	 * Shutdown XChangeHub resources.
	 */
	@Override
	public void shutdown() {
		 // Only the Space is disposed; registered channels stay in the registry and are not
		 // closed.
		 Space.getInstance().dispose();
	}
	
}
