package org.selnotia.baseutils.osgi;

public interface Loader {

	/*
	 * a initialize method need to be called when implementing this interface to set the intercommunication point with the OSGI CONTEXT
	 */
	public void init(String bundleName);
	
	/**
	 * 
	 * @param bundleName
	 * @param classLoader
	 */
	public <CL extends ClassLoader> void init(String bundleName, CL classLoader);
	
	/**
	 * @param <LD>
	 * @param bundleName
	 * @param loadingDelegate
	 */
	public <LD extends LoadingDelegate> void init(String bundleName, LD loadingDelegate);

	/**
	 * Neither load overload has a fixed contract; BaseLoader leaves both empty for subclasses to
	 * override.
	 */
	public void load();
	
	public void load(String name);
	
}
