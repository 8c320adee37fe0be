/*
 * Picks the dispatch path from the target's mode: NON_BLOCK goes through nonBlockingDispatch and
 * BLOCK through blockingDispatch, both inherited from BaseDispatcher. The two-argument dispatch
 * starts from a fresh State.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import org.selnotia.xchangegateway.xchange.channel.XChangeSpace;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

public class MainDispatcher<T> extends BaseDispatcher<T> {

    public MainDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel) {
        super(spaceArea, channel);
    }

    public MainDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel, String topic) {
        super(spaceArea, channel, topic);
    }


    @Override
    public void dispatch(String key, T object) {

        // Any mode other than NON_BLOCK takes the blocking path, so the call returns only after
        // the key's Ack is pulled.
        switch(getMode()) {

            case NON_BLOCK :

                nonBlockingDispatch(key,  object,  new State());
                break;

            default:
                // --> blocking mode
                blockingDispatch(key,  object,  new State());
                break;
        }

    }


    @Override
    public <S extends State> void dispatch(String key, T object, S state) {

        // Only NON_BLOCK and BLOCK are handled here; any other mode sends nothing and leaves the
        // instance undispatched.
        switch(getMode()) {
            case NON_BLOCK :

                nonBlockingDispatch(key, object, state);
                break;

            case BLOCK :

                blockingDispatch(key, object, state);
                break;
        }

    }

    @Override
    public void sendAndReeive(final String topic, final T value) {
    }

    @Override
    public <S extends State> void sendAndReeive(final String topic, final T value,S state) {

    }

}
