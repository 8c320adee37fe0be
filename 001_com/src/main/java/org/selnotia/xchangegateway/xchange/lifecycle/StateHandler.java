/*
 * Advances a message one lifecycle step at a time and announces each step. The handler acts only
 * when built with origin READY. progress moves the message from the area named after its current
 * state to the area named after the next one, records the new state in the state map, then
 * notifies listeners through the channel or the routing actor. complete drives the final AFTER to
 * COMPLETED step, which also pushes an OK acknowledgement onto the queue named by the message key.
 */
package org.selnotia.xchangegateway.xchange.lifecycle;

import java.util.concurrent.TimeUnit;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.enums.ResultType;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.space.listener.EventNotification;
import org.selnotia.xchangegateway.util.StateHelper;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.delivery.RoutingActor;
import org.selnotia.xchangegateway.xchange.dto.MainAck;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;

/**
 * Moves messages through the lifecycle states of a space area.
 *
 */
public class StateHandler {
    /** The space area. */
    private XChangeSpaceArea spaceArea;
    /**
     * Only READY enables progress and complete; any other value makes both do nothing.
     */
    private StateType origin;

    public StateHandler(XChangeSpaceArea spaceArea, StateType state) {
        this.spaceArea = spaceArea;
        this.origin = state;
    }

    public <T> void progress(XChannelTransport<T> message) throws Exception {
        // Messages in COMPLETED or ANY are skipped; COMPLETED has no next state.
        if (origin.equals(StateType.READY) && StateHelper.isValid(message) && !message.getState().equals(StateType.COMPLETED)
                && !message.getState().equals(StateType.ANY)) {
            SpaceArea<String, XChannelTransport> area = spaceArea.getArea(message.getState().name());
            // The removal uses the old state's area, so it must come before nextState.
            area.remove(message.getKey());
            message.nextState();
            spaceArea.getArea(message.getState().name()).put(message.getKey(), message);
            SpaceArea<String, State> stateMap = spaceArea.getStateMap();
            // Stores a fresh State instance for the new type, so after AFTER it stores a
            // CompletedState.
            stateMap.put(message.getKey(), message.getState().getState());
            EventNotification<T> eventNotification = new EventNotification<>(message.getKey(), message.getChannelName(), message.getTopic(),
                    message.getState(), message.getMode());
            /* Invoke channel's send message for BLOCK message */
            if (message.getState().contains(DispatchMode.BLOCK)) {
                spaceArea.getChannel().send(message.getPath(), eventNotification);
            } else {
                // Route using RoutingActor
                RoutingActor<T> routingActor = spaceArea.getRoutingActor();
                // Waits up to 10000 ms for routing.
                routingActor.route(eventNotification, 10000L, TimeUnit.MILLISECONDS);
            }
            if (message.getState().equals(StateType.COMPLETED)) {
                // Reaching COMPLETED pushes an OK MainAck onto the queue named by the message key.
                spaceArea.getSpace().getQueue(message.getKey()).push(new MainAck(message.getKey(), ResultType.OK));
            }
        }
    }

    public <T> void complete(XChannelTransport<T> message, ResultType resultType) {
        // Only messages in AFTER are completed. Errors from progress are logged and rethrown
        // unchecked, so the caller sees the failure.
        if (origin.equals(StateType.READY) && StateHelper.isValid(message) && message.getState().equals(StateType.AFTER)) {
            /* Transition the Message to the completed state */
            try {
                progress(message);
            } catch (Exception e) {
                InternalLogger.log(getClass(), "ERROR during progress State", e);
                throw new IllegalStateException("ERROR during progress State", e);
            }
        }
    }
}
