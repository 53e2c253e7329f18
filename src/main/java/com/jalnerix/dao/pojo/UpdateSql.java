package com.jalnerix.dao.pojo;

import com.jalnerix.dao.UpdateSqlable;

/**
 * 更新语句：getSql保留?，参数由getParamList传入
 */
public class UpdateSql extends AbsSql implements UpdateSqlable {
}
