/*
 * Base for delivery handlers: a subclass builds a Callable in execute and passes it to doExecute
 * from deliver, which runs it on this handler's own executor and waits a bounded time. Because
 * doExecute shuts that executor down, each handler instance carries one delivery.
 */
package org.selnotia.xchangegateway.xchange.delivery;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.selnotia.xchangegateway.enums.DispatchMode;
import org.selnotia.xchangegateway.xchange.dto.XChannelTransport;

public abstract class DeliveryHandler<T> {

    /**
     * One worker thread per handler instance, created with the object.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();

    protected void doExecute(Callable<T> messenger) {

        try {
            // Blocks the caller until the receiver returns or the wait ends; failures are printed,
            // then rethrown unchecked.
            Future<T> future = executor.submit(messenger);
            // The value is discarded; get only waits and surfaces failures. A receiver needing
            // 6000 ms makes this throw TimeoutException at 5000 ms, while the task keeps running,
            // since the timed get does not cancel it.
            future.get(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException | TimeoutException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            executor.shutdown();
        }
    }


    public abstract DeliveryHandler<T> deliver(String key, XChannelTransport<T> message,DispatchMode dispatchMode);

    protected abstract Callable<T> execute(String topic, XChannelTransport<T> message,  DispatchMode dispatchMode);

    /**
     * True only once the executor is shut down and its task has ended.
     */
    public boolean isDone() { return executor.isTerminated(); }

    public DeliveryHandler<T> dispose() {
        if(!isDone()) {
            executor.shutdown();
        }
      return this;
    }

}
