package com.jalnerix.db.module.service;

import com.jalnerix.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

public interface ISysStartTaskService {

     /**
      * @Description 查询系统启动配置信息
       * @param param 入参Map
      * @return
      */
    List<Map<String, Object>> querySysStartConfig(Map<String, Object> param);
    /**
     * @Description: 新增启动配置信息
     * @param param 入参Map
     * @return
     */
    ReturnMsg addSysStartConfig(Map<String, Object> param);

    /**
     * @Description: 删除启动配置信息
     * @param param 入参Map
     */
    void delSysStartConfig(Map<String, Object> param);

    /**
     * @Description 修改系统启动信息
     * @param param 入参Map
     * @return
     */
    ReturnMsg modifySysStartConfig(Map<String, Object> param);
    /**
     * @Description 保存修改的系统启动信息
     * @param param 入参Map
     * @return
     */
    ReturnMsg modifySysStartSaveConfig(Map<String, Object> param);
}
