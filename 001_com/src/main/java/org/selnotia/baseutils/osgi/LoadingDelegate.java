package org.selnotia.baseutils.osgi;

import org.selnotia.baseutils.util.ClassLoadUtil;

/**
 * 
 * This abstract class is the base of the implementation for the linkage between the context of OSGi at runtime 
 * modulation with the Delegation design pattern
 *
 */
public abstract class LoadingDelegate {
	
	private String name;
	private ClassLoader loader;
	
	public LoadingDelegate() {
		super();
		// getClass() is the runtime subclass, so the default loader is the one that defined the
		// concrete delegate.
		this.loader = getClass().getClassLoader();
	}

	/**
	 * 
	 * @param name
	 */
	public LoadingDelegate(String name) {
		super();
		this.name = name;
		this.loader = getClass().getClassLoader();
	}

	/**
	 * 
	 * @param name
	 * @param loader
	 */
	public LoadingDelegate(String name, ClassLoader loader) {
		super();
		this.name = name;
		// There is no null check, so a null loader makes loadClass and loadObject(String) throw
		// NullPointerException.
		this.loader = loader;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ClassLoader getLoader() {
		return loader;
	}

	public void setLoader(ClassLoader loader) {
		this.loader = loader;
	}
	
	/**
	 * @param <T>
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 */
	public <T> Class<T> loadClass(String className) throws ClassNotFoundException {
		return ClassLoadUtil.<T>getClassType(className, getLoader());
	}
	
	/**
	 * @param <T>
	 * @param className
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 */
	public <T> T loadObject(String className) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		// The class needs an accessible no-argument constructor. The result is an unchecked cast
		// to T, so a wrong T only fails where the caller uses it.
		return ClassLoadUtil.<T>getObject(className, getLoader());
	}
	
	/**
	 * @param <T>
	 * @param className
	 * @param objectClass
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 */
	public <T> T loadObject(String className, Class<T> objectClass) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		// Resolves className through objectClass's own loader, not this delegate's.
		return ClassLoadUtil.<T>getObject(className, objectClass);
	}
	
	/**
	 * @param <T>
	 * @param className
	 * @param classLoader
	 * @return
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 */
	public <T> T loadObject(String className, ClassLoader classLoader) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		// Ignores this delegate's loader and resolves through the given one.
		return ClassLoadUtil.<T>getObject(className, classLoader);
	}
}
