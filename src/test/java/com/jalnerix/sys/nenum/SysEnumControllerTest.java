/*
 * Exercises the enum management controller against the database: add, sub-enum form, list, view
 * and modify, delete with children, and seeding of default data. The add helper posts a complete
 * row and asserts success. The column helper reads one field straight from sys_enum, so each test
 * checks what was stored rather than what the controller returned. Keys start with ZT so the
 * cleanup removes them.
 */
package com.jalnerix.sys.nenum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnerix.msg.Return;
import com.jalnerix.sys.nenum.controller.SysEnumController;
import com.jalnerix.test.TestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 枚举管理：列表、新增、子枚举、修改、删除、初始化
 */
public class SysEnumControllerTest extends TestHelper {

	@Autowired
	private SysEnumController controller;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	@After
	public void clean() {
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'ZT%'");
	}

	/**
	 * Arguments alternate key and value; an odd count would read past the end of the array.
	 */
	private Map<String, Object> param(String... keyValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private void add(String enumNo, String upEnum) throws Exception {
		// enum_code reuses the number and the name is 名称 plus the number, which viewAndModifyEnum
		// relies on when it expects 名称ZT3.
		Return ret = wrapperReturn(controller.doSysEnumAdd(initRequest(param("enum_no", enumNo, "enum_code", enumNo,
				"enum_name", "名称" + enumNo, "enum_order", "1", "up_enum", upEnum)), initResponse()));
		assertTrue(ret.isSuccessflag());
	}

	private String column(String column, String enumNo) {
		// The column name is concatenated into the SQL, so only the fixed column names used in
		// these tests are passed.
		return defaultJdbcTemplate.queryForObject("SELECT " + column + " FROM sys_enum WHERE enum_no = ?", String.class, enumNo);
	}

	@Test
	public void addEnumAndSubEnum() throws Exception {
		add("ZT1", "");
		// An empty up_enum is stored as "0" and the type as "00" for a top-level entry.
		assertEquals("0", column("up_enum", "ZT1"));
		assertEquals("00", column("enum_type", "ZT1"));
		// The sub-enum form is expected to echo the parent number back so the next add can use it.
		Return page = wrapperReturn(controller.goSubEnumAdd(initRequest(param("up_enum", "ZT1")), initResponse()));
		assertEquals("ZT1", page.getDataTable().get("up_enum"));
		add("ZT1a", "ZT1");
		assertEquals("ZT1", column("up_enum", "ZT1a"));
	}

	@Test
	public void listEnums() throws Exception {
		add("ZT2", "");
		List<Map<String, Object>> data = wrapperReturn(controller.goSysEnumQuery(initRequest(param()), initResponse())).getDataList();
		assertTrue(data.stream().anyMatch(row -> "ZT2".equals(row.get("enum_no"))));
	}

	@Test
	public void viewAndModifyEnum() throws Exception {
		add("ZT3", "");
		Return view = wrapperReturn(controller.goSysEnumMdf(initRequest(param("enum_no", "ZT3")), initResponse()));
		assertEquals("名称ZT3", view.getDataTable().get("enum_name"));
		// Only enum_no and enum_name are sent, so the modify call needs no other fields to change
		// the name.
		controller.doSysEnumMdf(initRequest(param("enum_no", "ZT3", "enum_name", "新名称")), initResponse());
		assertEquals("新名称", column("enum_name", "ZT3"));
	}

	@Test
	public void deleteEnumWithChildren() throws Exception {
		add("ZT4", "");
		add("ZT4a", "ZT4");
		add("ZT5", "");
		// Deleting ZT4 must also remove its child ZT4a, while the unrelated ZT5 stays.
		controller.doSysEnumDel(initRequest(param("enum_no", "ZT4")), initResponse());
		assertEquals(Integer.valueOf(0), defaultJdbcTemplate.queryForObject("SELECT COUNT(*) FROM sys_enum WHERE enum_no LIKE 'ZT4%'", Integer.class));
		assertEquals("ZT5", column("enum_no", "ZT5"));
	}

	@Test
	public void initEnumData() throws Exception {
		// Initialisation is expected to create both the enum and re_enum mappings and a YN entry
		// named 是否 with exactly two children.
		controller.doInitEnumData(initRequest(param()), initResponse());
		assertEquals(Integer.valueOf(2), defaultJdbcTemplate.queryForObject(
				"SELECT COUNT(*) FROM sys_select_custom WHERE custom_no IN ('enum', 're_enum')", Integer.class));
		assertEquals("是否", column("enum_name", "YN"));
		assertEquals(Integer.valueOf(2), defaultJdbcTemplate.queryForObject("SELECT COUNT(*) FROM sys_enum WHERE up_enum = 'YN'", Integer.class));
	}
}
