/*
 * Keeps one process-wide registry of loading delegates keyed by name, built on BaseRegistry.
 * registerCopy tries to create a new instance of the delegate's runtime class through its
 * no-argument constructor. It gives that instance the name and the original delegate's loader,
 * then registers it. If any step throws, it logs the error and registers a BaseLoadingDelegate
 * with the same name and loader instead; if that also throws, the error is only logged.
 */
package org.selnotia.baseutils.osgi;

import org.selnotia.baseutils.common.BaseRegistry;
import org.selnotia.baseutils.util.ClassLoadUtil;
import org.selnotia.baseutils.util.InternalLogger;

/**
 * This registry is for the LoadingDelegates
 * 
 */
public class LoadingDelegateRegistry extends BaseRegistry<LoadingDelegate>  {

	/**
	 * Created eagerly when the class initializes; the private constructor keeps this the only
	 * instance.
	 */
	private static final LoadingDelegateRegistry instance = new LoadingDelegateRegistry();
	
	private LoadingDelegateRegistry() {
	}
	
	public static LoadingDelegateRegistry getInstance() {
		return instance;
	}
	
	/**
	 * Registers a fresh instance of the delegate's class, falling back to a {@link BaseLoadingDelegate}.
	 * @param <LD>
	 * @param name
	 * @param delegate
	 */
	@SuppressWarnings("unchecked")
	public <LD extends LoadingDelegate> void registerCopy(String name, LD delegate) {
		// Only the class is reused; the new object gets whatever its no-argument constructor sets,
		// plus the name and loader applied in doRegister.
		Class<LD> newDelegateClass = ClassLoadUtil.getClassType(delegate);
		try {
			LD newDelegate = ClassLoadUtil.<LD>getObject(newDelegateClass);
			doRegister(name, delegate.getLoader(), newDelegate);
		} catch(Exception e) {
			String errorMsg = new StringBuilder()
								.append("ERROR creating an empty clone of the delegate ")
								.append(delegate.getClass().getCanonicalName())
								.append("for name ")
								.append(name).toString();
			InternalLogger.log(getClass(), errorMsg, e);
			registerBase(name, delegate);
		}
	}

	/**
	 * @param <LD>
	 * @param name
	 * @param delegate
	 */
	private <LD extends LoadingDelegate> void registerBase(String name, LD delegate) {
		try {
			BaseLoadingDelegate bld = new BaseLoadingDelegate(name, delegate.getLoader());
			super.register(name, bld);
		} catch(Exception ex) {
			String errorMsg = new StringBuilder()
					.append("ERROR creating an empty clone of the delegate ")
					.append(BaseLoadingDelegate.class.getCanonicalName())
					.append("for name ")
					.append(name).toString();
			InternalLogger.log(getClass(), errorMsg, ex);
		}
	}
	
	/**
	 * @param name
	 * @param loader
	 * @param delegate
	 */
	private void doRegister(String name, ClassLoader loader, LoadingDelegate delegate) {
		// Name and loader are set on the new delegate before super.register stores it.
		delegate.setName(name);
		delegate.setLoader(loader);
		super.register(name, delegate);
	}
}
