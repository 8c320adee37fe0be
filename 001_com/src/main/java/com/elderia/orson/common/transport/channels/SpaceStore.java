/*
 * Singleton holding one in-memory MapDB database that every area shares; init builds it, getStore
 * returns null before then, and destroy closes it.
 */
package com.elderia.orson.common.transport.channels;

import org.mapdb.DB;
import org.mapdb.DBMaker;

public class SpaceStore {
    private final static SpaceStore instance=new SpaceStore();
    private static DB store;

    private SpaceStore() {
    }

    public static SpaceStore getInstance() {
        return instance;
    }

    public void init(){
        store=DBMaker.memoryDB().executorEnable().make();
    }

    public DB getStore() {
        return store;
    }

    public void destroy(){
        store.close();
    }
}
