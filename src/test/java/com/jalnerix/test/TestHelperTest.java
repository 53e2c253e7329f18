/*
 * Checks the DbUnit helpers inherited from TestHelper in the order they are used. The test backs
 * up sys_enum, replaces its contents from a generated xls, and compares query results with an
 * expected dataset. It then writes a query to xml and rolls back to the backup. The workbooks are
 * built at run time next to this source file and deleted after each test, along with any TH rows.
 */
package com.jalnerix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jalnerix.sys.nenum.controller.SysEnumController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DbUnit测试工具：备份、由xls初始化、比较、备份为xml、回滚
 */
public class TestHelperTest extends TestHelper {

	/**
	 * The comparison and the xml backup both use this query, so the columns and row order match
	 * the generated sheets.
	 */
	private static final String SQL = "select enum_no, enum_name, enum_order from sys_enum where enum_no like 'TH%' order by enum_no";

	@Autowired
	private SysEnumController controller;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	/** 数据集文件在测试类源码旁 */
	private final File dir = new File(System.getProperty("user.dir") + "/src/test/java/com/jalnerix/test");

	@After
	public void clean() {
		for (String name : new String[] {"THInit.xls", "THInit.xml", "THExpect.xls", "THInit_bak.xml"}) {
			new File(dir, name).delete();
		}
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'TH%'");
	}

	private void xls(String name, String firstName) throws Exception {
		Workbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet("sys_enum");
		// The header row gives the column names and the sheet name the table; the two files differ
		// only in THA's name, 甲 versus 改.
		Object[][] rows = {{"enum_no", "enum_name", "enum_order"}, {"THA", firstName, 1}, {"THB", "乙", 2}};
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < 3; c++) {
				// Integers become numeric cells so enum_order is compared as a number, not as
				// text.
				if (rows[r][c] instanceof Integer) {
					row.createCell(c).setCellValue((Integer) rows[r][c]);
				} else {
					row.createCell(c).setCellValue((String) rows[r][c]);
				}
			}
		}
		try (OutputStream os = new FileOutputStream(new File(dir, name))) {
			wb.write(os);
		}
	}

	private int count(String enumNo) {
		return defaultJdbcTemplate.queryForObject("SELECT COUNT(*) FROM sys_enum WHERE enum_no = ?", Integer.class, enumNo);
	}

	@Test
	public void initFromXlsCompareAndRollback() throws Exception {
		// THKEEP is not in the sheet, so its absence after initDb shows the table was replaced,
		// and its return after rollback shows the backup was restored.
		defaultJdbcTemplate.update("INSERT INTO sys_enum (serno, enum_no, enum_name) VALUES ('THkeep', 'THKEEP', '留')");
		backup("sys_enum");
		try {
			xls("THInit.xls", "甲");
			xls("THExpect.xls", "改");
			initDb("THInit.xls");
			assertEquals(0, count("THKEEP"));
			IDataSet expected = getDataSet("THExpect.xls");
			ITable before = queryData(SQL).getTable("sys_enum");
			// Before the modify, THA is still 甲, so the comparison must fail and its message must
			// name the differing value.
			AssertionError differ = assertThrows(AssertionError.class, () -> tableEquals(expected.getTable("sys_enum"), before));
			assertTrue(differ.getMessage().contains("甲"));

			Map<String, Object> param = new HashMap<>();
			param.put("enum_no", "THA");
			param.put("enum_name", "改");
			assertTrue(wrapperReturn(controller.doSysEnumMdf(initRequest(param), initResponse())).isSuccessflag());
			dataSetEquals(expected, queryData(SQL));
			// 没有where时表名也只取from后的第一个词
			assertEquals("sys_enum", queryData("select enum_no from sys_enum order by enum_no").getTableNames()[0]);

			backup2xml("THInit.xml", SQL);
			// backup2xml is given THInit.xml but the file read back is THInit_bak.xml, so the
			// helper adds the _bak suffix.
			dataSetEquals(getDataSet("THInit_bak.xml"), queryData(SQL));
		} finally {
			// Runs in finally so the table is restored even when an assertion fails.
			rollback();
		}
		assertEquals(1, count("THKEEP"));
		assertEquals(0, count("THA"));
	}
}
