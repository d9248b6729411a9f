// Stand-in for the maker's org.gardavan.util.io library (not available here), written from this project's callers.
package org.gardavan.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

public abstract class InputStreamUtils {
    /**
     * A stream over a byte array, over a string's bytes in the platform charset, the stream itself,
     * or else the object's Java serialization.
     */
    public static InputStream toInputStream(Object value) {
        if (value instanceof InputStream) {
            return (InputStream) value;
        }
        if (value instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) value);
        }
        if (value instanceof String) {
            return new ByteArrayInputStream(((String) value).getBytes());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
