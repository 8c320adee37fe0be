/*
 * Per-channel view onto the shared Space. On construction it collects one transport area per
 * lifecycle state, the channel's state map keyed by channel name, and the space channel, then
 * wraps that channel in a MessageDispatcher driven by its own thread pool. The routing actors it
 * hands out reuse that pool and dispatcher. dispose tears all of these down and leaves the fields
 * null, so the object cannot be used afterwards.
 */
package org.selnotia.xchangegateway.xchange.channel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.selnotia.baseutils.dto.BaseDTO;
import org.selnotia.baseutils.dto.BeanMap;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.Space;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.space.SpaceChannel;
import org.selnotia.xchangegateway.xchange.delivery.MessageDispatcher;
import org.selnotia.xchangegateway.xchange.delivery.RoutingActor;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.lifecycle.State;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public class XChangeSpaceArea extends BaseDTO {
	
	/**
	 * Cached pool: threads are created as tasks need them and reused when idle; the
	 * MessageDispatcher and every RoutingActor share it.
	 */
	protected ExecutorService executor = Executors.newCachedThreadPool();

	private String channelName;
	
	private Space space;
	
	private SpaceArea<String, State> stateMap;
	
	private SpaceChannel channel;
	
	private MessageDispatcher messageDispatcher;
	
	private BeanMap<SpaceArea<String, XChannelTransport>>areaStore = new BeanMap<>();

	
	public XChangeSpaceArea(String channelName) {
		this.channelName = channelName;
		space = Space.getInstance();		
		init();
	}
	
	public XChangeSpaceArea(String channelName, Space space) {
		this.channelName = channelName;
		this.space = space;
		init();
	}
	
	public void init() {
		StateType[] states = StateType.values();
		for (StateType stateType : states) {
			// ANY serves as a wildcard state, so it gets no area; getArea("ANY") finds no entry
			// stored here.
			switch(stateType) {
				case ANY:
					break;
				default :{	
					areaStore.put(stateType.name(), space.getArea(stateType.name()));
				}
			}
			
		}
		this.channel = space.getChannel();
		this.stateMap = space.getArea(channelName);
		// Must come after channel is assigned, because the dispatcher is built from it.
		this.messageDispatcher = new MessageDispatcher(channel, executor);
	}
	

	public String getChannelName() {
		return channelName;
	}

	/**
	 * @return the space
	 */
	public Space getSpace() {
		return space;
	}

	/**
	 * @return stateMap
	 */
	public SpaceArea<String, State> getStateMap() {
		return stateMap;
	}

	public SpaceChannel getChannel() {
		return channel;
	}

	/**
	 * Each call creates and activates a new actor.
	 */
	public <T> RoutingActor<T> getRoutingActor() {
		RoutingActor<T> routingActor = new RoutingActor<>(executor, messageDispatcher);
		routingActor.activate();
		return routingActor;
	}

	/**
	 * @return the areaStore
	 */
	public BeanMap<SpaceArea<String, XChannelTransport>> getAreaStore() {
		return areaStore;
	}

	/**
	 * @param key
	 * @return SpaceArea identified by unique key String 
	 */
	public SpaceArea<String, XChannelTransport> getArea(String key) {
		return areaStore.get(key);
	}

	public void dispose(){
		InternalLogger.log(getClass(), " XChangeSpaceArea.dispose - channel&stateMap:");
		channel.dispose();
		stateMap.dispose();

		// The keys are copied first so that areaStore can be modified during the loop.
		List<String> keyList =  new ArrayList<>(areaStore.keySet());

		for (Iterator<String> keysIterator = keyList.iterator(); keysIterator.hasNext(); ) {
			String key = keysIterator.next();
			SpaceArea<String, XChannelTransport> area = this.getArea(key);
			area.dispose();
			areaStore.remove(key);
		}
		channel = null;
		stateMap = null;
		messageDispatcher = null;
		try {
			// shutdown stops new tasks from being accepted but lets tasks already submitted
			// finish.
			executor.shutdown();
			executor = null;
		} catch(Exception e){
			e.printStackTrace();
		}
	}


}
