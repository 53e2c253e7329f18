/*
 * Fixes the conversion rules shared by request parsing and date handling: bracketed parameter
 * names round-trip to nested JSON, bracket keys build nested maps and lists, and date strings are
 * checked strictly.
 */
package com.jalnerix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnerix.test.mock.MockHttpRequest;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.web.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * 请求参数与日期的转换规则
 */
public class RequestRulesTest {

	@Test
	public void bracketKeysAreTheReverseOfMockHttpRequest() {
		String json = "{\"name\":\"a\",\"checkbox\":[{\"database_no\":\"d1\"},{\"database_no\":\"d2\"}],"
				+ "\"queryTerms\":{\"enum\":{\"code\":\"c\"}},\"ids\":[\"1\",\"2\"]}";
		Map<String, Object> param = JsonUtil.json2Map(json);
		// MockHttpRequest flattens the map into bracket-named parameters; parsing them back must
		// give an equal map, including lists of maps and plain string lists.
		Map<String, Object> parsed = RequestUtil.getRequestValue(MockHttpRequest.initRequest(param).getParameterMap());
		assertEquals(param, parsed);
	}

	@Test
	public void initJsonObjectBuildsNestedMaps() {
		Map<String, Object> map = new HashMap<>();
		JsonUtil.initJsonObject(map, "queryTerms[a][b]", "1");
		JsonUtil.initJsonObject(map, "queryTerms[a][c]", "2");
		// A numeric bracket builds a list, and index 1 leaves a null at index 0.
		JsonUtil.initJsonObject(map, "queryTerms[list][1][x]", "3");
		assertEquals("{\"queryTerms\":{\"a\":{\"b\":\"1\",\"c\":\"2\"},\"list\":[null,{\"x\":\"3\"}]}}", JsonUtil.formatObject(map));
	}

	@Test
	public void datesAreParsedStrictly() {
		assertEquals("2024-02-29 13:05:00", DateUtil.date2String(DateUtil.string2Date("2024-02-29 13:05:00"), "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2024-02-29", DateUtil.date2String(DateUtil.string2Date("2024-02-29")));
		assertTrue(DateUtil.isValidDate("2024-02-29"));
		// 2023 is not a leap year, so 29 February is rejected rather than rolled over into March.
		assertFalse(DateUtil.isValidDate("2023-02-29"));
		assertFalse(DateUtil.isValidDate("20240229"));
		// Unparseable text gives null instead of an exception.
		assertNull(DateUtil.string2Date("abc"));
	}
}
