/*
 * Runs DaoFactoryController.dogenerationDao against the current MySQL schema and checks the
 * generated DAO source. generate gives each run a fresh temporary folder and returns the package
 * directory under src/main/java, and added reads the list.add("x") lines back as column names.
 * Comparing the output with the existing Sys_EnumDao ties the generator to a class already used by
 * the program.
 */
package com.jalnerix.generation.dao.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnerix.sys.dao.Sys_EnumDao;
import com.jalnerix.test.TestHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 按表结构生成DAO
 */
public class DaoFactoryControllerTest extends TestHelper {

	/**
	 * Base column list passed as baseClm; the generated baseList is expected to repeat it in this
	 * order.
	 */
	private static final String BASE = "serno,crt_date,mdf_date,crt_user,mdf_user,data_flag";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Autowired
	private DaoFactoryController controller;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	private File generate(String baseClm, String tables) throws Exception {
		File folder = tmp.newFolder();
		// The schema name comes from the live connection, so the generator reads the same database
		// the tests use.
		String schema = defaultJdbcTemplate.queryForObject("SELECT DATABASE()", String.class);
		controller.dogenerationDao(baseClm, "MYSQL", "com.gen.dao", "dao.ftl", tables, schema, folder.getPath(), initResponse());
		return new File(folder, "src/main/java/com/gen/dao");
	}

	/** 取 list.add("x"); 行的列名 */
	private static List<String> added(File dao, String list) throws Exception {
		String prefix = list + ".add(\"";
		// Lines are trimmed first so indentation does not matter; each name ends at the first
		// closing quote and parenthesis after the prefix.
		return Files.readAllLines(dao.toPath()).stream().map(String::trim).filter(line -> line.startsWith(prefix))
				.map(line -> line.substring(prefix.length(), line.indexOf("\")"))).collect(Collectors.toList());
	}

	@Test
	public void generatesDaoLikeSys_EnumDao() throws Exception {
		File dao = new File(generate(BASE, "sys_enum"), "Sys_EnumDao.java");
		Sys_EnumDao expected = new Sys_EnumDao();
		// Compared as lists, so the column order must match Sys_EnumDao's and not just the set of
		// names.
		assertEquals(expected.getClmList(), added(dao, "clmList"));
		assertEquals(expected.getBaseClm(), added(dao, "baseList"));
		String text = new String(Files.readAllBytes(dao.toPath()), "UTF-8");
		assertTrue(text.contains("package com.gen.dao;"));
		assertTrue(text.contains("return \"sys_enum\";"));
		assertTrue(text.contains("return \"" + expected.getBaseClm4Str() + "\";"));
	}

	@Test
	public void nextRunForgetsTablesAndBaseColumns() throws Exception {
		generate(BASE, "sys_enum");
		// The second run into a new folder must yield only the new table's DAO with serno as its
		// only base column, so nothing from the first call carries over.
		File dir = generate("serno", "db_sharding");
		assertArrayEquals(new String[] {"Db_ShardingDao.java"}, dir.list());
		assertEquals(Arrays.asList("serno"), added(new File(dir, "Db_ShardingDao.java"), "baseList"));
	}
}
