/*
 * Holds the space area name, entity class, channel type and dispatch mode that publishers and
 * subscribers share. It passes channel lifecycle calls to the SpaceArea that Space keeps under
 * that name. Every lifecycle method looks the area up again on each call, so changing channelName
 * later sends the following calls to a different area.
 */
package com.elderia.orson.common.transport.channels;

import org.selnotia.xchangegateway.enums.DispatchMode;

public class BaseChannelHandler<T> implements ChannelHandler<T> {
	
	protected String channelName;
	protected Class<T> entityClass;
	
	protected ChannelType type = ChannelType.MESSAGE;
	protected DispatchMode mode = DispatchMode.NON_BLOCK;
	
	public BaseChannelHandler(String channelName, Class<T> entityClass) {
		this.channelName = channelName;
		this.entityClass = entityClass;
	}

	public BaseChannelHandler(String channelName, Class<T> entityClass, ChannelType type) {
		this.channelName = channelName;
		this.entityClass = entityClass;
		this.type = type;
	}
	
	public Class<T> getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public ChannelType getType() {
		return type;
	}

	public void setType(ChannelType type) {
		this.type = type;
	}

	public DispatchMode getMode() {
		return mode;
	}

	public void setMode(DispatchMode mode) {
		this.mode = mode;
	}
	
	@Override
	public void createChannel(String channelTopic, Class<T> entityClass) {
		// The lookup uses the parameter class, not the entityClass field. Space only uses a class
		// when it first creates an area; once an area exists under this name, Space returns it
		// whatever class is passed.
		SpaceArea<T> space = Space.getInstance().getArea(channelName, entityClass);
		space.createChannel(channelTopic, entityClass);
	}

	@Override
	public void closeChannel(String channelTopic) {
		SpaceArea<T> space = Space.getInstance().getArea(channelName, entityClass);
		space.closeChannel(channelTopic);
	}

	@Override
	public void clearChannel(String channelTopic) {
		SpaceArea<T> space = Space.getInstance().getArea(channelName, entityClass);
		space.clearChannel(channelTopic);	
	}	
}
