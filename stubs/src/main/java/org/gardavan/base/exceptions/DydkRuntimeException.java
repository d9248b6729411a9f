// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.exceptions;

import java.util.Arrays;

/**
 * Unchecked exception with either a message or an error code and its parameters; the code and
 * parameters make up the message.
 */
public class DydkRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DydkRuntimeException(String message) {
        super(message);
    }

    public DydkRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DydkRuntimeException(Throwable cause) {
        super(cause);
    }

    public DydkRuntimeException(String exceptionCode, String[] exceptionParams) {
        super(toMessage(exceptionCode, exceptionParams));
    }

    public DydkRuntimeException(String exceptionCode, String[] exceptionParams, Throwable cause) {
        super(toMessage(exceptionCode, exceptionParams), cause);
    }

    private static String toMessage(String exceptionCode, String[] exceptionParams) {
        return exceptionParams == null ? exceptionCode
                : exceptionCode + " " + Arrays.toString(exceptionParams);
    }
}
