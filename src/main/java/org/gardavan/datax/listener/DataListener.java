package org.gardavan.datax.listener;

import java.io.Serializable;
import java.util.List;

/**
 * Receives data one item at a time or as a batch.
 */
public interface DataListener<T> extends Serializable {
    /**
     * on data
     * 
     * @param data
     */
    void onData(T data);

    /**
     * on data
     * 
     * @param dataList
     */
    void onData(List<T> dataList);

}
