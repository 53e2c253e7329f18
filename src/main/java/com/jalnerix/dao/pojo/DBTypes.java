/*
 * The two SQL dialects the DAO code branches on.
 */
package com.jalnerix.dao.pojo;

/**
 * 数据库类型
 */
public enum DBTypes {
	MYSQL, ORACLE
}
