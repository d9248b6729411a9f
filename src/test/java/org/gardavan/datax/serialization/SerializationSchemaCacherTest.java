/*
 * Tests schema files found under a directory and the conversion of one record among JSON, a flat
 * Object array, bytes and a flat map. Schemas are matched by a file-name pattern, found in
 * subfolders, and looked up by file name without its extension. The array holds the schema name
 * first and then the field values in schema order. The other tests cover writing a flat copy of a
 * schema and reading it back, equality of lazy schemas, Datetime fields in JSON, and a null data
 * type passing through the adapter.
 */
package org.gardavan.datax.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.gardavan.base.biztypes.IpAddress;
import org.gardavan.datax.serialization.array.Schema2BytesConvertor;
import org.gardavan.datax.serialization.array.Schema2JsonConvertor;
import org.gardavan.datax.serialization.array.Schema2MapConvertor;
import org.gardavan.datax.util.json.DataTypeNameAdapter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SerializationSchemaCacherTest {
    /**
     * Single quotes are swapped for double quotes before use. Dotted names mark nested JSON
     * objects. Each field has a business type and a stored data type: born, for example, is a
     * Datetime kept as a String in yyyy-MM-dd.
     */
    private static final String FIELDS = "{'fields':["
            + "{'name':'id','bizType':'Integer','dataType':'Integer'},"
            + "{'name':'profile.name','bizType':'String','dataType':'String'},"
            + "{'name':'profile.home.city','bizType':'String','dataType':'String'},"
            + "{'name':'active','bizType':'Boolean','dataType':'Boolean'},"
            + "{'name':'born','bizType':'Datetime','dataType':'String','dataFormat':'yyyy-MM-dd'},"
            + "{'name':'ip','bizType':'IpAddress','dataType':'String'},"
            + "{'name':'mac','bizType':'MacAddress','dataType':'Long'},"
            + "{'name':'seen','bizType':'Datetime','dataType':'Long'}]}";

    /**
     * Fills every field in FIELDS. seen is 86400000 ms, one day after the epoch.
     */
    private static final String RECORD = "{'id':7,'profile':{'name':'ann','home':{'city':'Oslo'}},"
            + "'active':true,'born':'2001-02-03','ip':'2001:db8::1','mac':112394521950,'seen':86400000}";

    @TempDir
    Path dir;

    @Test
    public void recordsRoundTripThroughBytesJsonAndMap() throws Exception {
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("sub/person.json"), FIELDS.replace('\'', '"'));
        Files.writeString(dir.resolve("notes.txt"), "not a schema");
        SerializationSchemaCacher cacher = new SerializationSchemaCacher(dir.toString(), "\\.json$");
        // notes.txt does not match \.json$, so there is no schema named notes.
        assertNull(cacher.getSerializationSchema("notes"));
        SerializationSchema schema = cacher.getSerializationSchema("person");

        JsonObject json = JsonParser.parseString(RECORD.replace('\'', '"')).getAsJsonObject();
        Schema2JsonConvertor jsonConvertor = new Schema2JsonConvertor(schema);
        Object[] record = jsonConvertor.convertFrom(json);
        // Element 0 is the schema name, followed by id, name, city, active and born in field
        // order. born's String has been parsed into a Date.
        assertEquals(Arrays.asList("person", 7, "ann", "Oslo", true,
                new SimpleDateFormat("yyyy-MM-dd").parse("2001-02-03")),
                Arrays.asList(record).subList(0, 6));
        // ip becomes an IpAddress, and its abbreviated form equals the input text.
        assertEquals("2001:db8::1", ((IpAddress) record[6]).toAbbreviationFormat());
        // seen, a Datetime stored as a Long, becomes a Date at index 8, since index 7 holds mac.
        assertEquals(new Date(86400000), record[8]);
        // Converting back gives JSON equal to the input, with nested objects rebuilt from the
        // dotted names.
        assertEquals(json, jsonConvertor.convertTo(record));

        Schema2BytesConvertor bytesConvertor = new Schema2BytesConvertor(schema);
        byte[] bytes = bytesConvertor.convertTo(record);
        Object[] fromBytes = bytesConvertor.convertFrom(bytes);
        assertEquals(json, jsonConvertor.convertTo(fromBytes));
        // Bytes one short of a full record are refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> bytesConvertor.convertFrom(Arrays.copyOf(bytes, bytes.length - 1)));

        Schema2MapConvertor mapConvertor = new Schema2MapConvertor(schema);
        Map<String, Object> map = mapConvertor.convertTo(fromBytes);
        // Map keys are the full dotted field names.
        assertEquals("Oslo", map.get("profile.home.city"));
        assertEquals(json, jsonConvertor.convertTo(mapConvertor.convertFrom(map)));

        // unset fields are written as zero lengths, read back as null and left out of JSON
        Object[] sparse = jsonConvertor.convertFrom(JsonParser.parseString("{\"active\":false}")
                .getAsJsonObject());
        // Every field except active is null in this record.
        Object[] sparseBack = bytesConvertor.convertFrom(bytesConvertor.convertTo(sparse));
        assertEquals(Arrays.asList(sparse), Arrays.asList(sparseBack));
        assertEquals("{\"active\":false}", jsonConvertor.convertTo(sparseBack).toString());
    }

    @Test
    public void flatSchemaIsReadBack() throws Exception {
        File file = dir.resolve("person.json").toFile();
        Files.writeString(file.toPath(), FIELDS.replace('\'', '"'));
        String copy = dir.resolve("copy.json").toString();
        // The flat copy is written to the given path. When it is read back, the schema takes its
        // name from that file, "copy".
        new LazySerializationSchema(file).flatSchema(copy);
        SerializationSchema read = new SerializationSchema(copy);
        assertEquals("copy", read.getName());
        FieldSerializationMetadata born = read.getFieldSerializationMetadata("born");
        // born is the fifth field, so its zero-based field index is 4, one less than its slot in
        // the record array.
        assertEquals(4, born.getIndex());
        assertEquals("Datetime String yyyy-MM-dd", born.getBizType() + " "
                + born.getDataType() + " " + born.getDataFormat());
        // All 8 fields survive the copy.
        assertEquals(8, read.getMetadataList().size());
    }

    @Test
    public void lazySchemasAreEqualByName() {
        LazySerializationSchema schema = new LazySerializationSchema(dir.resolve("person.json").toFile());
        assertEquals(schema, schema);
        Set<LazySerializationSchema> set = new HashSet<LazySerializationSchema>();
        set.add(schema);
        // A second instance for the same file is found in the set, so equals and hashCode agree
        // for the two.
        assertTrue(set.contains(new LazySerializationSchema(dir.resolve("person.json").toFile())));
        assertTrue(set.remove(schema));
    }

    @Test
    public void datetimeJsonFieldsAndNullTypesReadBack() throws Exception {
        Path file = dir.resolve("event.json");
        Files.writeString(file, "{\"fields\":[{\"name\":\"at\",\"bizType\":\"Datetime\","
                + "\"dataType\":\"Datetime\",\"dataFormat\":\"yyyy-MM-dd\"}]}");
        Schema2JsonConvertor convertor = new Schema2JsonConvertor(new SerializationSchema(file.toString()));
        JsonObject json = JsonParser.parseString("{\"at\":\"2001-02-03\"}").getAsJsonObject();
        Object[] record = convertor.convertFrom(json);
        // The value is at index 1 because index 0 holds the schema name.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2001-02-03"), record[1]);
        // The Date is written back in the same yyyy-MM-dd format.
        assertEquals(json, convertor.convertTo(record));

        DataTypeNameAdapter adapter = new DataTypeNameAdapter();
        // A null data type survives a round trip through the adapter.
        assertNull(adapter.fromJson(adapter.toJson(null)));
    }
}
