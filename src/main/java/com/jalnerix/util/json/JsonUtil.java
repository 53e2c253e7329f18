/*
 * Wraps one shared, statically configured Jackson ObjectMapper that converts between JSON text and
 * maps, lists and objects. Checked write and parse failures become RuntimeException.
 * initJsonObject builds nested maps and lists from bracketed parameter names one key at a time, so
 * repeated calls on the same map merge into a single structure.
 */
package com.jalnerix.util.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON工具，日期格式为yyyy-MM-dd HH:mm:ss
 */
public class JsonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// The date format and time zone apply to Date values when writing and reading. Unknown
		// properties are ignored instead of failing json2Object.
		MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		MAPPER.setTimeZone(TimeZone.getDefault());
		MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// 键可不加引号，如NLevelLinkageController的other：a:"1",b:"2"
		MAPPER.enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES.mappedFeature());
	}

	public static String formatObject(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String formatJSONObject(Map<?, ?> map) {
		return formatObject(map);
	}

	public static String formatJSONArray(List<?> list) {
		return formatObject(list);
	}

	public static Map<String, Object> json2Map(String json) {
		try {
			// LinkedHashMap keeps the JSON key order in the result.
			return MAPPER.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {});
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T json2Object(String json, Class<T> requiredType) {
		try {
			return MAPPER.readValue(json, requiredType);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> List<T> json2List(String json, Class<T> requiredType) {
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, requiredType));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 按括号形式的键生成嵌套对象：a[b][c]为嵌套Map，a[0][b]为Map的列表，a[]为值的列表
	 * @param map 目标对象
	 * @param key 参数名
	 * @param value 参数值
	 */
	@SuppressWarnings("unchecked")
	public static void initJsonObject(Map<String, Object> map, String key, String value) {
		// Splits the key into its base name and bracket contents, e.g. a[0][b] gives a, 0, b, and
		// a[] gives a and an empty name.
		List<String> names = new ArrayList<>();
		int start = key.indexOf('[');
		names.add(start < 0 ? key : key.substring(0, start));
		while (start >= 0) {
			int end = key.indexOf(']', start);
			names.add(key.substring(start + 1, end));
			start = key.indexOf('[', end);
		}
		Object container = map;
		for (int i = 0; i < names.size(); i++) {
			boolean last = i == names.size() - 1;
			Object child = value;
			if (!last) {
				// The next name decides the container type: digits create a list, and so does an
				// empty name, because allMatch is true for it. Anything else creates a map.
				child = isIndex(names.get(i + 1)) ? new ArrayList<Object>() : new LinkedHashMap<String, Object>();
			}
			String name = names.get(i);
			if (container instanceof Map) {
				Map<String, Object> parent = (Map<String, Object>) container;
				// Existing containers are reused, so a[b]=1 and then a[c]=2 land in one nested
				// map. The last name always overwrites.
				if (last || !parent.containsKey(name)) {
					parent.put(name, child);
				}
				container = parent.get(name);
			} else if (name.isEmpty()) {
				((List<Object>) container).add(child);
				// An empty name appends a new element on each call, so a[]=x and then a[]=y give a
				// list of two values.
				container = child;
			} else {
				List<Object> parent = (List<Object>) container;
				int index = Integer.parseInt(name);
				// Pads with nulls up to the index, e.g. index 2 on an empty list adds three nulls
				// before setting position 2.
				while (parent.size() <= index) {
					parent.add(null);
				}
				if (last || parent.get(index) == null) {
					parent.set(index, child);
				}
				container = parent.get(index);
			}
		}
	}

	private static boolean isIndex(String name) {
		return name.chars().allMatch(Character::isDigit);
	}
}
