/*
 * LoadingDelegate subclass for Mongo; each constructor passes its arguments, a name and optionally
 * a class loader, unchanged to the parent.
 */
package com.elderia.orson.resource.mongo.activator;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class MongoLoadingDelegate extends LoadingDelegate {

    public MongoLoadingDelegate() {

    }

    public MongoLoadingDelegate(String name) {
        super(name);
    }

    public MongoLoadingDelegate(String name, ClassLoader loader) {
        super(name, loader);
    }

}
