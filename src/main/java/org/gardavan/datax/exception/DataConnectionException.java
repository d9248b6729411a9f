package org.gardavan.datax.exception;

/**
 * Checked exception for failures when making or using a data connection; it adds nothing to
 * DataProcessException.
 */
public class DataConnectionException extends DataProcessException {

    /**
     * constructor
     * 
     * @param message
     * @param cause
     */
    public DataConnectionException(String message, Throwable cause) {
	super(message, cause);
    }

    /**
     * constructor
     * 
     * @param message
     */
    public DataConnectionException(String message) {
	super(message);
    }

    /**
     * constructor
     * 
     * @param cause
     */
    public DataConnectionException(Throwable cause) {
	super(cause);
    }

}
