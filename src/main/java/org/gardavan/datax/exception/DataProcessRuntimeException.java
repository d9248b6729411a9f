package org.gardavan.datax.exception;

import org.gardavan.base.exceptions.DydkRuntimeException;

/**
 * Unchecked counterpart for data processing errors, carrying either a plain message or an
 * exception code with its parameters.
 */
public class DataProcessRuntimeException extends DydkRuntimeException {

    /**
     * constructor
     * 
     * @param message
     * @param cause
     */
    public DataProcessRuntimeException(String message, Throwable cause) {
	super(message, cause);
    }

    /**
     * constructor
     * 
     * @param message
     */
    public DataProcessRuntimeException(String message) {
	super(message);
    }

    /**
     * constructor
     * 
     * @param cause
     */
    public DataProcessRuntimeException(Throwable cause) {
	super(cause);
    }

    /**
     * constructor
     * 
     * @param exceptionCode
     * @param exceptionParams
     */
    public DataProcessRuntimeException(String exceptionCode,
	    String[] exceptionParams) {
	super(exceptionCode, exceptionParams);
    }

    /**
     * constructor
     * 
     * @param exceptionCode
     * @param exceptionParams
     * @param cause
     */
    public DataProcessRuntimeException(String exceptionCode,
	    String[] exceptionParams, Throwable cause) {
	super(exceptionCode, exceptionParams, cause);
    }
}
