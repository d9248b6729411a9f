// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Something readable as a stream, such as a classpath entry or a file.
 */
public interface Resource {
    /**
     * Opens a new stream; throws FileNotFoundException when the resource does not exist.
     */
    InputStream getInputStream() throws IOException;
}
