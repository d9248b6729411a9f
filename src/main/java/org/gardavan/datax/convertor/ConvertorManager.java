/*
 * Keeps a static registry of converter groups, loaded once from convertors.json on the classpath
 * when the class initializes. The file nests three levels of objects: group name, source name,
 * then target name mapped to a converter class name, and the parse methods walk those levels in
 * turn. getCovnertor resolves a group, source and target down to a class name and hands it to
 * ConvertorFactory, which returns a cached instance. Groups can be added or removed at runtime
 * through the same shared map.
 */
package org.gardavan.datax.convertor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.io.DefaultResourceLoader;
import org.gardavan.base.io.Resource;

public abstract class ConvertorManager {
    public final static String JSON_GROUP = "json";
    public final static String BYTES_GROUP = "bytes";
    protected static Map<String, ConvertorGroupMetadata> convertorGroupMap = new HashMap<String, ConvertorGroupMetadata>();

    static {
	loadConvertors();
    }

    @SuppressWarnings("deprecation")
    protected static void loadConvertors() {
	String filePath = "classpath:/org/gardavan/datax/convertor/convertors.json";

	Resource resource = new DefaultResourceLoader().getResource(filePath);
	JsonParser parser = new JsonParser();
	// A read failure only prints the stack trace, leaving the registry empty or partly filled; a
	// non-object root makes the cast throw ClassCastException.
	try (InputStreamReader reader = new InputStreamReader(resource.getInputStream())) {
	    JsonElement jsonElement = parser.parse(reader);
	    parseConvertorGroups((JsonObject) jsonElement);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    protected static void parseConvertorGroups(JsonObject convertorsJo) {
	Entry<String, JsonElement> entry;
	JsonElement jo;
	for (Iterator<Entry<String, JsonElement>> it = convertorsJo.entrySet().iterator(); it
		.hasNext();) {
	    entry = it.next();
	    // Each group replaces any group already stored under its name; each group value must be a
	    // JSON object.
	    ConvertorGroupMetadata groupMetadata = new ConvertorGroupMetadata(entry.getKey());
	    convertorGroupMap.put(entry.getKey(), groupMetadata);
	    jo = entry.getValue();
	    parseConvertors((JsonObject) jo, groupMetadata);
	}
    }

    protected static void parseConvertors(JsonObject convertorsJo, ConvertorGroupMetadata groupMetadata) {
	Entry<String, JsonElement> entry;
	JsonElement jo;
	for (Iterator<Entry<String, JsonElement>> it = convertorsJo.entrySet().iterator(); it
		.hasNext();) {
	    entry = it.next();
	    ConvertorMetadata convertorMetadata = new ConvertorMetadata(entry.getKey());
	    groupMetadata.addConvertorMetadata(convertorMetadata);
	    jo = entry.getValue();
	    parseConvertor((JsonObject) jo, convertorMetadata);
	}
    }

    protected static void parseConvertor(JsonObject convertorsJo, ConvertorMetadata convertorMetadata) {
	Entry<String, JsonElement> entry;
	for (Iterator<Entry<String, JsonElement>> it = convertorsJo.entrySet().iterator(); it
		.hasNext();) {
	    entry = it.next();
	    // Each value must be a JSON primitive readable as a non-empty string, e.g. {"b": "C"} maps
	    // target b to class C.
	    convertorMetadata.putConvertor(entry.getKey(), entry.getValue().getAsString());
	}
    }

    /**
     * Keeps an existing group of that name; the object overload below replaces it.
     */
    public static void addConvertorGroup(String groupName) {
	Validate.notEmpty(groupName, "groupName is empty!");
	ConvertorGroupMetadata groupMetadata = convertorGroupMap.get(groupName);
	if (groupMetadata == null) {
	    groupMetadata = new ConvertorGroupMetadata(groupName);
	    convertorGroupMap.put(groupName, groupMetadata);
	}
    }

    public static void addConvertorGroup(ConvertorGroupMetadata groupMetadata) {
	Validate.notNull(groupMetadata, "groupMetadata is null!");
	convertorGroupMap.put(groupMetadata.getName(), groupMetadata);
    }

    public static ConvertorGroupMetadata removeConvertorGroup(String groupName, String sourceName) {
	Validate.notEmpty(groupName, "groupName is empty!");
	return convertorGroupMap.remove(groupName);
    }

    public static ConvertorGroupMetadata getConvertorGroup(String groupName) {
	Validate.notEmpty(groupName, "groupName is empty!");
	return convertorGroupMap.get(groupName);
    }

    public static Map<String, ConvertorGroupMetadata> getConvertorGroupMap() {
	return convertorGroupMap;
    }

    /**
     * Returns null when the group, source or target is unknown, but an empty or null source or
     * target name throws from Validate first. For group json, source a and target b with entry C,
     * it returns the cached C instance.
     */
    public static Convertor getCovnertor(String groupName, String sourceName, String targetName)
	    throws IllegalAccessException, InstantiationException, ClassNotFoundException {
	ConvertorGroupMetadata convertorGroupMetadata = convertorGroupMap.get(groupName);
	if (convertorGroupMetadata == null) {
	    return null;
	}
	ConvertorMetadata convertorMetadata = convertorGroupMetadata.getConvertorMetadata(sourceName);
	if (convertorMetadata == null) {
	    return null;
	}
	String clazzName = convertorMetadata.getConvertor(targetName);
	if (clazzName == null) {
	    return null;
	}
	return ConvertorFactory.createConvertor(clazzName);
    }
}
