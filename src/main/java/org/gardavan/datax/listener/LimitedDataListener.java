package org.gardavan.datax.listener;

import java.io.Serializable;
import java.util.List;

/**
 * Called when a limit is reached; returning false stops further processing.
 */
public interface LimitedDataListener<T> extends Serializable {
    /**
     * on limited
     * 
     * @param data
     * @return 如果为true，继续处理后续数据，否则不处理。
     */
    boolean onLimited(T data);

    /**
     * on limited
     * 
     * @param dataList
     * @return 如果为true，继续处理后续数据，否则不处理。
     */
    boolean onLimited(List<T> dataList);
}
