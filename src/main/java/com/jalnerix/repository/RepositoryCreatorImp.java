/*
 * Builds a repository on a named data source. Each call creates a new AbsModelRepositoryImp over a
 * new JdbcTemplate, which wraps the DataSource bean that SpringContext returns. The two-argument
 * form also records the database type.
 */
package com.jalnerix.repository;

import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.spring.SpringContext;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 按数据源名称创建数据操作类
 */
public class RepositoryCreatorImp extends RepositoryCreator {

    public RepositoryCreatorImp() {
    }

    /**
     * A repository on the data source bean of that name.
     */
    @Override
    public AbsModelRepository getRepository(String dataSourceName) {
        AbsModelRepository repository = new AbsModelRepositoryImp();
        repository.setJdbcTemplate(new JdbcTemplate(SpringContext.getBean(dataSourceName, DataSource.class)));
        return repository;
    }

    @Override
    public AbsModelRepository getRepository(String dataSourceName, DBTypes dbType) {
        // Reuses the one-argument lookup, so a missing or wrongly typed bean fails there, before
        // any type is set.
        AbsModelRepository repository = getRepository(dataSourceName);
        repository.setDbType(dbType);
        return repository;
    }
}
