/*
 * Drives DatabaseconfigController with mock requests and checks db_database directly through
 * JdbcTemplate. It covers a paged query with enum name lookup, an add that checks a live
 * connection to a local MariaDB, deletion of checked rows, loading and saving an edit, and the
 * rollback of a save followed by a failure. Rows use DC-prefixed numbers or names. The clean
 * method runs before and after each test, removing them and resetting paging to page 1 of 10 rows.
 */
package com.jalnerix.db.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.db.module.controller.DatabaseconfigController;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.test.TestHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 数据源配置：查询、新增（连接校验）、删除、修改、保存后回滚
 */
public class DatabaseconfigControllerTest extends TestHelper {

	/**
	 * Local MariaDB url that must accept connections for the add and modify tests to pass.
	 */
	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";

	@Autowired
	private DatabaseconfigController controller;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	@Before
	@After
	public void clean() {
		// Running before each test as well clears rows left by an interrupted run.
		defaultJdbcTemplate.update("DELETE FROM db_database WHERE database_no LIKE 'DC%' OR database_name LIKE 'DC%'");
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'DC%'");
		PageCount pageCount = ThreadLocalContext.get().getPageCount();
		pageCount.setNowPage(1);
		pageCount.setRows4Page(10);
		pageCount.setAllRows(0);
	}

	private Map<String, Object> param(Object... keyValues) {
		Map<String, Object> map = new HashMap<>();
		// Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private void insert(String no, String name, String type) {
		// serno and database_no share one value, and every row gets data_flag 1 and the fixed URL.
		defaultJdbcTemplate.update("INSERT INTO db_database (serno, database_no, database_name, database_type, url, data_flag) VALUES (?, ?, ?, ?, ?, '1')",
				no, no, name, type, URL);
	}

	private int count(String where, Object... args) {
		// The where text is concatenated into the SQL; only the args are bound.
		return defaultJdbcTemplate.queryForObject("SELECT COUNT(*) FROM db_database WHERE " + where, Integer.class, args);
	}

	private Map<String, Object> configParam(String name, String url) {
		// Form fields for a MySQL/JDBC config that uses the MariaDB driver and root with an empty
		// password. The url decides whether the connection check passes.
		return param("database_name", name, "database_type", "MYSQL", "connect_type", "JDBC", "db_user", "root", "db_pwd", "",
				"driver_class", "org.mariadb.jdbc.Driver", "url", url);
	}

	@Test
	public void queryByNameAndTypeOnePageWithEnumNames() throws Exception {
		// Enum DCE1 maps code DCMY to the name DC MySQL under database_type, which the query shows
		// as database_type_name.
		defaultJdbcTemplate.update("INSERT INTO sys_enum (serno, enum_no, enum_code, enum_name, up_enum, data_flag) VALUES ('DCE1', 'DCE1', 'DCMY', 'DC MySQL', 'database_type', '1')");
		insert("DCQ1", "DC查询一", "DCMY");
		insert("DCQ2", "DC查询二", "DCMY");
		insert("DCQ3", "DC查询三", "DCMY");
		insert("DCQ4", "DC查询四", "DCOR");
		// The name filter C查询 matches DCQ1..DCQ3 by substring, and type DCMY drops DCQ4. At two
		// rows per page the query returns two of the three and a total of 3.
		ThreadLocalContext.get().getPageCount().setRows4Page(2);
		Return ret = wrapperReturn(controller.doDatabaseQuery(initRequest(param("database_name", "C查询", "database_type", "DCMY")), initResponse()));
		List<Map<String, Object>> data = ret.getDataList();
		assertEquals(2, data.size());
		assertEquals(3, ThreadLocalContext.get().getPageCount().getAllRows());
		assertEquals("DC MySQL", data.get(0).get("database_type_name"));
		// connect_type was not inserted, so its name comes back as an empty string.
		assertEquals("", data.get(0).get("connect_type_name"));
	}

	@Test
	public void addChecksTheConnection() throws Exception {
		MockHttpServletResponse response = initResponse();
		controller.informationConfigAdd(initRequest(configParam("DC新增", URL)), response);
		assertTrue(wrapperReturn(response).isSuccessflag());
		assertEquals(1, count("database_name = 'DC新增'"));
		try {
			// Port 1 refuses the connection, so the add must throw the invalid-config message and
			// store nothing.
			controller.informationConfigAdd(initRequest(configParam("DC无效", "jdbc:mariadb://127.0.0.1:1/test")), initResponse());
			fail("a url that does not connect must fail");
		} catch (BusinessException e) {
			assertEquals("配置连接无效,请输入正确的连接信息", e.getReturnMsg().getMsgList().get(0).getMsgRemark());
		}
		assertEquals(0, count("database_name = 'DC无效'"));
	}

	@Test
	public void deleteCheckedRows() throws Exception {
		insert("DCD1", "DC删除", "MYSQL");
		insert("DCD2", "DC删除", "MYSQL");
		insert("DCD3", "DC删除", "MYSQL");
		// The checkbox parameter is a list of maps, each holding one selected database_no.
		controller.dodataConfigDel(initRequest(param("checkbox", Arrays.asList(param("database_no", "DCD1"), param("database_no", "DCD2")))), initResponse());
		assertEquals(0, count("database_no IN ('DCD1', 'DCD2')"));
		assertEquals(1, count("database_no = 'DCD3'"));
	}

	@Test
	public void modifyLoadsAndSaves() throws Exception {
		insert("DCM1", "DC修改前", "MYSQL");
		Return view = wrapperReturn(controller.goModifydataconfig(initRequest(param("database_no", "DCM1")), initResponse()));
		assertEquals("DC修改前", view.getDataTable().get("database_name"));
		Map<String, Object> edited = configParam("DC修改后", URL);
		// database_no in the edited form selects the row that the save updates.
		edited.put("database_no", "DCM1");
		controller.goModifySavedataconfig(initRequest(edited), initResponse());
		assertEquals(1, count("database_no = 'DCM1' AND database_name = 'DC修改后' AND connect_type = 'JDBC'"));
	}

	@Test
	public void saveThenFailureRollsBack() throws Exception {
		try {
			// The controller saves the row and then throws. The zero count afterwards shows the
			// save was rolled back.
			controller.doRollbackTest(initRequest(param("database_no", "DCRB", "database_name", "回滚")), initResponse());
			fail("the failure must be thrown");
		} catch (BusinessException e) {
			assertEquals("测试失败回滚", e.getReturnMsg().getMsgList().get(0).getMsgRemark());
		}
		assertEquals(0, count("database_no = 'DCRB'"));
	}
}
