/*
 * Holds a bundle name and a LoadingDelegate, and registers that delegate with the shared
 * LoadingDelegateRegistry under the bundle name. The two shorter init overloads build a
 * BaseLoadingDelegate and pass it to the delegate-taking init, which sets both fields and
 * registers. One overload uses this class's own loader and the other uses the given loader. load
 * and load(String) do nothing here.
 */
package org.selnotia.baseutils.osgi;

/**
 * 
 * This class is a basic loader over the LoadingDelegate composite
 * 
 *
 */
public abstract class BaseLoader implements Loader {

	private String bundleName;
	private LoadingDelegate delegate;
	
	/**
	 * Leaves both fields null until init or the setters run.
	 */
	public BaseLoader() {
		super();
	}
	
	/**
	 * 
	 * @param bundleName
	 * @param delegate
	 */
	public BaseLoader(String bundleName, LoadingDelegate delegate) {
		// Only sets the fields; unlike init, nothing is registered.
		this.bundleName = bundleName;
		this.delegate = delegate;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public LoadingDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(LoadingDelegate delegate) {
		this.delegate = delegate;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.selnotia.baseutils.osgi.Loader#init(java.lang.String)
	 */
	@Override
	public void init(String bundleName) {
		// getClass() returns the runtime subclass, so the delegate resolves classes through the
		// subclass's loader.
		init(bundleName, new BaseLoadingDelegate(bundleName, this.getClass().getClassLoader()));
	}

	/*
	 * (non-Javadoc)
	 * @see org.selnotia.baseutils.osgi.Loader#init(java.lang.String, java.lang.ClassLoader)
	 */
	@SuppressWarnings("hiding")
	@Override
	public <CL extends ClassLoader> void init(String bundleName, CL classLoader) {
		init(bundleName, new BaseLoadingDelegate(bundleName, classLoader));
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.selnotia.baseutils.osgi.Loader#init(java.lang.String, org.selnotia.baseutils.osgi.LoadingDelegate)
	 */
	@SuppressWarnings("hiding")
	@Override
	public <LD extends LoadingDelegate> void init(String bundleName, LD delegate) {
		this.bundleName = bundleName;
		this.delegate = delegate;
		LoadingDelegateRegistry.getInstance().register(bundleName, delegate);
	}

	/*
	 * (non-Javadoc)
	 * @see org.selnotia.baseutils.osgi.Loader#load()
	 */
	@Override
	public void load() {
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.selnotia.baseutils.osgi.Loader#load(java.lang.String)
	 */
	@Override
	public void load(String name) {
		
	}
}
