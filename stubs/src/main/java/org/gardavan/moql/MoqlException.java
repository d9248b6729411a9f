// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql;

/** Raised for text the library cannot parse and for queries that fail to run. */
public class MoqlException extends Exception {
    private static final long serialVersionUID = 1L;

    public MoqlException(String message) {
        super(message);
    }

    public MoqlException(String message, Throwable cause) {
        super(message, cause);
    }
}
