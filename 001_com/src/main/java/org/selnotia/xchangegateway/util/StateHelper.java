/*
 * Static predicates for matching lifecycle states, plus a factory for StateHandler. Each
 * two-argument checkState is true when the two values are equal or when the second one is
 * StateType.ANY, so ANY acts as a wildcard only on the right-hand side. The State overloads
 * compare the StateType returned by getValue().
 */
package org.selnotia.xchangegateway.util;

import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.lifecycle.State;
import org.selnotia.xchangegateway.xchange.lifecycle.StateHandler;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;
import org.selnotia.xchangegateway.xchange.subscriber.XChangeReceiver;

public class StateHelper {

	/**
	 * All three pairs must match. For example, message READY, xchannel ANY and area ANY gives
	 * true, while message ANY, xchannel READY and area ANY gives false, because the last pair
	 * tests ANY against READY.
	 */
	public static boolean checkState(StateType messageState, StateType xchannelState, StateType areaState){
		return checkState(messageState, areaState) && checkState(xchannelState, areaState) && checkState(messageState, xchannelState);
	}

	public static boolean checkState(State messageState, State areaState){
		return messageState.getValue().equals(areaState.getValue()) || areaState.getValue().equals(StateType.ANY);
	}

	public static boolean checkState(State messageState, StateType areaState){
		return messageState.getValue().equals(areaState) || areaState.equals(StateType.ANY);
	}

	public static boolean checkState(StateType messageState, State areaState){
		return messageState.equals(areaState.getValue()) || areaState.getValue().equals(StateType.ANY);
	}

	public static boolean checkState(StateType messageState, StateType areaState){
		return messageState.equals(areaState) || areaState.equals(StateType.ANY);
	}

	/**
	 * A null receiver yields false; the receiver itself is the only value checked for null.
	 */
	public static <T> boolean checkREADY(XChangeReceiver<T> receiver){
		if( receiver != null && receiver.getTarget().getState().equals(StateType.READY)){
			return true;
		}
		return false;
	}

	public static <T> boolean checkANY(XChangeReceiver<T> receiver){
		if( receiver != null && receiver.getTarget().getState().equals(StateType.ANY)){
			return true;
		}
		return false;
	}

	public static <T> boolean isValid(XChannelTransport<T> message){
		if(message == null){
			return false;
		}else
			 return true;
	}

	public static StateHandler getStateHandler(XChangeSpaceArea spaceArea, StateType state){
		return new StateHandler(spaceArea, state);
	}
}
