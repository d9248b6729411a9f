package org.gardavan.datax.cache;

/**
 * One entry of ExpiableCache; timeOut is an absolute epoch-millisecond deadline, 0 when the entry
 * never expires.
 */
public class ExpiableItem {
	/**
	 * Setting this field does not change timeOut; the deadline is set on its own.
	 */
	private String key;

	private Object value;

	/**
	 * 0 is reserved for no expiry, so no real deadline can be stored as 0.
	 */
	private long timeOut;

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}
}
