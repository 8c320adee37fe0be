package org.selnotia.baseutils.common;

import java.util.concurrent.ExecutionException;

/**
 * Runs one unit of work for the given input.
 */
public abstract class BaseExecutor<T> {

	public abstract void execute(T input) throws ExecutionException, UnsupportedOperationException;
}
