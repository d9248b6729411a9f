/*
 * Prints each received item on its own line to standard output, one line per element for lists.
 */
package org.gardavan.datax.listener;

import java.util.List;

public class DataPrinterListener<T> implements DataListener<T> {

    @Override
    public void onData(T data) {
	System.out.println(data);
    }

    @Override
    public void onData(List<T> dataList) {
	for (T data : dataList) {
	    System.out.println(data);
	}
    }

}
