/*
 * Path-based file store that can create, test, list and delete paths, open input or output streams
 * on files, and close the streams it returned.
 */
package org.selnotia.xchangegateway.space;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

public interface SpaceFileArea {

    OutputStream create(String pathName);

    String createPath(String area);

    Boolean exists(String pathName);

    String[] listFiles(String pathName);

    Boolean delete(String pathName);

    InputStream openInput(String filePath);

    OutputStream openOutput(String filePath);

    void close(Closeable stream);
}
