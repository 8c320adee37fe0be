/*
 * Implements the space area contract over an Ignite cache and passes each call straight to the
 * cache, logging keys on the way. The cache must be supplied through the constructor or setMap
 * before any other call.
 */
package org.selnotia.xchangegateway.space.adapter;

import java.util.concurrent.locks.Lock;

import org.apache.ignite.IgniteCache;
import org.selnotia.baseutils.util.InternalLogger;

public class IgniteSpaceAreaAdapter<K, V> implements SpaceAreaAdapter<K, V> {


    private IgniteCache<K, V> map;

    public IgniteSpaceAreaAdapter() {
    }

    public IgniteSpaceAreaAdapter(IgniteCache<K, V> map) {
        this.map = map;
    }

    public void setMap(IgniteCache<K, V> map) {
        this.map = map;
    }

    @Override
    public void put(K key, V object) {
        InternalLogger.log(getClass(), " put(K,V) | key:" + key);
        InternalLogger.log(getClass(), " put(K,V) | object:" + object);
        map.put(key, object);
    }

    @Override
    public V get(K key) {
        InternalLogger.log(getClass(), " V get(K key) key:" + key);
        return map.get(key);
    }


    @Override
    public void remove(K key) {
        InternalLogger.log(getClass(), " remove(K key)  key:" + key);
        map.remove(key);
    }

    @Override
    public Boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * IgniteCache.lock returns a Lock tied to this key without acquiring it; the caller still has
     * to lock and unlock it.
     */
    @Override
    public Lock getLock(K key) {
        InternalLogger.log(getClass(), " getLock(K key)  key:" + key);
        return map.lock(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public void dispose() {
        // clear and destroy sit in separate try blocks, so a failed clear still lets destroy run;
        // each failure is logged with the cache name.
        try {
            map.clear();
        } catch (Exception e) {

            InternalLogger.log(getClass(), "ERROR while clearing the SpaceArea :".concat(map.getName()), e);
        }
        try {
            map.destroy();
        } catch (Exception e) {

            InternalLogger.log(getClass(), "ERROR while removing the SpaceArea :".concat(map.getName()), e);
        }

    }


}
