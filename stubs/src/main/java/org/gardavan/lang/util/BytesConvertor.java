// Stand-in for the maker's org.gardavan.lang.util library (not available here), written from this project's callers.
package org.gardavan.lang.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Big-endian conversions between numbers or strings and bytes. The readers start at the given
 * offset and advance it past what they read.
 */
public abstract class BytesConvertor {
    public static byte[] int2Bytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * Writes the 4 bytes of value into bytes at offset.
     */
    public static void int2Bytes(int value, byte[] bytes, int offset) {
        ByteBuffer.wrap(bytes, offset, 4).putInt(value);
    }

    public static int bytes2Int(byte[] bytes, BytesOffset offset) {
        int value = ByteBuffer.wrap(bytes, offset.getOffset(), 4).getInt();
        offset.setOffset(offset.getOffset() + 4);
        return value;
    }

    public static byte[] long2Bytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static long bytes2Long(byte[] bytes, BytesOffset offset) {
        long value = ByteBuffer.wrap(bytes, offset.getOffset(), 8).getLong();
        offset.setOffset(offset.getOffset() + 8);
        return value;
    }

    public static byte[] double2Bytes(double value) {
        return ByteBuffer.allocate(8).putDouble(value).array();
    }

    public static double bytes2Double(byte[] bytes, BytesOffset offset) {
        double value = ByteBuffer.wrap(bytes, offset.getOffset(), 8).getDouble();
        offset.setOffset(offset.getOffset() + 8);
        return value;
    }

    /**
     * A 4-byte length followed by the string's bytes in the charset.
     */
    public static byte[] string2Bytes(String value, String charset)
            throws UnsupportedEncodingException {
        byte[] data = value.getBytes(charset);
        return ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
    }

    /**
     * Reads what string2Bytes wrote and advances the offset past the length and the bytes.
     */
    public static String bytes2String(byte[] bytes, BytesOffset offset, String charset)
            throws UnsupportedEncodingException {
        int length = bytes2Int(bytes, offset);
        String value = new String(bytes, offset.getOffset(), length, charset);
        offset.setOffset(offset.getOffset() + length);
        return value;
    }
}
