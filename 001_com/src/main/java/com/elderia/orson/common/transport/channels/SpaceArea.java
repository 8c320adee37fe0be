/*
 * Groups messaging channels under one area name and entity class. Channels are made on demand, one
 * per topic, and subscribe, unsubscribe and publish calls are passed to the channel for that
 * topic. Each subscription gets its own fiber from a shared work-stealing pool, so its consumer
 * runs on pool threads. getArea opens maps in the shared in-memory store, so SpaceStore.init must
 * have run first or the store is still null.
 */
package com.elderia.orson.common.transport.channels;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.jetlang.fibers.Fiber;
import org.jetlang.fibers.PoolFiberFactory;
import org.mapdb.Serializer;
import org.selnotia.baseutils.dto.BeanMap;

public class SpaceArea<T> {
    private String name;
    private Class<T> entityClass;
    private SpaceStore store=SpaceStore.getInstance();
    private SpaceLatch latch;
    private SpaceLatch reverseLatch;
    /**
     * Fair lock handed out through getLock; nothing in this class takes it.
     */
    private ReentrantLock lock=new ReentrantLock(true);
    /**
     * One pool shared by every subscription of this area; each subscribe call makes and starts a
     * new fiber from it.
     */
    private PoolFiberFactory fiberPool=new PoolFiberFactory(Executors.newWorkStealingPool());
    private BeanMap<MessagingChannel> channels=new BeanMap<>();

    public SpaceArea(String name, Class<T> entityClass) {
        this.name = name;
        this.entityClass = entityClass;
    }

    public void init(){
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Uses the given name and class, not this area's fields; MapDB's createOrOpen returns the
     * existing map when one with that name is already in the store.
     */
    public ConcurrentMap<String, T> getArea(String name,Class<T> entityClass) {
        return store.getStore().hashMap(name, Serializer.STRING,MainSerializer.getSerialiser(entityClass)).createOrOpen();
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public BeanMap<MessagingChannel> getChannels() {
        return channels;
    }

    public MessagingChannel<T> getChannel(String topic){
        // Returns the channel registered for topic. When there is none, it builds one from this
        // area's name and entity class and stores it under topic; on that path the result is
        // whatever BeanMap.put returns.
        return channels.containsKey(topic)?(MessagingChannel<T>) channels.get(topic):(MessagingChannel<T>) channels.put(topic,new MessagingChannel<>(topic,this.name,this.entityClass));
    }

    public MessagingChannel<T> createChannel(String topic,Class<T> entityClass){
        return channels.put(topic,new MessagingChannel<>(topic,this.name,entityClass));
    }

    public Boolean channelExist(String channelTopic){
        return channels.containsKey(channelTopic);
    }

    public void closeChannel(String channelTopic) {
        if(channelExist(channelTopic)){
            // Disposes the channel before removing it, so the channel is released while it can
            // still be reached.
            channels.get(channelTopic).dispose();
            channels.remove(channelTopic);
        }
    }

    public void clearChannel(String channelTopic) {
        if(channelExist(channelTopic)){
            channels.get(channelTopic).clear();
        }
    }


    public BeanMap<Subscription> getSubscriptions(String channelTopic){
        return getChannel(channelTopic).getSubscriptions();
    }

    public Subscription<T> getSubscription(String channelTopic, String id){
        return getChannel(channelTopic).getSubscription(id);
    }

    public String subscribe(String channelTopic, Consumer<T> consumer){
        // The fiber is started before the subscription is built, so it can run the consumer as
        // soon as the channel delivers.
        Fiber fiber=fiberPool.create();
        fiber.start();
        Subscription<T> subscription=new Subscription<>(this.name,channelTopic,fiber, consumer);
        MessagingChannel<T> channel=getChannel(channelTopic);
        // Returns the id that channel.subscribe gives, which unsubscribe takes later; a topic with
        // no channel gets one made by getChannel.
        return channel.subscribe(subscription);
    }

    public void unsubscribe(String channelTopic,String id){
       // Goes through getChannel, so unsubscribing from an unknown topic creates an empty channel
       // for it.
       getChannel(channelTopic).unsubscribe(id);
    }

    public void publish(String topic, T message) {
        getChannel(topic).publish(message);
    }

}
