/*
 * Package-private singleton that builds channels. getChannel(name, channelType) maps the type key
 * to a class name through the Properties passed to init, loads that class with the XChangeChannel
 * class loader and calls its String constructor with the channel name. getChannel(name) always
 * builds a MainXChangeChannel. init must run before any typed lookup, because resolve reads the
 * static config.
 */
package org.selnotia.xchangegateway.xchange;

import java.util.Properties;

import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.xchange.channel.MainXChangeChannel;
import org.selnotia.xchangegateway.xchange.channel.XChangeChannel;
import org.selnotia.xchangegateway.xchange.dispatcher.XChangeDispatcher;
import org.selnotia.xchangegateway.xchange.dto.XChannelMessage;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;

public class XChangeFactory {

	private final static XChangeFactory instance = new XChangeFactory();

	/**
	 * Static, so calling init on any reference replaces the config for every caller.
	 */
	private static Properties config;

	private XChangeFactory(){}

	static XChangeFactory getInstance(){
		return instance;
	}

	void init(Properties config){
		XChangeFactory.config = config;
	}

	private String resolve(String channelType){
		return config.getProperty(channelType);
	}

	<T> XChangeDispatcher<T> getXChangeDispatcher(String name, XChangeReceiver subscriber){
		return null;
	}

	<T> XChangeDispatcher<XChannelMessage<T>> getXChangeMessageDispatcher(String name, XChangeReceiver subscriber){
		return null;
	}

	/**
	 * Throws IllegalArgumentException when the class cannot be loaded or instantiated; the
	 * stack trace is printed first.
	 */
	XChangeChannel getChannel(String name, String channelType){
		String className = resolve(channelType);
		InternalLogger.log(getClass(),"resolve(.getChannel(... - channelType:" + channelType);
		try {
			// If config maps the type key to a class that has a (String) constructor, that
			// constructor receives name; any reflective failure falls through to the
			// IllegalArgumentException below.
			return ClassLoadUtil.<XChangeChannel>getClassType(className, XChangeChannel.class.getClassLoader()).getConstructor(String.class).newInstance(name);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		throw new IllegalArgumentException("Cannot create channel for type: " + channelType);
	}

	XChangeChannel getChannel(String name) {
		 return new  MainXChangeChannel(name);
	}
}
