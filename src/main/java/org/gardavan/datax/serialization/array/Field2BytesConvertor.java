/*
 * Converts one schema field between a Java value and its binary encoding. A convertor registered
 * in the bytes group for the field's biz type is preferred. When the lookup yields none, fromBytes
 * and toBytes handle String, Integer, Long, Double, Boolean and Datetime directly, and any other
 * biz type throws UnsupportedOperationException. Schema2BytesConvertor drives one of these per
 * field; it shares a BytesOffset for reading and writes the length prefixes itself.
 */
package org.gardavan.datax.serialization.array;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.exceptions.DydkRuntimeException;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.datax.convertor.Convertor;
import org.gardavan.datax.convertor.ConvertorManager;
import org.gardavan.datax.serialization.FieldSerializationMetadata;
import org.gardavan.lang.util.BytesConvertor;
import org.gardavan.lang.util.BytesOffset;

public class Field2BytesConvertor {
    protected FieldSerializationMetadata metadata;

    protected Convertor convertor;

    protected int index;

    public Field2BytesConvertor(FieldSerializationMetadata metadata) {
        Validate.notNull(metadata, "metadata is null!");
        this.metadata = metadata;
        // Slot 0 of the value array holds the schema name, so the field with metadata index 0
        // lives in slot 1.
        this.index = metadata.getIndex() + 1;

        try {
            this.convertor = ConvertorManager.getCovnertor(
                    ConvertorManager.BYTES_GROUP, metadata.getBizType(),
                    DataTypeName.Binary.name());
        } catch (Exception e) {
            // A lookup failure is rethrown unchecked, so a bad field makes construction fail at
            // once.
            throw new DydkRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * length comes from the record's length prefix. On the convertor path exactly that many bytes
     * are copied out, and the offset is moved past them.
     */
    public Object convertFrom(byte[] bytes, BytesOffset offset, int length) {
        Object object;
        if (convertor != null) {
            byte[] data = new byte[length];
            System.arraycopy(bytes, offset.getOffset(), data, 0, length);
            object = convertor.convertFrom(data);
            // Advancing here leaves the shared offset on the next field's length prefix, where the
            // caller reads next.
            offset.setOffset(offset.getOffset() + length);
        } else {
            // The fallback readers get the offset itself but not the length, and must leave the
            // offset just past the value they read.
            object = fromBytes(bytes, offset, length);
        }
        return object;
    }

    protected Object fromBytes(byte[] bytes, BytesOffset offset, int length) {
        String bizType = metadata.getBizType();
        if (bizType.equals(DataTypeName.String.name())) {
            try {
                return BytesConvertor.bytes2String(bytes, offset, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else if (bizType.equals(DataTypeName.Integer.name())) {
            return BytesConvertor.bytes2Int(bytes, offset);
        } else if (bizType.equals(DataTypeName.Long.name())) {
            return BytesConvertor.bytes2Long(bytes, offset);
        } else if (bizType.equals(DataTypeName.Double.name())) {
            return BytesConvertor.bytes2Double(bytes, offset);
        } else if (bizType.equals(DataTypeName.Boolean.name())) {
            // A single byte holds a Boolean: zero is false, anything else true.
            offset.setOffset(offset.getOffset() + 1);
            // The offset is advanced before the read, so the flag byte sits at offset - 1.
            if (bytes[offset.getOffset() - 1] == 0) {
                return Boolean.valueOf(false);
            } else {
                return Boolean.valueOf(true);
            }
        } else if (bizType.equals(DataTypeName.Datetime.name())) {
            // A Datetime is stored as epoch milliseconds in the Long encoding, mirroring toBytes.
            long mills = BytesConvertor.bytes2Long(bytes, offset);
            return new Date(mills);
        }
        throw new UnsupportedOperationException(String.format(
                "Unsupported biz type '%s' of field named '%s'!", bizType,
                metadata.getName()));
    }

    /**
     * Null in gives null out; the caller records a null as a zero length prefix with no bytes.
     */
    public byte[] convertTo(Object object) {
        if (object == null) {
            return null;
        }

        byte[] bytes;
        if (convertor != null) {
            // A registered convertor must return a byte[], or this cast throws ClassCastException.
            bytes = (byte[]) convertor.convertTo(object);
        } else {
            bytes = toBytes(object);
        }
        return bytes;
    }

    /**
     * Each cast must match the biz type; for example, a Long passed for an Integer field throws
     * ClassCastException.
     */
    protected byte[] toBytes(Object object) {
        String bizType = metadata.getBizType();
        if (bizType.equals(DataTypeName.String.name())) {
            try {
                return BytesConvertor.string2Bytes((String) object, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else if (bizType.equals(DataTypeName.Integer.name())) {
            return BytesConvertor.int2Bytes(((Integer) object).intValue());
        } else if (bizType.equals(DataTypeName.Long.name())) {
            return BytesConvertor.long2Bytes(((Long) object).longValue());
        } else if (bizType.equals(DataTypeName.Double.name())) {
            return BytesConvertor.double2Bytes(((Double) object).doubleValue());
        } else if (bizType.equals(DataTypeName.Boolean.name())) {
            byte[] bytes = new byte[1];
            Boolean b = (Boolean) object;
            // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
            bytes[0] = b.booleanValue() ? (byte) 1 : (byte) 0;
            return bytes;
        } else if (bizType.equals(DataTypeName.Datetime.name())) {
            Date date = (Date) object;
            return BytesConvertor.long2Bytes(date.getTime());
        }

        // Reached for biz types outside the six above, such as Array.
        throw new UnsupportedOperationException(String.format(
                "Unsupported biz type '%s' of field named '%s'!", bizType,
                metadata.getName()));
    }

    public int getIndex() {
        return index;
    }
}
