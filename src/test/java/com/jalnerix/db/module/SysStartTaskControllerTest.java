/*
 * Exercises SysStartTaskController against sys_startup_run. It adds tasks through requests,
 * queries by fragments of class name, memo or number, loads and modifies a task, and deletes
 * checked tasks. Class names start with ST so the after-hook can delete them, and column reads
 * stored values straight from the table.
 */
package com.jalnerix.db.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnerix.db.module.controller.SysStartTaskController;
import com.jalnerix.msg.Return;
import com.jalnerix.test.TestHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 启动任务配置：新增、模糊查询、修改、勾选删除
 */
public class SysStartTaskControllerTest extends TestHelper {

	@Autowired
	private SysStartTaskController controller;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	@After
	public void clean() {
		defaultJdbcTemplate.update("DELETE FROM sys_startup_run WHERE class_name LIKE 'ST%'");
	}

	private Map<String, Object> param(Object... keyValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private String add(String className) throws Exception {
		// Adds a task with memo 说明 plus its class name and display order 2, asserts success, and
		// returns the startup_no the controller generated.
		Return ret = wrapperReturn(controller.sysStartconfigAdd(initRequest(param("class_name", className,
				"class_memo", "说明" + className, "display_order", "2")), initResponse()));
		assertTrue(ret.isSuccessflag());
		return column("startup_no", className);
	}

	private String column(String column, String className) {
		// queryForObject expects exactly one row, so class names must be unique within a test.
		return defaultJdbcTemplate.queryForObject("SELECT " + column + " FROM sys_startup_run WHERE class_name = ?", String.class, className);
	}

	private List<Object> query(String key, String value) throws Exception {
		// Sorting the returned class names makes the comparison independent of row order.
		return wrapperReturn(controller.doSysStartQuery(initRequest(param(key, value)), initResponse())).getDataList()
				.stream().map(row -> row.get("class_name")).sorted().collect(Collectors.toList());
	}

	@Test
	public void addAndQueryByLike() throws Exception {
		String no = add("STTaskA");
		add("STTaskB");
		// Each filter is a fragment: TTaskA inside STTaskA, 明STTask spanning memo text, and a
		// startup_no without its first character.
		assertEquals(Collections.singletonList("STTaskA"), query("class_name", "TTaskA"));
		assertEquals(Arrays.asList("STTaskA", "STTaskB"), query("class_memo", "明STTask"));
		assertEquals(Collections.singletonList("STTaskA"), query("startup_no", no.substring(1)));
	}

	@Test
	public void viewAndModifyTask() throws Exception {
		String no = add("STTaskC");
		Return view = wrapperReturn(controller.goModifySysConfig(initRequest(param("startup_no", no)), initResponse()));
		assertEquals("STTaskC", view.getDataTable().get("class_name"));
		// Modifying by startup_no keeps the number while changing the name, memo and order.
		Return ret = wrapperReturn(controller.sysStartconfigModify(initRequest(param("startup_no", no,
				"class_name", "STTaskD", "class_memo", "新说明", "display_order", "7")), initResponse()));
		assertTrue(ret.isSuccessflag());
		assertEquals(no, column("startup_no", "STTaskD"));
		assertEquals("7", column("display_order", "STTaskD"));
	}

	@Test
	public void deleteCheckedTasks() throws Exception {
		String no = add("STTaskE");
		add("STTaskF");
		// Only STTaskE is checked, so STTaskF must remain.
		controller.doSysStartConfigDel(initRequest(param("checkbox",
				Collections.singletonList(param("startup_no", no)))), initResponse());
		assertEquals(Collections.singletonList("STTaskF"), defaultJdbcTemplate.queryForList(
				"SELECT class_name FROM sys_startup_run WHERE class_name LIKE 'STTask%'", String.class));
	}
}
