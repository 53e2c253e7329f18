/*
 * Tests AbsModelRepository with the Db_Database and Db_Sharding models: how where() conditions
 * render as SQL text, how an or() group combines with the model's own conditions, how groupBy
 * fields and aggregate conditions filter groups, and how a field order sorts results. clean runs
 * both before and after each test and removes rows whose numbers start with RP, so leftovers from
 * an aborted run cannot change the counts.
 */
package com.jalnerix.repository;

import static org.junit.Assert.assertEquals;

import com.jalnerix.db.model.Db_Database;
import com.jalnerix.db.model.Db_Database.Field;
import com.jalnerix.db.model.Db_Sharding;
import com.jalnerix.repository.where.ModelWhere;
import com.jalnerix.test.TestHelper;
import com.jalnerix.util.date.DateUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 条件的格式、OR条件组、分组与HAVING
 */
public class RepositoryRulesTest extends TestHelper {

    @Autowired
    private AbsModelRepository repository;
    @Autowired
    private JdbcTemplate defaultJdbcTemplate;

    @Before
    @After
    public void clean() {
        defaultJdbcTemplate.update("DELETE FROM db_database WHERE database_no LIKE 'RP%'");
        defaultJdbcTemplate.update("DELETE FROM db_sharding WHERE shard_no LIKE 'RP%'");
    }

    private void save(String no, String type) {
        Db_Database db = new Db_Database();
        db.setDatabaseNo(no);
        db.setDatabaseType(type);
        repository.save(db);
    }

    private List<String> numbers(List<Db_Database> rows) {
        // Sorted, so the assertions do not depend on the row order of findAll.
        return rows.stream().map(Db_Database::getDatabaseNo).sorted().collect(Collectors.toList());
    }

    @Test
    public void conditionsAreFormattedWithQuotedValues() {
        Db_Database db = new Db_Database();
        // Values are wrapped in single quotes with embedded quotes doubled, so O'Brien becomes
        // 'O''Brien'.
        db.where().addEq(Field.database_name, "O'Brien");
        // addLike wraps the value in % on both sides.
        db.where().addLike(Field.database_name, "a'b");
        // Dates render as yyyy-MM-dd HH:mm:ss text.
        db.where().addGT(Field.crt_date, DateUtil.string2Date("2024-01-02 03:04:05"));
        db.where().addIn(Field.database_no, "a", "b");
        // Numbers are quoted like strings.
        db.where().addNotIn(Field.database_no, 1, 2);
        db.where().addBetween(Field.database_no, "a", "z");
        // This overload puts the value first and compares it with two columns.
        db.where().addBetween("m", Field.database_no, Field.database_name);
        db.where().addIsNull(Field.url);
        // getAndCriteria keeps the order in which conditions were added.
        assertEquals(Arrays.asList("database_name = 'O''Brien'", "database_name LIKE '%a''b%'",
                "crt_date > '2024-01-02 03:04:05'", "database_no IN ('a', 'b')", "database_no NOT IN ('1', '2')",
                "database_no BETWEEN 'a' AND 'z'", "'m' BETWEEN database_no AND database_name", "url IS NULL"),
                db.where().getAndCriteria().stream().map(ModelWhere::getSql).collect(Collectors.toList()));
    }

    @Test
    public void orGroupsJoinTheModelConditions() {
        save("RPO1", "RPT1");
        save("RPO2", "RPT2");
        save("RPO3", "RPT2");
        Db_Database db = new Db_Database();
        // addLikeR with RPO matches all three saved rows.
        db.where().addLikeR(Field.database_no, "RPO");
        db.where().addEq(Field.database_type, "RPT1");
        Db_Database other = new Db_Database();
        other.where().addEq(Field.database_no, "RPO3");
        db.where().or(other);
        // RPO1 comes from the model's type condition and RPO3 from the or group, while RPO2
        // matches neither.
        assertEquals(Arrays.asList("RPO1", "RPO3"), numbers(repository.findAll(db, false)));
    }

    @Test
    public void groupByKeepsTheGroupsTheHavingAllows() {
        save("RPG1", "RPT1");
        save("RPG2", "RPT1");
        save("RPG3", "RPT2");
        Db_Database db = new Db_Database();
        db.where().addLikeR(Field.database_no, "RPG");
        db.groupBy().field(Field.database_type);
        // count(serno) > 1 drops the RPT2 group, which has one row; the count is returned as the
        // other property count_serno.
        db.groupBy().count(Field.serno, ModelOperator.GT, 1);
        // The group's min(database_no) must start with RPG; for RPT1 it is RPG1, returned as
        // min_database_no.
        db.groupBy().min(Field.database_no, ModelOperator.LIKER, "RPG");
        List<Db_Database> rows = repository.findAll(db, false);
        assertEquals(1, rows.size());
        assertEquals("RPT1", rows.get(0).getDatabaseType());
        // The count may come back as any Number type, so it is compared through longValue.
        assertEquals(2L, ((Number) rows.get(0).getOtherProperty("count_serno")).longValue());
        assertEquals("RPG1", rows.get(0).getOtherProperty("min_database_no"));
    }

    @Test
    public void fieldOrdersSortByTheColumn() {
        // Saved out of order, so only the sort can produce RPS1, RPS2, RPS3.
        for (String no : new String[] {"RPS2", "RPS3", "RPS1"}) {
            Db_Sharding shard = new Db_Sharding();
            shard.setShardNo(no);
            repository.save(shard);
        }
        Db_Sharding shard = new Db_Sharding();
        shard.where().addLikeR(Db_Sharding.Field.shard_no, "RPS");
        shard.setOrderBy(Db_Sharding.Field.shard_no.asc());
        assertEquals(Arrays.asList("RPS1", "RPS2", "RPS3"), repository.findAll(shard, false).stream()
                .map(Db_Sharding::getShardNo).collect(Collectors.toList()));
    }
}
