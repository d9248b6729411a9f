/*
 * Builds a name-to-schema index by scanning a directory tree once, during construction. Each file
 * whose absolute path matches the regex is wrapped in a LazySerializationSchema, so the scan reads
 * no schema contents. A schema file is parsed only on the first getSerializationSchema call for
 * its name.
 */
package org.gardavan.datax.serialization;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

public class SerializationSchemaCacher {
    protected String dirPath;

    protected String fileNamePattern;

    protected Map<String, LazySerializationSchema> schemaMap = new HashMap<String, LazySerializationSchema>();

    public SerializationSchemaCacher(String dirPath, String fileNamePattern) {
        Validate.notEmpty(dirPath, "dirPath is empty!");
        Validate.notEmpty(fileNamePattern, "fileNamePattern is empty!");
        this.dirPath = dirPath;
        this.fileNamePattern = fileNamePattern;
        // The scan runs only here, so files added to the directory afterwards are never picked up.
        loadSchemas();
    }

    protected void loadSchemas() {
        File dir = new File(dirPath);
        Pattern fileNamePattern = Pattern.compile(this.fileNamePattern);
        loadFromDir(dir, fileNamePattern);
    }

    protected void loadFromDir(File dir, Pattern fileNamePattern) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable path or for a plain file, so an
        // absent dirPath yields an empty cache instead of an error.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                loadFromDir(files[i], fileNamePattern);
            } else if (files[i].isFile()) {
                Matcher matcher = fileNamePattern.matcher(files[i]
                        .getAbsolutePath());
                // find matches anywhere in the absolute path, so a pattern such as "\\.json$" only
                // has to match the end of it.
                if (matcher != null && matcher.find()) {
                    LazySerializationSchema schema = new LazySerializationSchema(
                            files[i]);
                    // Keys are base names without extension, so two matching files with the same
                    // base name in different folders collide, and the one listed later replaces
                    // the earlier one.
                    schemaMap.put(schema.getName(), schema);
                }
            }
        }
    }

    public SerializationSchema getSerializationSchema(String name) {
        LazySerializationSchema lazySchema = schemaMap.get(name);
        if (lazySchema == null) {
            // An unknown name gives null; a known name whose file fails to load still throws from
            // checkAndLoad.
            return null;
        }

        return lazySchema.getSerializationSchema();
    }
}
