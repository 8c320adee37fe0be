package org.selnotia.baseutils.osgi;

/**
 * 
 * This class is a base implement of the abstract class {@link LoadingDelegate} 
 *
 */
public class BaseLoadingDelegate extends LoadingDelegate {

	/* (non-Javadoc)
	 * @see org.selnotia.baseutils.osgi.LoadingDelegate
	 */
	public BaseLoadingDelegate() {
		// The public no-argument constructor lets Class.newInstance create this type, as the
		// registry's copy path requires.
		super();
	}
	
	/**
	 * @param name
	 */
	public BaseLoadingDelegate(String name) {
		super(name);
	}

	/**
	 * @param name
	 * @param loader
	 */
	public BaseLoadingDelegate(String name, ClassLoader loader) {
		super(name, loader);
	}

}
