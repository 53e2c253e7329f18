/*
 * Tests DAO rules on sys_enum through the Sys_EnumDao bean. It covers how DaoWhere renders
 * conditions as placeholders and collects their values, how added conditions, order and paging
 * select rows, and how ReplaceUtil inlines parameters. It also checks what insert stores for serno
 * and data_flag, and that update and delete refuse to run without a where. Every row created here
 * has an enum_no starting with ZD; the after-hook deletes those rows and resets the thread's
 * paging.
 */
package com.jalnerix.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.dao.pojo.DaoWhere;
import com.jalnerix.dao.util.ReplaceUtil;
import com.jalnerix.test.TestHelper;
import com.jalnerix.util.string.StrUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO层的条件、分页、参数写入与where检查
 */
public class DaoRulesTest extends TestHelper {

	@Autowired
	@Qualifier("Sys_EnumDao")
	private IDao enumDao;
	@Autowired
	private JdbcTemplate defaultJdbcTemplate;

	@After
	public void clean() {
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'ZD%'");
		// A fresh PageCount keeps one test's page size and page number from paging the next test's
		// queries.
		ThreadLocalContext.get().setPageCount(new PageCount());
	}

	private void insert(String enumNo, int order) {
		Map<String, Object> map = new HashMap<>();
		map.put("enum_no", enumNo);
		// The name embeds a single quote, so a later test can match a value that needs escaping.
		map.put("enum_name", "名'" + enumNo);
		map.put("enum_order", order);
		map.put("up_enum", "ZD");
		enumDao.insert(map);
	}

	/**
	 * Builds one condition on enum_order and renders it with joinSql, which adds its values to the
	 * given statement's parameter list. Passing the same sql to several calls accumulates their
	 * parameters.
	 */
	private String where(String conFlag, String field2, Object value, Object value2, Sqlable sql) {
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag(conFlag);
		where.setField1("enum_order");
		where.setField2(field2);
		where.setValue(value);
		where.setValue2(value2);
		return where.joinSql(sql);
	}

	@Test
	public void conditionsTakeTheirValuesAsParameters() {
		UpdateSqlable sql = DBHandleCreator.getInstance().getUpdateSql();
		// The like flags decide the wildcards: %Like stores "%a" and %NOTLIKE% stores "%b%", as
		// the final parameter array shows.
		assertEquals("enum_order LIKE ?", where("%Like", "", "a", null, sql));
		assertEquals("enum_order NOT LIKE ?", where("%NOTLIKE%", "", "b", null, sql));
		assertEquals("enum_order IN (?, ?)", where("IN", "", Arrays.asList(1, 2), null, sql));
		assertEquals("enum_order BETWEEN ? AND ?", where("BETWEEN", "", 1, 5, sql));
		// With field2 set, BETWEEN compares the value against two columns, so only 3 becomes a
		// parameter.
		assertEquals("? BETWEEN enum_order AND enum_no", where("BETWEEN", "enum_no", 3, null, sql));
		assertEquals("enum_order >= ?", where(">=", "", 4, null, sql));
		// Parameters come in call order: a, b, the two IN items, the bounds 1 and 5, then 3 and 4.
		assertArrayEquals(new Object[] { "%a", "%b%", 1, 2, 1, 5, 3, 4 }, sql.getParamList());
	}

	@Test
	public void daoConditionsSelectRows() {
		for (int i = 1; i <= 5; i++) {
			insert("ZD" + i, i);
		}
		// The conditions combine. up_enum keeps ZD1..ZD5, IN keeps ZD1, ZD2 and ZD4, BETWEEN 2..5
		// drops ZD1, and every name contains 'ZD. That leaves ZD2 and ZD4 in enum_order.
		enumDao.addEq("up_enum", "ZD");
		enumDao.addIn("enum_no", Arrays.<Object>asList("ZD1", "ZD2", "ZD4"));
		enumDao.addBetween("enum_order", 2, 5);
		enumDao.addLike("enum_name", "'ZD");
		enumDao.setOrder("enum_order");
		List<Object> found = enumDao.queryList(false).stream().map(row -> row.get("enum_no")).collect(Collectors.toList());
		assertEquals(Arrays.asList("ZD2", "ZD4"), found);
	}

