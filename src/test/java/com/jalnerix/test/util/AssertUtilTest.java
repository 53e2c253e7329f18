/*
 * Pins down AssertUtil comparisons: lists match in any order, including lists nested in maps;
 * duplicate counts must agree; and values must share a type, so Integer 1 differs from Long 1.
 */
package com.jalnerix.test.util;

import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * Map、List比较：List不论顺序，值类型须一致
 */
public class AssertUtilTest {

	@Test
	public void listOrderIsFreeButValueTypesMustMatch() {
		Map<String, Object> a = Collections.singletonMap("no", "AUA");
		Map<String, Object> b = Collections.singletonMap("list", Arrays.asList(1, 2));
		// a and b appear once in each list, so only the order differs.
		AssertUtil.assertList(Arrays.asList(a, b), Arrays.asList(b, a));
		assertThrows(AssertionError.class, () -> AssertUtil.assertMap(Collections.singletonMap("n", 1), Collections.singletonMap("n", 1L)));
		assertThrows(AssertionError.class, () -> AssertUtil.assertList(Arrays.asList(a), Arrays.asList(b)));
		// 重复元素的个数须一致；Map中的List同样不论顺序
		assertThrows(AssertionError.class, () -> AssertUtil.assertList(Arrays.asList(a, a, b), Arrays.asList(a, b, b)));
		AssertUtil.assertMap(Collections.singletonMap("list", Arrays.asList(1, 2)), Collections.singletonMap("list", Arrays.asList(2, 1)));
	}
}
