/*
 * Loads a record schema by parsing the whole file into a Gson tree and binding its fields array to
 * a list of field metadata. It then numbers the fields and indexes them by name. A single shared
 * Gson, which handles DataTypeName through DataTypeNameAdapter, serves both this reading and
 * flatSchema's writing, so a dataType written out reads back the same way.
 */
package org.gardavan.datax.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.datax.util.json.DataTypeNameAdapter;
import org.gardavan.util.io.PathUtils;

/**
 * The fields of one record type, read from a UTF-8 JSON file of the form
 * {"fields":[{"name":…,"bizType":…,"dataType":…,"dataFormat":…}]}. The schema is named after the
 * file name without extension, and each field's index is its position in the list.
 */
public class SerializationSchema {
    private static final String FIELDS = "fields";

    /**
     * The constructor and flatSchema share this instance, so dataType goes through one adapter in
     * both directions. Pretty printing only shapes the file that flatSchema writes.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(DataTypeName.class, new DataTypeNameAdapter()).create();

    protected String name;

    protected List<FieldSerializationMetadata> metadataList;

    /**
     * Filled once in the constructor from metadataList. If two fields share a name, only the later
     * one stays here, while the list keeps both with their own indexes. Later edits to the list do
     * not reach this map.
     */
    protected Map<String, FieldSerializationMetadata> metadataMap = new HashMap<String, FieldSerializationMetadata>();

    public SerializationSchema(String fileName) throws IOException {
        Validate.notEmpty(fileName, "fileName is empty!");
        // Only the last path element is used, so the directory holding the file never affects the
        // schema name.
        this.name = PathUtils.getFileNameWithoutExtension(new File(fileName).getName());
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(Paths.get(fileName), StandardCharsets.UTF_8)) {
            // If the top-level JSON value is not an object, getAsJsonObject throws
            // IllegalStateException. Try-with-resources closes the reader either way.
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // When the file has no fields key, root.get yields null, Gson turns that into a null list,
        // and the check below reports it.
        metadataList = gson.fromJson(root.get(FIELDS),
                new TypeToken<List<FieldSerializationMetadata>>() {
                }.getType());
        Validate.notNull(metadataList, "No '%s' in schema file '%s'!", FIELDS, fileName);
        for (int i = 0; i < metadataList.size(); i++) {
            FieldSerializationMetadata metadata = metadataList.get(i);
            // index is transient, so Gson neither reads nor writes it; it comes only from list
            // position here, e.g. the third field in the file gets 2.
            metadata.index = i;
            metadataMap.put(metadata.getName(), metadata);
        }
    }

    public String getName() {
        return name;
    }

    public List<FieldSerializationMetadata> getMetadataList() {
        return metadataList;
    }

    public Map<String, FieldSerializationMetadata> getMetadataMap() {
        return metadataMap;
    }

    public FieldSerializationMetadata getFieldSerializationMetadata(String field) {
        return metadataMap.get(field);
    }

    /**
     * Writes the schema to fileName in the form the constructor reads.
     */
    public void flatSchema(String fileName) throws IOException {
        Validate.notEmpty(fileName, "fileName is empty!");
        JsonObject root = new JsonObject();
        // Only the list is written, and the transient index is left out; reading the file back
        // through the constructor renumbers the fields from their order.
        root.add(FIELDS, gson.toJsonTree(metadataList));
        try (Writer writer = Files.newBufferedWriter(Paths.get(fileName), StandardCharsets.UTF_8)) {
            gson.toJson(root, writer);
        }
    }
}
