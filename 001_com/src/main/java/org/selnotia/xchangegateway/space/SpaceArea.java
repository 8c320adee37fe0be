package org.selnotia.xchangegateway.space;

import java.util.concurrent.locks.Lock;

/**
 * A key-value store within a space. getLock gives a Lock for one key, and dispose tears down the
 * whole area.
 */
public interface SpaceArea<K, V> {

    /**
     * Update or insert a value for a given key
     *
     * @param key
     * @param object
     */
    void put(K key, V object);

    /**
     * Retrieve the value for a given key
     *
     * @param key
     * @return
     */
    V get(K key);

    /**
     * Remove a key/value
     *
     * @param key
     */
    void remove(K key);

    /**
     * Verify if the key is in this area
     *
     * @param key
     * @return
     */
    Boolean containsKey(K key);

    /**
     * Create a lock object for the provided key
     *
     * @param key
     * @return
     */
    Lock getLock(K key);

    /**
     * Clear all
     */
    void clear();

    /**
     * Terminate the cache
     */
    void dispose();
}
