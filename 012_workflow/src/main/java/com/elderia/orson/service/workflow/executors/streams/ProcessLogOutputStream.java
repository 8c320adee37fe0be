/*
 * Adapts process output to a line consumer. LogOutputStream splits the bytes into lines and calls
 * processLine for each one, and processLine forwards each non-empty line.
 */
package com.elderia.orson.service.workflow.executors.streams;

import java.util.function.Consumer;

import org.apache.commons.exec.LogOutputStream;

public class ProcessLogOutputStream extends LogOutputStream {

    private final Consumer<String> logConsumer;

    public ProcessLogOutputStream(final Consumer<String> consumer) {
        this.logConsumer = consumer;
    }

    @Override
    protected void processLine(final String line, int level) {
        // The level argument is ignored, and empty lines are never passed on.
        if (line != null && !line.isEmpty())
            logConsumer.accept(line);
    }

}
