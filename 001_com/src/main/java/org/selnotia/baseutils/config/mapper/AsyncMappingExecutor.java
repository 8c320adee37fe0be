/*
 * Runs mappers on a cached thread pool. execute picks a mapper for a path through SourceType,
 * submits it, and records the future together with the mapper in a ScanHolder. awaitForCompletion
 * polls until every recorded scan is done, and the completion check then pushes each result map
 * into the registry chosen by the map's source type. init must run first: until it does, execute
 * and awaitForCompletion throw and isCompleted returns false.
 */
package org.selnotia.baseutils.config.mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.selnotia.baseutils.common.BaseExecutor;
import org.selnotia.baseutils.config.ConfigRegistry;
import org.selnotia.baseutils.config.GlobalRegistry;
import org.selnotia.baseutils.dto.ConfigMap;
import org.selnotia.baseutils.enums.SourceType;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

public class AsyncMappingExecutor extends BaseExecutor<String> {
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Serves as a timed sleep while waiting, and receives one true per finished wait; a token left
     * by an earlier wait makes the next poll return at once instead of sleeping.
     */
    private BlockingQueue<Boolean> queue = new LinkedBlockingQueue<>();
    
    /**
     * Holders for every scan submitted since the last init; execute appends to it and
     * processResults reads it.
     */
    private List<ScanHolder> scans = new ArrayList<>();
    private Boolean initialised = Boolean.FALSE;
    
    @PostConstruct
    public void init() {
    	try {
    		// The pool is not shut down at this point, so this normally blocks the full five
    		// seconds before the flag is set; if interrupted, initialised stays false.
    		executorService.awaitTermination(5000L, TimeUnit.MILLISECONDS);
    		scans.clear();
			initialised = Boolean.TRUE;
		} catch (InterruptedException e) {
			InternalLogger.log(getClass(), "ERROR: initialising the ExecutorService", e);
		}
    }

	public BlockingQueue<Boolean> getQueue() {
		return queue;
	}

	public Boolean isInitialised() {
		return initialised;
	}

    @Override
	public void execute(String path) throws ExecutionException, UnsupportedOperationException {
    	if (isInitialised()) {
			try {
				// The path's SourceType decides the mapper class; when reflection fails, the error
				// is logged and no holder is added for that path.
				CallableMapper mapper = SourceType.getSourceType(path).getMapper(path);
				Future<ConfigMap> future = executorService.submit(mapper);
				scans.add(new ScanHolder(future, mapper));
			} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
				InternalLogger.log(getClass(), "ERROR on execute", e);
			}
    	} else {
    		throw new UnsupportedOperationException("ERROR not yet initialized");
    	}
    }
    
	public void awaitForCompletion() throws UnsupportedOperationException, InterruptedException {
    	if (isInitialised()) {
    		// Each poll waits up to 500 ms, so completion is rechecked about twice a second.
    		while (!isCompleted()) {
    			queue.poll(500L, TimeUnit.MILLISECONDS);
    		}
    		// The queue is unbounded, so put does not block here.
    		queue.put(true);
    	} else {
    		throw new UnsupportedOperationException("ERROR not yet initialized");
    	}
    }
    
    public Boolean isCompleted() {
    	if (isInitialised()) {
    		// Iterates over the list returned by ClassLoadUtil.cloneIfObject rather than the live
    		// list.
    		List<ScanHolder> scansClone = ClassLoadUtil.cloneIfObject(scans);
			for (ScanHolder scanHolder : scansClone) {
    			// A holder counts as done only when its future has finished and its mapper has
    			// marked itself completed; with no holders at all, the check reports completion.
    			if (scanHolder == null || !scanHolder.isDone()) {
    				return false;
    			}
    		}
    		// Runs on every call that returns true, including repeated calls over the same
    		// holders.
    		processResults();
    		return true;
    	}
    	return false;
    }
   
    private void processResults() {
		int i = 0;
		for( ; i < scans.size(); i++) {
			ScanHolder holder = scans.get(i);
			try {
				Future<ConfigMap> future = holder.getFuture();
				// The future is already done here, so the 100 ms timeout does not normally apply;
				// an exception thrown by the mapper arrives as ExecutionException and is logged
				// with the holder's index.
				ConfigMap map = future.get(100L, TimeUnit.MILLISECONDS);
				ConfigRegistry reg = GlobalRegistry.getInstance().getRegistry(map.getType().getRegistryKey());
				// Source types that have no registry are skipped without logging.
				if (reg != null) {
					reg.add(map);
				}
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				InternalLogger.log(getClass(), "ERROR in element " + i, e);
			}
		}
    }
    
    @PreDestroy
    public void terminate() {
    	try {
			if (executorService != null) {
				// shutdown lets running scans finish but refuses new ones, so a later execute gets
				// RejectedExecutionException from submit.
				executorService.shutdown();
			}
		} catch (Exception e) {
			InternalLogger.log(getClass(), "ERROR in terminate", e);
		}
    }
}
