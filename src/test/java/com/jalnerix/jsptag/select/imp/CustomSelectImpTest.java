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
		addCustom("I7two", "enum_no|LIKE|I7%##enum_type|=|^kind", "");
		addCustom("I7none", null, "x");
		addEnum("I7P", "0", "00", "1");
		addEnum("I7C1", "I7P", "I7a", "2");
		addEnum("I7C2", "I7P", "I7a", "1");
		addEnum("I7D", "I7P", "I7b", "3");
	}

	@After
	public void clean() {
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'I7%'");
		defaultJdbcTemplate.update("DELETE FROM sys_select_custom WHERE custom_no LIKE 'I7%'");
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
		assertEquals(Arrays.asList("I7C2", "I7C1"), column(select.queryList(para("custom_no", "I7two", "kind", "I7a")), "no"));
		assertEquals(Arrays.asList("I7D"), column(select.queryList(para("custom_no", "I7two", "kind", "I7b")), "no"));
	}

	@Test
	public void noRuleFiltersByParentOnlyAndPrefixes() {
		List<Map<String, Object>> rows = select.queryList(para("custom_no", "I7none", "up_no", "I7P"));
		assertEquals(Arrays.asList("I7C2", "I7C1", "I7D"), column(rows, "no"));
		assertEquals(Arrays.asList("I7P", "I7P", "I7P"), column(rows, "up"));
		rows = select.replacePrefix(para("custom_no", "I7none", "up_no", "I7P"));
		assertEquals(Arrays.asList("xI7C2", "xI7C1", "xI7D"), column(rows, "no"));
		assertEquals("xI7P", rows.get(0).get("up"));
	}
}
