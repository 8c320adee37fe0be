/*
 * Leaves every file operation abstract for subclasses and supplies only close, which all
 * subclasses share.
 */
package org.selnotia.xchangegateway.space.adapter;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public abstract class BaseSpaceFileAreaAdapter implements SpaceFileAreaAdapter {

    @Override
    public abstract OutputStream create(String pathName);

    @Override
    public abstract String createPath(String pathName);

    @Override
    public abstract Boolean exists(String pathName);

    @Override
    public abstract String[] listFiles(String pathName);

    @Override
    public abstract Boolean delete(String pathName);

    @Override
    public abstract InputStream openInput(String filePath);

    @Override
    public abstract OutputStream openOutput(String filePath);

    @Override
    public void close(Closeable stream){
        // IOUtils.closeQuietly swallows IOException and accepts a null stream, so this close never
        // throws for those cases.
        IOUtils.closeQuietly(stream);
    }
}
