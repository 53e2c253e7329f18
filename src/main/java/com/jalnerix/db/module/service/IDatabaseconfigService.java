package com.jalnerix.db.module.service;

import com.jalnerix.db.model.Db_Database;
import com.jalnerix.msg.ReturnMsg;

import java.util.Map;

public interface IDatabaseconfigService {

    /**
     * @param database 数据源
     * @Description 查询数据源配置信息
     */
    ReturnMsg querydataConfig(Db_Database database);

    ReturnMsg saveConfigInformation(Map<String, Object> map);

    void delInformation(Map<String, Object> param);

    /**
     * @Description 查询待修改的数据源配置信息
     * @param param 入参Map
     * @return
     */
    ReturnMsg modifyConfig(Map<String, Object> param);

    /**
     * @Description 保存修改的数据源配置信息
     * @param param 入参Map
     * @return
     */
    ReturnMsg modifySaveConfig(Map<String, Object> param);

    ReturnMsg testRollback(Db_Database database);


}
