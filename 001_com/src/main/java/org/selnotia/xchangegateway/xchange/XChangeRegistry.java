/*
 * Singleton index of live channels, kept in two insertion-ordered maps: name to UUID, and UUID to
 * channel. Lookups by name go through keyMap first, so an unknown name yields null.
 */
package org.selnotia.xchangegateway.xchange;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.ChannelType;
import org.selnotia.xchangegateway.xchange.channel.XChangeChannel;

public class XChangeRegistry {
	
	private static XChangeRegistry instance = new XChangeRegistry();

	private LinkedHashMap<String,UUID> keyMap;

	private LinkedHashMap<UUID,XChangeChannel> channels;
	
	private XChangeRegistry() {
		this.keyMap = new LinkedHashMap<>();
		this.channels = new LinkedHashMap<>();
	}

	static XChangeRegistry getInstance() {
		return instance;
	}
	

	/**
	 * channelType takes no part in the lookup.
	 */
	public XChangeChannel getChannel(String name, ChannelType channelType) {
		return channels.get(keyMap.get(name));
	}	

	/**
	 * Registering a second channel under a name that is already present repoints the name to the
	 * new id, while the earlier channel stays reachable by its UUID.
	 */
	void register(XChangeChannel channel) {
		channels.put(channel.getId(), channel);
		keyMap.put(channel.getName(), channel.getId());
		InternalLogger.log(getClass(), "register-XChangeChannel channel.Id:" + channel.getId()+ "  cahnnel.name:" + channel.getName() + " getStateMap:" +  channel.getStateMap());
	}

	void unregister(XChangeChannel channel) {
		// The two-argument remove drops the name only while it still maps to this channel's id.
		keyMap.remove(channel.getName(), channel.getId());
		channels.remove(channel.getId());
	}

	void unregister(String name) {
	    UUID channelid = keyMap.get(name);
		if (channelid != null) {
			channels.remove(channelid);
			keyMap.remove(name);
		}
	}

	XChangeChannel getChannel(UUID channelid) {
		return channels.get(channelid);
	}

	XChangeChannel getChannel(String name){
		return channels.get(keyMap.get(name));
	}

	Boolean contains(String name){
		return this.keyMap.containsKey(name);
	}
}
