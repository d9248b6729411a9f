package org.gardavan.datax.exception;

/**
 * Checked exception for data processing errors.
 */
public class DataProcessException extends Exception {

    /**
     * constructor
     * 
     * @param message
     * @param cause
     */
    public DataProcessException(String message, Throwable cause) {
	// Keeping the cause reports the underlying error's stack trace along with this one.
	super(message, cause);
    }

    /**
     * constructor
     * 
     * @param message
     */
    public DataProcessException(String message) {
	super(message);
    }

    /**
     * constructor
     * 
     * @param cause
     */
    public DataProcessException(Throwable cause) {
	// The message is taken from the cause's toString, or is null when the cause is null.
	super(cause);
    }

}
