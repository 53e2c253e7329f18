/*
 * Declares DbUnit test helpers for a backup, seed, query, compare and restore cycle.
 * backup(tableName) returns a file that rollback later restores from and then deletes. Dataset
 * files are located relative to a test class.
 */
package com.jalnerix.test.db;

import java.io.File;

import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;

/**
 * DbUnit测试工具
 */
public interface IDbUnitHelper {

	/**
	 * 备份数据库表到临时文件
	 */
	File backup(String... tableName) throws Exception;

	/**
	 * 把查询结果备份到测试类旁的xml
	 */
	void backup(Class<?> clazz, String fileName, String... sqls) throws Exception;

	/**
	 * 根据测试类和数据集名称，定位数据集文件
	 */
	IDataSet getDataSet(Class<?> clazz, String fileName) throws Exception;

	/**
	 * 由xls文档生成xml文档
	 */
	void xls2xml(Class<?> clazz, String name, boolean initBaseClm) throws Exception;

	/**
	 * 用数据集初始化数据库
	 */
	void initDb(Class<?> clazz, String name) throws Exception;

	/**
	 * 执行select操作，把查询结果生产成dataSet
	 */
	IDataSet queryData(String... sqls) throws Exception;

	void dataSetEquals(IDataSet expectedDataSet, IDataSet actualDataSet, String... excludedClm);

	void tableEquals(ITable expectedTable, ITable actualTable, String... excludedClm);

	/**
	 * 由备份文件恢复数据库并删除备份文件
	 */
	void rollback(File tempFile) throws Exception;
}
