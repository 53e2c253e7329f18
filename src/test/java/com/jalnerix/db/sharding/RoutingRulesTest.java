/*
 * Checks per-organisation data source routing. OrganSharding reads db_sharding, takes codes from
 * the request and the user's organ id, and sets the thread's data source name, which
 * RoutingDataSource resolves. Before each test two db_database rows and three shards are inserted
 * under RT-prefixed numbers. After each test the thread state is reset and those rows are removed.
 * The last test runs the startup tasks to build a pool for a second schema, then queries both
 * schemas.
 */
package com.jalnerix.db.sharding;

import static org.junit.Assert.assertEquals;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.db.sharding.util.OrganSharding;
import com.jalnerix.spring.startup.listener.SpringStartupEvent;
import com.jalnerix.test.TestHelper;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 按机构分库：机构、机构.url、上级分片链、未知机构用默认库；启动任务建立各库连接池
 */
public class RoutingRulesTest extends TestHelper {

	/**
	 * Second MariaDB schema, reached through database RTDB2; the startup test creates it.
	 */
	private static final String SECOND_DB = "jdbc:mariadb://localhost:3306/test_routing";

	@Autowired
	private JdbcTemplate defaultJdbcTemplate;
	@Autowired
	private RoutingDataSource routingDataSource;
	@Autowired
	private SpringStartupEvent startupEvent;

	/**
	 * Direct connection to the second schema, used to seed and clean it without going through
	 * routing.
	 */
	private final JdbcTemplate secondDb = new JdbcTemplate(new DriverManagerDataSource(SECOND_DB, "root", ""));

	@Before
	public void rows() {
		// Cleaning first removes leftovers of an interrupted run before inserting.
		clean();
		database("RTDB1", "jdbc:mariadb://localhost:3306/test");
		database("RTDB2", SECOND_DB);
		// RTS1 sends code RT1 to RTDB2, and RTS2 sends RT2 to RTDB1. RTS3, with url code /RTx.do,
		// sits under RTS2 and sends to RTDB2.
		shard("RTS1", "RT1", "RTDB2", "");
		shard("RTS2", "RT2", "RTDB1", "");
		shard("RTS3", "/RTx.do", "RTDB2", "RTS2");
	}

	@After
	public void clean() {
		// An empty data source name and a null organ id return later tests to the default routing.
		ThreadLocalContext.get().setDataSource("");
		ThreadLocalContext.get().getUser().setOrganID(null);
		defaultJdbcTemplate.update("DELETE FROM sys_startup_run WHERE startup_no LIKE 'RT%'");
		defaultJdbcTemplate.update("DELETE FROM db_database WHERE database_no LIKE 'RT%'");
		defaultJdbcTemplate.update("DELETE FROM db_sharding WHERE shard_no LIKE 'RT%'");
		defaultJdbcTemplate.update("DELETE FROM sys_enum WHERE enum_no LIKE 'RT%'");
	}

	private void database(String no, String url) {
		defaultJdbcTemplate.update("INSERT INTO db_database (serno, database_no, database_name, url, db_user, db_pwd, data_flag) "
				+ "VALUES (?, ?, ?, ?, 'root', '', '1')", no, no, "库" + no, url);
	}

	private void shard(String no, String code, String databaseNo, String upShard) {
		defaultJdbcTemplate.update("INSERT INTO db_sharding (serno, shard_no, shard_code, database_no, up_shard, shard_type, crt_date, data_flag) "
				+ "VALUES (?, ?, ?, ?, ?, 'dept', NOW(), '1')", no, no, code, databaseNo, upShard);
	}

	/**
	 * 同Filter02：按分片范围取值后切换；新实例才会重新读取db_sharding
	 */
	private String route(String organId, String path) {
		ThreadLocalContext.get().getUser().setOrganID(organId);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
		request.setServletPath(path);
		OrganSharding sharding = new OrganSharding();
		// Each scope item extracts one code from the request or thread context, and the codes are
		// passed to initSharding in scope order.
		List<String> codes = sharding.getShardCodeScope().stream().map(code -> code.getValue(request)).collect(Collectors.toList());
		sharding.initSharding(codes.toArray(new String[0]));
		return ThreadLocalContext.get().getDataSource();
	}

	private List<String> enums() {
		return defaultJdbcTemplate.queryForList("SELECT enum_no FROM sys_enum WHERE enum_no LIKE 'RT%'", String.class);
	}

	@Test
	public void organFirstThreeCharacters() {
		// Organ RT123 matches shard code RT1 and routes to RTDB2.
		assertEquals("RTDB2", route("RT123", "/goSysEnumQuery.do"));
	}

	@Test
	public void organUrlFirstThroughUpShardChain() {
		// For RT299, path /RTx.do matches the url shard RTS3. Any other path falls back along the
		// chain to RTS2 and RTDB1.
		assertEquals("RTDB2", route("RT299", "/RTx.do"));
		assertEquals("RTDB1", route("RT299", "/goSysEnumQuery.do"));
	}

	@Test
	public void unknownOrganStaysOnDataSource() {
		// No shard matches RT999, so the name stays empty. Both an empty and an unknown name
		// resolve to the key dataSource.
		assertEquals("", route("RT999", "/RTx.do"));
		assertEquals("dataSource", routingDataSource.determineCurrentLookupKey());
		ThreadLocalContext.get().setDataSource("RTnone");
		assertEquals("dataSource", routingDataSource.determineCurrentLookupKey());
	}

	@Test
	public void startupPoolsServeTheOrganQueries() throws Exception {
		defaultJdbcTemplate.execute("CREATE DATABASE IF NOT EXISTS test_routing");
		// Builds the second schema's tables from schema.sql so the routed query has a sys_enum to
		// read.
		new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(secondDb.getDataSource());
		secondDb.update("DELETE FROM sys_enum WHERE enum_no LIKE 'RT%'");
		secondDb.update("INSERT INTO sys_enum (serno, enum_no, data_flag) VALUES ('RTE2', 'RTE2', '1')");
		defaultJdbcTemplate.update("INSERT INTO sys_enum (serno, enum_no, data_flag) VALUES ('RTE1', 'RTE1', '1')");
		// Registers the multipleDataSource startup task. Its row is removed right after the
		// startup event runs, so later tests do not run it.
		defaultJdbcTemplate.update("INSERT INTO sys_startup_run (serno, startup_no, class_name, display_order, data_flag) "
				+ "VALUES ('RTST1', 'RTST1', 'multipleDataSource', 1, '1')");
		try {
			startupEvent.onApplicationEvent(new ContextRefreshedEvent(applicationContext));
		} finally {
			defaultJdbcTemplate.update("DELETE FROM sys_startup_run WHERE startup_no LIKE 'RT%'");
		}
		// The pool can appear later, so this waits up to 100 × 100 ms (10 s) for RTDB2 among the
		// resolved data sources.
		for (int i = 0; i < 100 && !routingDataSource.getResolvedDataSources().containsKey("RTDB2"); i++) {
			Thread.sleep(100);
		}
		try {
			// Once routed to RTDB2, the default template reads RTE2 from the second schema. After
			// the name is cleared it reads RTE1 from the default schema.
			assertEquals("RTDB2", route("RT123", "/goSysEnumQuery.do"));
			assertEquals(Collections.singletonList("RTE2"), enums());
			ThreadLocalContext.get().setDataSource("");
			assertEquals(Collections.singletonList("RTE1"), enums());
		} finally {
			secondDb.update("DELETE FROM sys_enum WHERE enum_no LIKE 'RT%'");
		}
	}
}
