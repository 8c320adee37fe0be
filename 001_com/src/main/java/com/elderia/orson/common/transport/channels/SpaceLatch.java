/*
 * Countdown latch that counts each distinct id only once, so repeated check-ins from one id cannot
 * release waiters early.
 */
package com.elderia.orson.common.transport.channels;

import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

public class SpaceLatch extends CountDownLatch{
    protected String channelName;
    protected Integer count=0;
    protected Long timeout=30000L;
    protected HashSet<String> slots=new HashSet<>();
    private Boolean completed=false;

    public SpaceLatch(int count) {
        super(count);
    }

    /**
     * Synchronized so the check, countDown and add act as one step; a known id leaves the count
     * unchanged.
     */
    public synchronized void checkin(String id){
        if(!slots.contains(id)){
            this.countDown();
            slots.add(id);
        }
    }

}
