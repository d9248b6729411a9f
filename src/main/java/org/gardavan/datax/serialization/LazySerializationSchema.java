/*
 * Wraps a schema file so its SerializationSchema is parsed only when something first asks for it.
 * The constructor records just the name (the file name without its extension) and the absolute
 * path. Every accessor except getName calls checkAndLoad first, which builds the schema once and
 * keeps it for later calls. Identity rests on the name alone, so hashCode and equals treat
 * same-named files in different folders as equal.
 */
package org.gardavan.datax.serialization;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.util.io.PathUtils;

public class LazySerializationSchema {
    protected String name;

    protected String fileName;

    protected SerializationSchema serializationSchema;

    public LazySerializationSchema(File file) {
        Validate.notNull(file, "file is null!");
        this.name = PathUtils.getFileNameWithoutExtension(file.getName());
        this.fileName = file.getAbsolutePath();
    }

    public void flatSchema(String fileName) throws IOException {
        checkAndLoad();
        serializationSchema.flatSchema(fileName);
    }

    /**
     * Synchronized so that concurrent first calls build a single SerializationSchema. A load
     * failure surfaces as IllegalStateException; because the field stays null, the next call tries
     * to read the file again.
     */
    protected synchronized void checkAndLoad() {
        if (serializationSchema == null) {
            try {
                serializationSchema = new SerializationSchema(fileName);
            } catch (IOException e) {
                throw new IllegalStateException("load schema failed!", e);
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<FieldSerializationMetadata> getMetadataList() {
        checkAndLoad();
        return serializationSchema.getMetadataList();
    }

    public Map<String, FieldSerializationMetadata> getMetadataMap() {
        checkAndLoad();
        return serializationSchema.getMetadataMap();
    }

    public FieldSerializationMetadata getFieldSerializationMetadata(
            String field) {
        checkAndLoad();
        return serializationSchema.getFieldSerializationMetadata(field);
    }

    public SerializationSchema getSerializationSchema() {
        checkAndLoad();
        return serializationSchema;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two lazy schemas are equal when their names are, matching hashCode.
        if (!(obj instanceof LazySerializationSchema)) {
            return false;
        }

        LazySerializationSchema schema = (LazySerializationSchema) obj;
        return name.equals(schema.name);
    }
}
