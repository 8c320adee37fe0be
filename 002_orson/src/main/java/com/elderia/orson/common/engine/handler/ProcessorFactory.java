package com.elderia.orson.common.engine.handler;

import org.selnotia.baseutils.util.ClassLoadUtil;

/**
 * 
 * Factory for the {@link ProcessHandler} type objects.
 * 
 * The factory provides a centralized location for the creation of a new handler.
 * 
 *
 */

public final class ProcessorFactory {

    private ProcessorFactory() {
	super();
    }

    /**
     * Instantiate a concrete process handler, trying each class loader in turn.
     * 
     * @param className is the fully qualified name of the class to instantiate
     * @param classLoaders is the set of {@link ClassLoader}s to which the operation will be delegated
     * 
     * @return an instance of {@link ProcessHandler}, or null if no class loader provides one
     * 
     */
    @SuppressWarnings("unchecked")
    public static <P extends ProcessHandler> P getHandler(final String className, ClassLoader... classLoaders) throws Exception {

	// A null or empty loader array goes straight to returning null.
	if(classLoaders != null && classLoaders.length > 0) {
	    for (ClassLoader classLoader : classLoaders) {
		try {
		    // Loaders are tried in the order given, and the first one that yields a non-null
		    // instance wins. A loader that throws only prints its trace, and the next loader is
		    // tried.
		    Class<P> handlerClass = ClassLoadUtil.getClassType(className, classLoader);
		    P handler = ClassLoadUtil.getObject(handlerClass);

		    if (handler == null) {
			continue;
		    }
		    return handler;
		}catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }
	}
	
	return null;
    }
}
