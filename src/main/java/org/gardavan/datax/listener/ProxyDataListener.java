/*
 * Forwards each received item or list to every registered DataListener, in the order they were
 * added, and ignores null input.
 */
package org.gardavan.datax.listener;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class ProxyDataListener<T> implements DataListener<T> {
    /**
     * Insertion order is kept and duplicates are allowed, so a listener added twice is called
     * twice.
     */
    protected List<DataListener<T>> dataListeners;

    public ProxyDataListener() {
	this.dataListeners = new LinkedList<DataListener<T>>();
    }

    @Override
    public void onData(T data) {
	if (data == null) {
	    return;
	}
	for (DataListener<T> dataListener : dataListeners) {
	    dataListener.onData(data);
	}
    }

    @Override
    public void onData(List<T> dataList) {
	if (dataList == null) {
	    return;
	}
	for (DataListener<T> dataListener : dataListeners) {
	    dataListener.onData(dataList);
	}
    }

    public void addDataListener(DataListener<T> dataListener) {
	// A null listener makes Validate throw.
	Validate.notNull(dataListener, "dataListener is null!");
	dataListeners.add(dataListener);
    }

    public void removeDataListener(DataListener<T> dataListener) {
	Validate.notNull(dataListener, "dataListener is null!");
	// Removes only the first entry equal to the argument; an absent listener leaves the list
	// unchanged.
	dataListeners.remove(dataListener);
    }

}
