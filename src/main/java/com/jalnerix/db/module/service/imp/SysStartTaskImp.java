/*
 * Spring service for startup configuration rows, all handled through one injected
 * Sys_Startup_RunDao. It lists rows with LIKE filters, adds a row with a generated key, deletes
 * checked rows, loads one row and saves changes. Each method first puts its conditions on that
 * shared DAO and then makes the terminal call, so the DAO instance holds the conditions between
 * those steps.
 */
package com.jalnerix.db.module.service.imp;

import com.jalnerix.dao.IDao;
import com.jalnerix.db.module.service.ISysStartTaskService;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SysStartTaskImp implements ISysStartTaskService{
    @Qualifier("Sys_Startup_RunDao")
    @Autowired
    private IDao sys_Startup_RunDao;

    @Override
    public List<Map<String, Object>> querySysStartConfig(Map<String, Object> param) {
        // Each of the three filters adds a LIKE condition only when its request value is present.
        if (!StrUtil.isNull(param.get("startup_no"))) {
            sys_Startup_RunDao.addLike("startup_no",param.get("startup_no"));
        }
        if (!StrUtil.isNull(param.get("class_name"))) {
            sys_Startup_RunDao.addLike("class_name",param.get("class_name"));
        }
        if (!StrUtil.isNull(param.get("class_memo"))) {
            sys_Startup_RunDao.addLike("class_memo",param.get("class_memo"));
        }
        return sys_Startup_RunDao.queryList();
    }

    @Override
    public ReturnMsg addSysStartConfig(Map<String, Object> param) {
        Return msg = new Return();
        Map<String, Object> saveInformation = new HashMap<>();
        // The key is always generated; any startup_no in param is ignored.
        String startup_no = UniqueSeq.shortUUID();
        saveInformation.put("startup_no", startup_no);
        saveInformation.put("class_memo",param.get("class_memo"));
        saveInformation.put("class_name",param.get("class_name"));
        saveInformation.put("display_order",param.get("display_order"));

        sys_Startup_RunDao.insert(saveInformation);
        Message m = new Message();
        m.setMsgRemark("新增成功");
        msg.setSuccessMsg(m);
        return msg.msg();

    }

    @Override
    public void delSysStartConfig(Map<String, Object> param) {
        // The checkbox entry must hold a list of row maps; if it is missing, the loop throws a
        // NullPointerException.
        List<Map<String, Object>> checkedRows = (List<Map<String, Object>>) param.get("checkbox");
        for (Map<String, Object> map : checkedRows) {
            //通过启动编号删除启动配置信息
            if(!StrUtil.isNull(map.get("startup_no"))) {
                // Only rows that have a startup_no reach this point, so delete() always runs right
                // after an equality condition on startup_no.
                sys_Startup_RunDao.addEq("startup_no",map.get("startup_no"));
                sys_Startup_RunDao.delete();
            }
        }
    }

    @Override
    public ReturnMsg modifySysStartConfig(Map<String, Object> param) {
        sys_Startup_RunDao.addEq("startup_no", param.get("startup_no"));
        // Loads the single row whose startup_no matches and returns it as the message's data
        // table; nothing is written.
        Map<String, Object> oneInfo = sys_Startup_RunDao.query();
        Return msg = new Return();
        msg.setDataTable(oneInfo);
        return msg.msg();
    }

    @Override
    public ReturnMsg modifySysStartSaveConfig(Map<String, Object> param) {
        sys_Startup_RunDao.addEq("startup_no", param.get("startup_no"));
        Map<String, Object> paramInfo = new HashMap<>();
        paramInfo.put("class_memo", param.get("class_memo"));
        paramInfo.put("class_name", param.get("class_name"));
        // The three keys are put even when the request lacks them, with null as their value.
        paramInfo.put("display_order", param.get("display_order"));
        sys_Startup_RunDao.update(paramInfo);
        Return msg = new Return();
        msg.setSuccessMsg("修改成功!");
        return msg.msg();
    }
}
