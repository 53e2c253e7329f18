/*
 * Tests the CustomSelect select service, which reads a sys_select_custom row to map sys_enum
 * columns and filter them. init adds two configurations, one with two rules and one with no rule
 * but a rep_prefix of x, plus four enum rows under parent CSP, each with its own enum_type and
 * enum_order. Results come back as maps keyed no and up, and the tests compare those columns in
 * order.
 */
package com.jalnerix.jsptag.select.imp;

import static org.junit.Assert.assertEquals;

import com.jalnerix.jsptag.select.ISelectService;
import com.jalnerix.test.TestHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 自定义下拉的过滤规则：两条规则、^取参数、无规则，及替换前缀
 */
public class CustomSelectImpTest extends TestHelper {

	@Autowired
	@Qualifier("CustomSelect")
	private ISelectService select;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	@Before
	public void init() {
		clean();
		// Rules are separated by ## and each is column|operator|value; a value starting with ^ is
		// read from the request parameter of that name, here kind.
		addCustom("CStwo", "enum_no|LIKE|CS%##enum_type|=|^kind", "");
		addCustom("CSnone", null, "x");
		addEnum("CSP", "0", "00", "1");
		addEnum("CSC1", "CSP", "CSa", "2");
		// CSC2 has a lower enum_order than CSC1, so it is listed first.
		addEnum("CSC2", "CSP", "CSa", "1");
		addEnum("CSD", "CSP", "CSb", "3");
	}

	@After
	public void clean() {
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'CS%'");
		defaultJdbcTemplate.update("DELETE FROM sys_select_custom WHERE custom_no LIKE 'CS%'");
	}

	private void addCustom(String no, String rule, String prefix) {
		defaultJdbcTemplate.update("INSERT INTO sys_select_custom (serno, custom_no, mapping_tab, mapping_no, mapping_code, "
				+ "mapping_name, mapping_parent, mapping_rule, mapping_order, rep_prefix) VALUES (?, ?, 'sys_enum', 'enum_no', "
				+ "'enum_code', 'enum_name', 'up_enum', ?, 'enum_order', ?)", no, no, rule, prefix);
	}

	private void addEnum(String no, String up, String type, String order) {
		defaultJdbcTemplate.update("INSERT INTO sys_enum (serno, enum_no, enum_code, enum_name, up_enum, enum_type, enum_order) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?)", no, no, no, no, up, type, order);
	}

	/**
	 * Builds a map from alternating key and value arguments, so it needs an even number of
	 * arguments.
	 */
	private Map<String, Object> para(String... keyValues) {
		Map<String, Object> para = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			para.put(keyValues[i], keyValues[i + 1]);
		}
		return para;
	}

	private static List<Object> column(List<Map<String, Object>> rows, String key) {
		return rows.stream().map(row -> row.get(key)).collect(Collectors.toList());
	}

	@Test
	public void twoRulesWithParameterValue() {
		// kind CSa keeps CSC2 and CSC1 in enum_order 1 then 2, while CSb keeps only CSD; CSP
		// matches CS% but has type 00, so neither query returns it.
		assertEquals(Arrays.asList("CSC2", "CSC1"), column(select.queryList(para("custom_no", "CStwo", "kind", "CSa")), "no"));
		assertEquals(Arrays.asList("CSD"), column(select.queryList(para("custom_no", "CStwo", "kind", "CSb")), "no"));
	}

	@Test
	public void noRuleFiltersByParentOnlyAndPrefixes() {
		// Without rules only up_no filters, which gives all three children in order 1, 2, 3.
		List<Map<String, Object>> rows = select.queryList(para("custom_no", "CSnone", "up_no", "CSP"));
		assertEquals(Arrays.asList("CSC2", "CSC1", "CSD"), column(rows, "no"));
		assertEquals(Arrays.asList("CSP", "CSP", "CSP"), column(rows, "up"));
		// replacePrefix puts x in front of both the no and the up values.
		rows = select.replacePrefix(para("custom_no", "CSnone", "up_no", "CSP"));
		assertEquals(Arrays.asList("xCSC2", "xCSC1", "xCSD"), column(rows, "no"));
		assertEquals("xCSP", rows.get(0).get("up"));
	}
}