	@Test
	public void secondPageWithTheTotal() {
		for (int i = 1; i <= 5; i++) {
			insert("ZD" + i, i);
		}
		PageCount pageCount = ThreadLocalContext.get().getPageCount();
		// With two rows per page, page 2 of the five ordered rows is ZD3 and ZD4, and the query
		// records the total of 5.
		pageCount.setRows4Page(2);
		pageCount.setNowPage(2);
		enumDao.addEq("up_enum", "ZD");
		enumDao.setOrder("enum_order");
		List<Object> page = enumDao.queryList().stream().map(row -> row.get("enum_no")).collect(Collectors.toList());
		assertEquals(Arrays.asList("ZD3", "ZD4"), page);
		assertEquals(5, pageCount.getAllRows());
	}

	@Test
	public void replaceSqlQuotesAndEscapes() {
		// The quote in it's is doubled, a ? inside quotes is left alone, and null becomes NULL.
		// The replace accepts 3 whether it is rendered quoted or bare.
		assertEquals("SELECT * FROM t WHERE a = 'it''s' AND b = '?' AND c = 3 AND d = NULL",
				ReplaceUtil.getInstance().replaceSql(new Object[] { "it's", 3, null }, "SELECT * FROM t WHERE a = ? AND b = '?' AND c = ? AND d = ?", DBTypes.MYSQL)
						.replace("'3'", "3"));
		insert("ZD9", 9);
		// The quoted name must still match when used as a condition value.
		enumDao.addEq("enum_name", "名'ZD9");
		assertEquals("ZD9", enumDao.query().get("enum_no"));
	}

	@Test
	public void insertKeepsAGivenKeyAndFlagAndReturnsTheKeyItStored() {
		Map<String, Object> map = new HashMap<>();
		// A given serno and data_flag are kept and serno is returned. The second insert, after
		// setCheckBaseClm(false), must get a generated serno and data_flag 1, per the query below.
		map.put("serno", "ZDk");
		map.put("data_flag", "0");
		map.put("enum_no", "ZD1");
		assertEquals("ZDk", enumDao.insert(map));
		map = new HashMap<>();
		map.put("enum_no", "ZD2");
		enumDao.setCheckBaseClm(false);
		String serno = enumDao.insert(map);
		assertEquals(Arrays.asList("ZDk/0", serno + "/1"), defaultJdbcTemplate.queryForList(
				"SELECT CONCAT(serno, '/', data_flag) FROM sys_enum WHERE enum_no LIKE 'ZD%' ORDER BY enum_no", String.class));
	}

	@Test
	public void distinctEndsWithItsQueryAndNullColumnsCompare() {
		insert("ZD1", 1);
		enumDao.addDistinct("up_enum");
		enumDao.addEq("enum_no", "ZD1");
		assertEquals("ZD", enumDao.query().get("up_enum"));
		// The condition is added again, and the result holds enum_no, so neither the distinct nor
		// the earlier condition carries into this query.
		enumDao.addEq("enum_no", "ZD1");
		Map<String, Object> row = enumDao.query();
		assertEquals("ZD1", row.get("enum_no"));
		// enum_code与memo为NULL
		assertTrue(enumDao.equalsData(StrUtil.trimStr(row.get("serno")), row));
	}

	@Test
	public void updateAndDeleteNeedAWhere() {
		try {
			// Neither call has a condition, so both must throw, and their messages are matched
			// exactly.
			enumDao.update(new HashMap<String, Object>());
			fail("update without where");
		} catch (RuntimeException e) {
			assertEquals("update语句未设置where条件!", e.getMessage());
		}
		try {
			enumDao.delete();
			fail("delete without where");
		} catch (RuntimeException e) {
			assertEquals("delete语句未设置where条件!", e.getMessage());
		}
	}
}
