/*
 * Applies the same mode switch as MainDispatcher to a Collection<T> payload: NON_BLOCK goes
 * through nonBlockingDispatch and the rest through blockingDispatch, both from BaseDispatcher. The
 * two-argument form supplies a new State.
 */
package org.selnotia.xchangegateway.xchange.dispatcher;

import java.util.Collection;

import org.selnotia.xchangegateway.xchange.channel.XChangeSpace;
import org.selnotia.xchangegateway.xchange.channel.XChangeSpaceArea;
import org.selnotia.xchangegateway.xchange.lifecycle.State;

public class MainMultiDispatcher<T> extends BaseMultiDispatcher<T> {

    public MainMultiDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel) {
        super(spaceArea, channel);
    }

    public MainMultiDispatcher(final XChangeSpaceArea spaceArea, final XChangeSpace channel, String topic) {
        super(spaceArea, channel, topic);
    }

    @Override
    public void dispatch(String key, Collection<T> object) {

        // Anything other than NON_BLOCK is treated as blocking, so the call waits for the key's
        // Ack before returning.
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
    public <S extends State> void dispatch(String key, Collection<T> object, S state) {
        // With a caller-supplied state, only the two named modes act; any other mode leaves the
        // collection unsent and the instance undispatched.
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
    public void sendAndReeive(String key, Collection<T> object) {

    }

    @Override
    public <S extends State> void sendAndReeive(String key, Collection<T> object,S state) {

    }

}
