/*
 * Tests the controller that writes a Java constants class from sys_select_custom mappings. One
 * case expects blank package, class name and file path to be rejected together; the other seeds a
 * mapping and two enum rows, then reads back the generated source. Every inserted key starts with
 * SC so the @After cleanup can remove it.
 */
package com.jalnerix.sys.nconst.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.test.TestHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 按sys_select_custom生成常量类
 */
public class SysConstControllerTest extends TestHelper {

	/**
	 * A fresh folder per test receives the generated source tree, so nothing is written into the
	 * project.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Autowired
	private SysConstController controller;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	@After
	public void clean() {
		// Enum rows and the mapping row are both matched by the SC prefix that every key inserted
		// here uses.
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'SC%'");
		defaultJdbcTemplate.update("DELETE FROM sys_select_custom WHERE custom_no LIKE 'SC%'");
	}

	private Map<String, Object> param(String pkg, String className, String filePath) {
		Map<String, Object> map = new HashMap<>();
		map.put("package", pkg);
		map.put("class_name", className);
		map.put("file_path", filePath);
		return map;
	}

	@Test
	public void emptyParametersFail() {
		try {
			// All three messages are expected in one exception, so validation gathers every
			// missing field before failing rather than stopping at the first.
			controller.doSysConst(initRequest(param("", "", "")), initResponse());
			fail();
		} catch (BusinessException e) {
			assertFalse(e.getReturnMsg().isSuccessflag());
			assertEquals(Arrays.asList("包路径不能为空", "类名不能为空", "文件路径不能为空"),
					e.getReturnMsg().getMsgList().stream().map(Message::getMsgRemark).collect(Collectors.toList()));
		}
	}

	@Test
	public void writesOneConstantPerMappedRow() throws Exception {
		// The mapping row names the sys_enum columns for number, code, name, parent and type, and
		// gives SCK as the constant prefix.
		defaultJdbcTemplate.update("INSERT INTO sys_select_custom (serno, custom_no, mapping_tab, mapping_no, mapping_code, "
				+ "mapping_name, mapping_parent, mapping_type, const_prefix) VALUES ('SCK', 'SCK', 'sys_enum', 'enum_no', "
				+ "'enum_code', 'enum_name', 'up_enum', 'enum_type', 'SCK')");
		// SCC's parent is SCP, so its constant name follows the chain: prefix SCK, then SCP, then
		// SCC, giving SCK_SCP_SCC with value c and comment 子.
		defaultJdbcTemplate.update("INSERT INTO sys_enum (serno, enum_no, enum_code, enum_name, up_enum, enum_type) VALUES "
				+ "('SCP', 'SCP', 'P', '父', '0', 'SCt'), ('SCC', 'SCC', 'c', '子', 'SCP', 'SCt')");
		String folder = tmp.getRoot().getPath();
		controller.doSysConst(initRequest(param("com.sc", "SCConst", folder)), initResponse());
		// The file lands under folder/src/main/java plus the package turned into directories, so
		// com.sc becomes com/sc.
		List<String> lines = Files.readAllLines(Paths.get(folder, "src/main/java/com/sc/SCConst.java"));
		assertEquals("package com.sc;", lines.get(0));
		// Index 2 means one line sits between the package line and the class declaration.
		assertEquals("public class SCConst {", lines.get(2));
		assertTrue(lines.contains("    public static final String SCK_SCP = \"P\";// 父"));
		assertTrue(lines.contains("    public static final String SCK_SCP_SCC = \"c\";// 子"));
		assertEquals("}", lines.get(lines.size() - 1));
	}
}
