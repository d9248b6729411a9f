/*
 * Builds a nested JSON object from a flat data map using field mapping metadata. Each metadata
 * entry becomes a HierarchicalFieldMapper. toJsonElement asks each mapper for a value and places
 * it at that mapper's hierarchy path, creating intermediate objects as needed, and toJson
 * pretty-prints the result.
 */
package org.gardavan.datax.translator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.gardavan.datax.mapper.FieldMappingMetadata;
import org.gardavan.datax.mapper.HierarchicalFieldMapper;
import org.gardavan.datax.util.json.JsonConvertor;

public class Map2JsonTranslator {

	protected List<HierarchicalFieldMapper> fieldMappers;

	public Map2JsonTranslator(List<FieldMappingMetadata> mappingMetadatas) {
		// A null or empty metadata list fails here with an exception, so a built translator always
		// holds at least one mapper.
		Validate.notEmpty(mappingMetadatas, "mappingMetadatas is empty!");
		fieldMappers = new ArrayList<HierarchicalFieldMapper>(
				mappingMetadatas.size());
		for (FieldMappingMetadata mappingMetadata : mappingMetadatas) {
			fieldMappers.add(new HierarchicalFieldMapper(mappingMetadata));
		}
	}

	public JsonElement toJsonElement(Map<String, Object> dataMap) {
		JsonObject jo = new JsonObject();
		for (HierarchicalFieldMapper fieldMapper : fieldMappers) {
			Object value = fieldMapper.mapping(dataMap);
			// Null mapped values are skipped, so the key is absent from the output rather than
			// written as JSON null.
			if (value == null) {
				continue;
			}
			toJsonElement(fieldMapper.getHierarchies(), jo, value);
		}
		return jo;
	}

	protected void toJsonElement(String[] hierarchies, JsonObject parent,
			Object value) {
		// Walks every path segment except the last. For the path [a, b, c] it creates or reuses
		// objects a and a.b and puts the value under c. A later mapper with the same prefix reuses
		// those objects.
		for (int i = 0; i < hierarchies.length - 1; i++) {
			JsonObject jsonObject = (JsonObject) parent.get(hierarchies[i]);
			if (jsonObject == null) {
				jsonObject = new JsonObject();
				parent.add(hierarchies[i], jsonObject);
			}
			parent = jsonObject;
		}
		parent.add(hierarchies[hierarchies.length - 1],
				JsonConvertor.toJson(value));
	}

	public String toJson(Map<String, Object> dataMap) {
		// HTML escaping is off, so characters such as < and & stay literal in the output.
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
				.create();
		return gson.toJson(toJsonElement(dataMap));
	}
}
