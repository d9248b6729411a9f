/*
 * Encodes a schema's value array as one length-prefixed binary record and decodes it back. The
 * record starts with its total length as an int. Then, in schema metadata order, each field
 * contributes a length int followed by its bytes; a null field has length 0 and no bytes. One
 * Field2BytesConvertor per field encodes the values, while this class writes and reads the
 * prefixes.
 */
package org.gardavan.datax.serialization.array;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.convertor.Convertor;
import org.gardavan.datax.serialization.FieldSerializationMetadata;
import org.gardavan.datax.serialization.SerializationSchema;
import org.gardavan.lang.util.BytesConvertor;
import org.gardavan.lang.util.BytesOffset;

public class Schema2BytesConvertor implements Convertor<Object[], byte[]> {
    protected SerializationSchema schema;

    protected List<Field2BytesConvertor> fieldConvertors = new LinkedList<Field2BytesConvertor>();

    public Schema2BytesConvertor(SerializationSchema schema) {
        Validate.notNull(schema, "schema is null!");
        this.schema = schema;

        for (FieldSerializationMetadata metadata : schema.getMetadataList()) {
            fieldConvertors.add(new Field2BytesConvertor(metadata));
        }
    }

    @Override
    public Object[] convertFrom(byte[] bytes) {
        BytesOffset offset = new BytesOffset();

        // The first int must equal the array length, which rejects truncated or padded input
        // before any field is read.
        int length = BytesConvertor.bytes2Int(bytes, offset);
        if (length != bytes.length) {
            throw new IllegalArgumentException("Invalid data format!");
        }

        // Slot 0 is filled from the schema name, not from the bytes.
        Object[] objects = new Object[fieldConvertors.size() + 1];
        objects[0] = schema.getName();
        int i = 1;
        for (Field2BytesConvertor convertor : fieldConvertors) {
            length = BytesConvertor.bytes2Int(bytes, offset);
            // A zero length becomes null, so any field whose encoding is empty, not just a null
            // one, reads back as null.
            if (length > 0) {
                objects[i++] = convertor.convertFrom(bytes, offset, length);
            } else {
                objects[i++] = null;
            }
        }

        return objects;
    }

    @Override
    public byte[] convertTo(Object[] objects) {
        Validate.notEmpty(objects, "object is empty!");
        List<byte[]> byteList = new LinkedList<byte[]>();
        int bytesLength = objects.length * 4 + 4;// header: 4, lengthHeader: 4 *
                                                 // objects.length for each
                                                 // field
        byte[] bytes;
        for (Field2BytesConvertor convertor : fieldConvertors) {
            // Each field is read from its own metadata slot through getIndex, not from its
            // position in the list.
            bytes = convertor.convertTo(objects[convertor.getIndex()]);
            if (bytes != null) {
                // For example, objects of length 3 start bytesLength at 3 * 4 + 4 = 16; a 5-byte
                // encoding plus a null field bring it to 21, which is the size written into the
                // header.
                bytesLength += bytes.length;
            }
            byteList.add(bytes);
        }

        bytes = new byte[bytesLength];
        toBytes(byteList, bytes);
        return bytes;
    }

    protected void toBytes(List<byte[]> byteList, byte[] bytes) {
        int offset = 0;
        // The header holds the full array size, which convertFrom checks against the input length.
        BytesConvertor.int2Bytes(bytes.length, bytes, offset);
        offset += 4;

        for (byte[] data : byteList) {
            if (data != null) {
                BytesConvertor.int2Bytes(data.length, bytes, offset);
                offset += 4;

                System.arraycopy(data, 0, bytes, offset, data.length);
                offset += data.length;
            } else {
                // A null field gets only a zero prefix, and the reader turns that prefix back into
                // null.
                BytesConvertor.int2Bytes(0, bytes, offset);
                offset += 4;
            }
        }
    }

    public SerializationSchema getSchema() {
        return schema;
    }
}
