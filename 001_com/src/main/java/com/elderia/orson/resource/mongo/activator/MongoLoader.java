/*
 * ResourceLoader subclass for Mongo whose constructors either keep the defaults or pass a bundle
 * name and loading delegate up to the parent.
 */
package com.elderia.orson.resource.mongo.activator;

import com.elderia.orson.common.resources.activator.ResourceLoader;

import org.selnotia.baseutils.osgi.LoadingDelegate;

public class MongoLoader extends ResourceLoader {

    public MongoLoader() {

    }

    public MongoLoader(String bundleName, LoadingDelegate delegate) {
        super(bundleName, delegate);
    }
}
