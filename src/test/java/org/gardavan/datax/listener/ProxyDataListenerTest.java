/*
 * Checks that a proxy listener forwards single items and lists to each registered listener, and
 * that a removed listener stops getting data. One listener collects what reaches it. The other
 * prints each item, and its output is caught by swapping System.out for an in-memory buffer.
 */
package org.gardavan.datax.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ProxyDataListenerTest {

    @Test
    public void proxyHandsDataToEachListener() {
        List<String> seen = new ArrayList<String>();
        DataListener<String> collector = new DataListener<String>() {
            public void onData(String data) {
                seen.add(data);
            }

            public void onData(List<String> dataList) {
                seen.addAll(dataList);
            }
        };
        ProxyDataListener<String> proxy = new ProxyDataListener<String>();
        proxy.addDataListener(new DataPrinterListener<String>());
        proxy.addDataListener(collector);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is redirected so the printer's lines can be compared, and the finally block
        // puts the real stream back even when a call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            proxy.onData("a");
            proxy.onData(Arrays.asList("b", "c"));
            // A null item reaches neither listener: the collector adds without checking, yet seen
            // ends at "c", and no line is printed for it.
            proxy.onData((String) null);
            proxy.removeDataListener(collector);
            // The collector is removed, so "d" is printed but never added to seen.
            proxy.onData("d");
        } finally {
            System.setOut(out);
        }
        assertEquals(Arrays.asList("a", "b", "c"), seen);
        // %n is the platform line separator, matching what println writes after each item.
        assertEquals(String.format("a%nb%nc%nd%n"), printed.toString());
    }
}
