/*
 * ResourceProvider subclass for GridFS that adds nothing and keeps all inherited behaviour.
 */
package com.elderia.orson.resource.gridfs.provider;

import com.elderia.orson.common.resources.provider.ResourceProvider;

public class GridFSResourceProvider extends ResourceProvider {

}
