/*
 * Converts between flat maps with dot-separated keys and nested JSON. map2Json first nests the
 * keys into child maps with wrapMap, then turns the result into a JSON element and pretty-prints
 * it. json2Map parses JSON into a map and flattens nested maps back into dotted keys with
 * unwrapMap. originalMaptoJson serialises a map as it is, without any nesting.
 */
package org.gardavan.datax.translator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import org.gardavan.datax.util.json.JsonConvertor;

public abstract class Map2JsonUtils {
	protected static Gson gson = new GsonBuilder().setPrettyPrinting().create();

	public static String originalMaptoJson(Map dataMap) {
		return gson.toJson(dataMap, Map.class);
	}

	public static String map2Json(Map<String, Object> dataMap) {
		Map<String, Object> wrapperdMap = wrapMap(dataMap);
		JsonElement je = JsonConvertor.toJson(wrapperdMap);
		return gson.toJson(je);
	}

	protected static Map<String, Object> wrapMap(Map<String, Object> dataMap) {
		Map<String, Object> wrappedMap = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			// Keys are split on literal dots. "a.b.c" goes into nested maps a then b with the
			// value under c, while a dot-free key such as "x" is copied to the top level
			// unchanged.
			String[] segs = entry.getKey().split("\\.");
			if (segs.length > 1) {
				wrapMap(segs, wrappedMap, entry.getValue());
			} else {
				wrappedMap.put(entry.getKey(), entry.getValue());
			}
		}
		return wrappedMap;
	}

	protected static void wrapMap(String[] segments,
			Map<String, Object> wrappedMap, Object value) {
		Map<String, Object> map = wrappedMap;
		for (int i = 0; i < segments.length - 1; i++) {
			// Missing intermediate maps are created, so "a.b" and "a.c" end up as two entries
			// under one child map a.
			@SuppressWarnings("unchecked")
			Map<String, Object> childMap = (Map<String, Object>) map
					.get(segments[i]);
			if (childMap == null) {
				childMap = new HashMap<String, Object>();
				map.put(segments[i], childMap);
			}
			map = childMap;
		}
		map.put(segments[segments.length - 1], value);
	}

	public static Map<String, Object> json2Map(String json) {
		@SuppressWarnings("unchecked")
		Map<String, Object> dataMap = (Map<String, Object>) JsonConvertor
				.fromJson(json);
		Map<String, Object> unwrappedMap = new HashMap<String, Object>();
		return unwrapMap(unwrappedMap, dataMap, null);
	}

	@SuppressWarnings("unchecked")
	protected static Map<String, Object> unwrapMap(
			Map<String, Object> unwrappedMap, Map<String, Object> dataMap,
			String prefix) {
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			if (entry.getValue() instanceof Map) {
				String childPrefix;
				// At the top level the prefix is null, so the key alone becomes the prefix. Deeper
				// levels join with a dot, so {a:{b:{c:1}}} flattens to the key "a.b.c" with value
				// 1.
				if (prefix == null) {
					childPrefix = entry.getKey();
				} else {
					childPrefix = String.format("%s.%s", prefix, entry.getKey());
				}
				unwrapMap(unwrappedMap, (Map<String, Object>) entry.getValue(),
						childPrefix);
			} else {
				String key = entry.getKey();
				if (prefix != null) {
					key = String.format("%s.%s", prefix, key);
				}
				// Any value that is not a Map, lists included, is stored under its full dotted
				// key.
				unwrappedMap.put(key, entry.getValue());
			}
		}
		return unwrappedMap;
	}
}
