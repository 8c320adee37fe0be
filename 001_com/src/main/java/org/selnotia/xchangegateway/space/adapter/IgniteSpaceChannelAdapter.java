/*
 * Maps the space channel contract onto Ignite messaging, using the channel name as the topic.
 * Sends of one object, a collection or an array all end in IgniteMessaging.send, and an array is
 * first converted to a collection. Listeners are attached on the local node only. The messaging
 * instance comes from the constructor or setMessaging and is dropped by dispose.
 */
package org.selnotia.xchangegateway.space.adapter;

import java.util.Collection;

import org.apache.ignite.IgniteMessaging;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;
import org.selnotia.xchangegateway.space.listener.ChannelListener;
import org.selnotia.xchangegateway.space.listener.ChannelMultiListener;

public class IgniteSpaceChannelAdapter implements SpaceChannelAdapter {

    private IgniteMessaging messaging;

 public IgniteSpaceChannelAdapter() {

  }

     public IgniteSpaceChannelAdapter(IgniteMessaging messaging) {

        this.messaging = messaging;
    }

    public IgniteMessaging getMessaging() {
        return messaging;
    }

    public void setMessaging(IgniteMessaging messaging) {
        this.messaging = messaging;
    }


    @Override
    public <K, T> void send(K channelName, T object) {
        InternalLogger.log(getClass(),"messaging.send(channelName, object) object: "+object);
        InternalLogger.log(getClass(),"messaging.send(channelName, object) channelName: "+channelName);
        messaging.send(channelName, object);
    }

    @Override
    public <K, T> void send(K channelName, Collection<T> objects) {
        InternalLogger.log(getClass(),"send(K channelName, Collection<T> objects) size: "+ objects.size());
        // The first element is logged only when the collection is not empty.
        InternalLogger.log(getClass(),"send(K channelName, Collection<T> objects) [0]: "+ (objects.isEmpty() ? null : objects.toArray()[0]));
        // Because objects is a Collection, Java selects Ignite's send overload for a message
        // collection rather than the single-object one.
        messaging.send(channelName, objects);

    }

    @Override
    public <K, T> void send(K channelName, T[] objects) {

        // The first element is logged only when the array is not empty.
        InternalLogger.log(getClass(),"send(K channelName, T[] objects) ) [0]]: "+ (objects.length == 0 ? null : objects[0]));

        InternalLogger.log(getClass(),"send(K channelName, T[] objects) ) size: "+objects.length);

        InternalLogger.log(getClass(),"send(K channelName, T[] objects) ) channelName: "+channelName);
        try {

            // The element class is read from the array so ClassLoadUtil can bind the elements into
            // a typed list, which is then sent the same way as the collection overload.
            Class<T> objectClass =  ClassLoadUtil.getClassType(objects);
            Collection<T> messages = ClassLoadUtil.bindList(objects, objectClass);
            messaging.send(channelName, messages);
        } catch (ClassNotFoundException e) {
            // A class lookup failure is logged with the channel name and nothing is sent;
            // String.valueOf turns a null channel name into the text null.
            InternalLogger.log(getClass(),"ERROR while sending a message notification for channel :".concat(String.valueOf(channelName)), e);
        }

    }

    @Override
    public <T> void register(String channel, ChannelListener<T> listener) {

        InternalLogger.log(getClass(),"register(String channel, ChannelListener<T> listener) channel: "+channel);
        // localListen registers the listener for this topic on the local node only.
        messaging.localListen(channel, listener);

    }

    @Override
    public <T> void register(String channel, ChannelMultiListener<T> listener) {

        InternalLogger.log(getClass(),"register(String channel, ChannelMultiListener<T> listener) channel: "+channel);
        messaging.localListen(channel, listener);

    }

    @Override
    public <T> void unregister(String channel, ChannelListener<T> listener) {
        // Removes the listener registered for this topic on the local node.
        messaging.stopLocalListen(channel, listener);
    }

    @Override
    public <T> void unregister(String channel, ChannelMultiListener<T> listener) {
        messaging.stopLocalListen(channel, listener);
    }

    @Override
    public void dispose() {
        // After dispose, every other method needs setMessaging again before it can be used.
        messaging= null;
    }

}
