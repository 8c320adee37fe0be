/*
 * Dispatches one keyed message through an XChangeSpaceArea and an XChangeSpace in one of three
 * ways. blockingDispatch stores the message, sends a notification and waits for an Ack on the
 * key's queue before handing the reply to watchers. nonBlockingDispatch stores the message and
 * hands the notification to the area's RoutingActor. requestReply stores the message, sends a
 * notification and returns what arrives on the key's queue. Messages are kept in the area named
 * after their StateType, under the dispatch key; the dispatched flag lets each instance dispatch
 * once.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import java.util.LinkedHashSet;

import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.Watcher;
import org.selnotia.xchangegateway.XChangeSource;
import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.space.SpaceArea;
import org.selnotia.xchangegateway.space.SpaceQueue;
import org.selnotia.xchangegateway.space.listener.EventNotification;
import org.selnotia.xchangegateway.space.listener.Target;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpace;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.delivery.RoutingActor;
import org.selnotia.xchangegateway.xchange.dto.Ack;
import org.selnotia.xchangegateway.xchange.dto.XBlockingMessage;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;
import org.selnotia.xchangegateway.xchange.dto.XNonBlockingMessage;
import org.selnotia.xchangegateway.xchange.lifecycle.State;
import org.selnotia.xchangegateway.xchange.lifecycle.StateType;

public abstract class BaseDispatcher<T> implements XChangeDispatcher<T> {

    protected final XChangeSpace channel;
    protected final XChangeSpaceArea spaceArea;
    private String name;
    /**
     * Holds the channel name, an optional topic, the dispatch mode and the state; its path
     * addresses each notification sent.
     */
    private Target target = new Target();

    protected LinkedHashSet<Watcher<T>> watchers = new LinkedHashSet<Watcher<T>>();
    private boolean active = false;
    /**
     * dispatched and completed only ever change from false to true, which makes each instance
     * single-use.
     */
    private boolean dispatched = false;
    private boolean completed = false;

    public BaseDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel) {
        this.spaceArea = spaceArea;
        this.channel = channel;
        this.name = channel.getName();
        this.target.setChannelName(channel.getName());
    }

    public BaseDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel, final String topic) {
        this.spaceArea = spaceArea;
        this.channel = channel;
        this.name = channel.getName();
        this.target.setChannelName(channel.getName());
        this.target.setTopic(topic);
    }

    public String getName()  { return this.name; }
    public DispatchMode getMode() { return target.getMode(); }

    public Target getTarget() { return this.target; }
    public Dispatcher<T> block() {   target.setMode(DispatchMode.BLOCK);  return this;  }

    public Dispatcher<T> nonblock() {   target.setMode(DispatchMode.NON_BLOCK);  return this; }

    public LinkedHashSet<Watcher<T>> getWatchers() { return watchers; }

    public boolean isActive() { return active; }

    public boolean isDispatched() { return dispatched; }

    protected void    setDispatched() {   dispatched = true;   }

    public boolean isCompleted() { return completed;    }

    protected void setCompleted() {    completed = true;    }

    public void watch(Watcher<T> watcher) { watchers.add(watcher); }

    public void start() { active = true; }

    public void stop() { active = false; }

    public void unwatch(Watcher<T> watcher) {     watchers.remove(watcher);     }

    /**
     * Returns null until completion, when the key has no state, or when its area holds no message.
     * On success the area entry and state entry are removed and the key's queue is closed, so a
     * second call for the same key returns null.
     */
    public T getResult(String key) {

        T result = null;

        if(isCompleted()) {
            SpaceArea<String,State> stateMap   =  spaceArea.getStateMap();
            State state                        =  stateMap.get(key);
            if(state == null) {
                return result;
            }
            StateType statetype                =  state.getValue();
            SpaceArea<String, XChannelTransport>  area = spaceArea.getArea(statetype.name());
            XChannelTransport<T> transport     =  area.get(key);

            if(transport != null) {
                result = transport.getBody();
                area.remove(key);
                stateMap.remove(key);
                channel.getQueue(key).close();
            }
        }
        return result;
    }

  public void register(XChangeSource<T> source) {
        if(!watchers.contains(source)) {
            watchers.add(source);
        }
  }

  public void unregister(XChangeSource<T> source) {
        if(watchers.contains(source)) {
            watchers.remove(source);
        }
  }

    protected <S extends State> void blockingDispatch(String key, T object, S state) {

        if(!isDispatched()) {
            setDispatched();
            target.setState(state.getValue());

            SpaceArea<String,State>     stateMap = spaceArea.getStateMap();
            stateMap.put(key, state);

            // The message is filed in the area whose name is the state type's name, keyed by key.
            SpaceArea<String, XChannelTransport> area = spaceArea.getArea(target.getState().name());
            area.put(key, new XBlockingMessage<T>(key,object,target));

            SpaceQueue<Ack> queue = channel.getQueue(key);

            channel.getChannel().send(target.getPath(), new EventNotification(key,target));

            // The reply is read only after pull returns for this key.
            Ack result  = queue.pull();

            // The state is read from the map again instead of reusing the local one, so the reply
            // comes from whichever area the key's current state names.
            area = spaceArea.getArea(stateMap.get(key).getValue().name());
            XChannelTransport<T> transport = area.get(key);

            // With no watchers or no stored reply, nothing is removed here, and the entries stay
            // for getResult to collect.
            if(!watchers.isEmpty() && transport != null) {
                T response = transport.getBody();
                for(Watcher<T> watcher  : watchers) {
                    try {
                        // A watcher's failure is printed and swallowed, so the remaining watchers
                        // still receive the response.
                        watcher.handle(response);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                spaceArea.getArea(stateMap.get(key).getValue().name()).remove(key);
                stateMap.remove(key);
                channel.getQueue(key).close();

            }

            // Marked even when nothing reached watchers, which lets getResult fetch the stored
            // reply.
            setCompleted();
        }
    }

    protected <S extends State> void nonBlockingDispatch(String key, T object, S state) {

        if(!isDispatched()) {
            setDispatched();

            try{
                target.setState(state.getValue());
                SpaceArea<String, XChannelTransport> area = spaceArea.getArea(state.getValue().name());
                area.put(key, new XNonBlockingMessage<T>(key, object, target));

                RoutingActor<T>  routingActor = spaceArea.getRoutingActor();

                // route may wait up to 60000 ms for space in the actor's queue; a full queue or an
                // interrupt ends in the log call below.
                routingActor.route(new EventNotification(key, target));

            }catch(Exception e) {
                InternalLogger.log(getClass(), "ERROR while dispatching the NON-BLOCKING Messaging ", e);
            }
            // Completion is set even when storing or routing failed.
            setCompleted();
        }
    }


    protected <R,S extends State> R requestReply(String key, T object, S state) {

        R  result = null;

        if(!isDispatched()) {

            setDispatched();

            SpaceArea<String, XChannelTransport> area = spaceArea.getArea(state.getValue().name());
            area.put(key, new XNonBlockingMessage<T>(key, object, target));

            SpaceQueue<R> queue = channel.getQueue(key);
            spaceArea.getChannel().send(target.getPath(), new EventNotification(key, target));
            // Marked before waiting, so isCompleted is true while the reply is still outstanding.
            setCompleted();

            result = queue.pull();

        }

        return result;
    }



}
