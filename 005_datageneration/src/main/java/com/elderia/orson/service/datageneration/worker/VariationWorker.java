/*
 * Looks up a variation's content row in the shared "variations" data space, using the id from a
 * task's "variation" input. The worker's running state tracks the outcome: in progress while
 * working, completed after the lookup, or failed with a logged error if any step throws.
 */
package com.elderia.orson.service.datageneration.worker;

import com.elderia.orson.common.data.entities.ContentRow;
import com.elderia.orson.common.data.enums.RunningState;
import com.elderia.orson.common.data.exception.ProcessingException;
import com.elderia.orson.common.transport.channels.DataSpace;
import com.elderia.orson.common.transport.channels.Director;
import com.elderia.orson.common.transport.task.MessageTask;

import java.util.concurrent.CountDownLatch;

import org.selnotia.baseutils.dto.DynaMap;
import org.selnotia.baseutils.util.InternalLogger;

public class VariationWorker<ET extends MessageTask<ContentRow>> extends DataGenerationWorker<ContentRow, ET> {

    private CountDownLatch latch;

    @Override
    public void init(DynaMap scope) throws ProcessingException {
        super.init(scope);
        validate();
        // Created with a count of one on each init, so a re-initialised worker starts with a fresh
        // latch.
        this.latch = new CountDownLatch(1);
    }

    @Override
    public void process(MessageTask task) {
        try {
            this.state = RunningState.IN_PROGRESS;
            // A non-string "variation" input throws ClassCastException here, which the catch turns
            // into FAILED.
            String variationId = (String) task.getInput().get("variation");
            DataSpace<ContentRow> space = Director.getInstance().getDataSpace("variations", "variation",ContentRow.class);
            ContentRow row = space.get(variationId);
            // Reached only when both the space lookup and the get return without throwing.
            this.state = RunningState.COMPLETED;

        } catch (Exception ex) {
            this.state = RunningState.FAILED;
            InternalLogger.log(this.getClass(),"ERROR - Processing failed.",ex);
        }
    }

    @Override
    public boolean validate() {
        // Always true; init calls it but ignores the result.
        return true;
    }
}
