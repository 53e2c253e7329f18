package com.jalnerix.dao;

/**
 * 更新语句
 */
public interface UpdateSqlable extends Sqlable {
}
