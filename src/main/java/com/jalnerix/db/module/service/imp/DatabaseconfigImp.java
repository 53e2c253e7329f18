/*
 * Manages stored database connection configurations. It queries them with optional filters,
 * inserts, loads and updates them by their database_no key, and deletes selected ones. Before any
 * insert or update, checkUrl opens a real connection through a temporary Druid pool built from the
 * submitted url, db_user and db_pwd. The write goes ahead only when that connection succeeds;
 * otherwise the check's failure message is returned as is. Writes use the map-based
 * db_DatabaseDao, while the filtered query and testRollback go through the model repository.
 */
package com.jalnerix.db.module.service.imp;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.jalnerix.dao.IDao;
import com.jalnerix.db.model.Db_Database;
import com.jalnerix.db.module.service.IDatabaseconfigService;
import com.jalnerix.log.Ulog;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.repository.AbsModelRepository;
import com.jalnerix.repository.util.RepEnum;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DatabaseconfigImp  implements IDatabaseconfigService{
    @Qualifier("Db_DatabaseDao")
    @Autowired
    private IDao db_DatabaseDao;
    @Autowired
    private AbsModelRepository dao;

    /**
     * Each non-empty filter field adds one condition: number and name match by LIKE, the other
     * four by equality. Blank fields add no condition.
     */
    @Override
    public ReturnMsg querydataConfig(Db_Database database) {
        Db_Database db = new Db_Database();
        if (!StrUtil.isNull(database.getDatabaseNo())) {
            db.where().addLike(Db_Database.Field.database_no, database.getDatabaseNo());
        }
        if (!StrUtil.isNull(database.getDatabaseName())) {
            db.where().addLike(Db_Database.Field.database_name, database.getDatabaseName());
        }
        if (!StrUtil.isNull(database.getDatabaseType())) {
            db.where().addEq(Db_Database.Field.database_type, database.getDatabaseType());
        }
        if (!StrUtil.isNull(database.getConnectType())) {
            db.where().addEq(Db_Database.Field.connect_type, database.getConnectType());
        }
        if (!StrUtil.isNull(database.getDbUser())) {
            db.where().addEq(Db_Database.Field.db_user, database.getDbUser());
        }
        if (!StrUtil.isNull(database.getDriverClass())) {
            db.where().addEq(Db_Database.Field.driver_class, database.getDriverClass());
        }
        // The two coded columns get RepEnum callbacks keyed by their column names before the rows
        // are fetched and set as the reply's data list.
        db.where().addCallback(new RepEnum<>("database_type", Db_Database.Field.database_type));
        db.where().addCallback(new RepEnum<>("connect_type", Db_Database.Field.connect_type));
        Return msg = new Return();
        msg.setDataList(dao.findAll(db), Db_Database.class);
        return msg.msg();
    }

    /**
     * Saves the model first and only then decides the reply, so a name equal to the literal below
     * turns the reply into a failure after save has already been called.
     */
    @Override
    public ReturnMsg testRollback(Db_Database database) {
        dao.save(database);
        Return msg = new Return();
        if("回滚".equals(database.getDatabaseName())){
            msg.setFailMsg("测试失败回滚");
        }
        return msg.msg();
    }

    /**
     * Inserts only after checkUrl connects. The new row gets a fresh short UUID as database_no,
     * and any database_no in the input is ignored.
     */
    @Override
    public ReturnMsg saveConfigInformation(Map<String, Object> paramMap) {
        Return urlCheck= checkUrl(paramMap);
        Return msg = new Return();
        if (urlCheck.isSuccessflag() ){
            Map<String, Object> saveInformation = new HashMap<>();
            saveInformation.put("database_no", UniqueSeq.shortUUID());
            saveInformation.put("database_name",paramMap.get("database_name"));
            saveInformation.put("database_type",paramMap.get("database_type"));
            saveInformation.put("connect_type",paramMap.get("connect_type"));
            saveInformation.put("db_user",paramMap.get("db_user"));
            saveInformation.put("driver_class",paramMap.get("driver_class"));
            saveInformation.put("db_pwd",paramMap.get("db_pwd"));
            saveInformation.put("url",paramMap.get("url"));
            db_DatabaseDao.insert(saveInformation);
            Message m = new Message();
            m.setMsgRemark("新增成功");
            msg.setSuccessMsg(m);
            return msg.msg();
        }
        // Connection failed, so the caller gets checkUrl's failure message and nothing is written.
        return urlCheck.msg();
    }

    /**
     * Expects param.checkbox to hold the selected rows as maps. Each row with a non-empty
     * database_no is deleted by that key, and rows without one are skipped.
     */
    @Override
    public void delInformation(Map<String, Object> param) {
        List<Map<String, Object>> checkedRows = (List) param.get("checkbox");
        for (Map<String, Object> map : checkedRows) {
            //通过数据库编号删除配置信息
            if(!StrUtil.isNull(map.get("database_no"))) {
                db_DatabaseDao.addEq("database_no",map.get("database_no"));
                db_DatabaseDao.delete();
            }
        }
    }

    /**
     * Loads the single row whose database_no matches the request and returns it as the reply's
     * data table.
     */
    @Override
    public ReturnMsg modifyConfig(Map<String, Object> param) {
        db_DatabaseDao.addEq("database_no", param.get("database_no"));
        Map<String, Object> oneInfo = db_DatabaseDao.query();
        Return msg = new Return();
        msg.setDataTable(oneInfo);
        return msg.msg();
    }

    /**
     * Uses the same connection check as on insert. On success, the row selected by database_no has
     * its seven editable fields overwritten, and database_no itself stays unchanged.
     */
    @Override
    public ReturnMsg modifySaveConfig(Map<String, Object> param) {
        Return urlCheck= checkUrl(param);
        Return msg = new Return();
        if (urlCheck.isSuccessflag() ){
            db_DatabaseDao.addEq("database_no", param.get("database_no"));
            Map<String, Object> paramInfo = new HashMap<>();
            paramInfo.put("database_name", param.get("database_name"));
            paramInfo.put("database_type", param.get("database_type"));
            paramInfo.put("connect_type", param.get("connect_type"));
            paramInfo.put("driver_class", param.get("driver_class"));
            paramInfo.put("url", param.get("url"));
            paramInfo.put("db_user", param.get("db_user"));
            paramInfo.put("db_pwd", param.get("db_pwd"));
            db_DatabaseDao.update(paramInfo);
            msg.setSuccessMsg("修改成功!");
            return msg.msg();
        }
        return urlCheck.msg();
    }

    /**
    * @Description 验证连接是否有数据库信息
    * @param param
     */
    public Return checkUrl(Map<String, Object> param){
        // Returns a success or failure Return instead of throwing. A SQLException from
        // getConnection is logged and turned into the failure message. The inputs are trimmed, so
        // surrounding spaces do not break the URL or the credentials.
        Return msg = new Return();

        //创建druid数据池
        DruidDataSource new_ds=new DruidDataSource();
        //池创建配置（必须）
        new_ds.setUrl( StrUtil.trimStr(param.get("url")));
        new_ds.setUsername(StrUtil.trimStr(param.get("db_user")));
        new_ds.setPassword(StrUtil.trimStr(param.get("db_pwd")));
        //连接失败即报错，不无限重试等待
        new_ds.setFailFast(true);
        DruidPooledConnection connection = null;
        try {
            // getConnection makes the pool actually connect with the given settings, so reaching
            // the next line means the URL and credentials work.
            connection = new_ds.getConnection();
            msg.setSuccessMsg("连接成功");
            new_ds.close();
            return msg;
        } catch (SQLException e1) {
            Ulog.error(e1);
            //获取失败关闭资源
            msg.setFailMsg("配置连接无效,请输入正确的连接信息");
            return msg;
        } finally {
            // Runs on both the success and failure paths, so the temporary pool and any connection
            // it handed out are released whatever the outcome.
            if(new_ds!=null) {
                new_ds.close();
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    Ulog.error(e);
                }
            }
        }

    }
}
