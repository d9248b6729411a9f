// Stand-in for the maker's org.gardavan.util.io library (not available here), written from this project's callers.
package org.gardavan.util.io;

public abstract class PathUtils {
    /**
     * The file name after the last path separator, without the text from its last dot on; e.g.
     * "dir/schema.v1.json" gives "schema.v1".
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
