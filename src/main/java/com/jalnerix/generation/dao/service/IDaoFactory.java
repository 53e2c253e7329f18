/*
 * Collects base column names and table names, then runs generation with the given settings.
 */
package com.jalnerix.generation.dao.service;

public interface IDaoFactory {
	void addBaseClm(String baseClm);
	
	void generationDao(String dbSourceType, String daoDir, String use_ftl, String table_schema, String source_folder);
	
	void addTables(String table);
}
