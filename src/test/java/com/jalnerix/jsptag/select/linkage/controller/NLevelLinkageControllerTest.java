/*
 * Tests NLevelLinkageController.doNLevelLinkage, which lists the children of up_no through a
 * sys_select_custom configuration. init makes sure a custom_no enum row exists, whose rule keeps
 * data_flag 1 and takes enum_type from the dept_type parameter, and it adds three NL enum rows of
 * type 00. Some tests change the current user's dept_type in ThreadLocalContext and reset it to 00
 * in finally, because later tests on the same thread read that user.
 */
package com.jalnerix.jsptag.select.linkage.controller;

import static org.junit.Assert.assertEquals;

import com.jalnerix.context.ThreadLocalContext;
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
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * N级联动：默认custom_no、up_no、other、cache及dept_type为00的重查
 */
public class NLevelLinkageControllerTest extends TestHelper {

	@Autowired
	private NLevelLinkageController controller;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	@Before
	public void init() {
		clean();
		// doInitEnumData所建的enum配置，库中没有时补一条
		defaultJdbcTemplate.update("INSERT INTO sys_select_custom (serno, custom_no, mapping_tab, mapping_no, mapping_code, "
				+ "mapping_name, mapping_parent, mapping_rule, mapping_order) SELECT 'NLenum', 'enum', 'sys_enum', 'enum_no', "
				+ "'enum_code', 'enum_name', 'up_enum', 'data_flag|=|1##enum_type|=|^dept_type', 'enum_order' FROM DUAL "
				+ "WHERE NOT EXISTS (SELECT 1 FROM sys_select_custom WHERE custom_no = 'enum')");
		addEnum("NLP", "0", "1");
		addEnum("NLC1", "NLP", "2");
		addEnum("NLC2", "NLP", "1");
	}

	@After
	public void clean() {
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'NL%'");
		// Removes only the row this test inserted by serno, so an enum configuration that already
		// existed is kept.
		defaultJdbcTemplate.update("DELETE FROM sys_select_custom WHERE serno = 'NLenum'");
	}

	private void addEnum(String no, String up, String order) {
		defaultJdbcTemplate.update("INSERT INTO sys_enum (serno, enum_no, enum_code, enum_name, up_enum, enum_order, enum_type, "
				+ "data_flag) VALUES (?, ?, ?, ?, ?, ?, '00', '1')", no, no, no, no, up, order);
	}

	/**
	 * Returns the no value of each dataList row, in response order.
	 */
	private List<Object> nos(Map<String, Object> req) throws Exception {
		return wrapperReturn(controller.doNLevelLinkage(initRequest(req), initResponse())).getDataList().stream()
				.map(row -> row.get("no")).collect(Collectors.toList());
	}

	@Test
	public void listsChildrenRetryingWithDeptType00() throws Exception {
		// No enum row has type NLx, so the expected list can only come from a second query with
		// dept_type 00.
		ThreadLocalContext.get().getUser().setDept_type("NLx");
		try {
			Map<String, Object> req = new HashMap<>();
			req.put("up_no", "NLP");
			// cache 1 forces a fresh query, so lists cached by other tests are not reused.
			req.put("cache", "1");
			assertEquals(Arrays.asList("NLC2", "NLC1"), nos(req));
		} finally {
			ThreadLocalContext.get().getUser().setDept_type("00");
		}
	}

	@Test
	public void usersOfAnotherDeptTypeGetTheirOwnList() throws Exception {
		Map<String, Object> req = new HashMap<>();
		req.put("up_no", "NLP");
		req.put("cache", "1");
		assertEquals(Arrays.asList("NLC2", "NLC1"), nos(req));
		// Once NLC1 has type NLd, a user of that type gets only NLC1 even without cache, so a list
		// cached for dept_type 00 is not served to another dept_type.
		defaultJdbcTemplate.update("UPDATE sys_enum SET enum_type = 'NLd' WHERE enum_no = 'NLC1'");
		req.remove("cache");
		ThreadLocalContext.get().getUser().setDept_type("NLd");
		try {
			assertEquals(Arrays.asList("NLC1"), nos(req));
		} finally {
			ThreadLocalContext.get().getUser().setDept_type("00");
		}
	}

	@Test
	public void otherOverridesParametersAndCacheRequeries() throws Exception {
		Map<String, Object> req = new HashMap<>();
		req.put("custom_no", "NLnone");
		// The other string supplies custom_no enum and up_no NLP as key:"value" pairs, which
		// replace the NLnone custom_no.
		req.put("other", "custom_no:\"enum\",up_no:\"NLP\"");
		assertEquals(Arrays.asList("NLC2", "NLC1"), nos(req));
		addEnum("NLC3", "NLP", "3");
		// Without cache the earlier list comes back and NLC3 is missing; adding cache 1 then
		// requeries and shows NLC3 last by its order 3.
		assertEquals(Arrays.asList("NLC2", "NLC1"), nos(req));
		req.put("cache", "1");
		assertEquals(Arrays.asList("NLC2", "NLC1", "NLC3"), nos(req));
	}
}
