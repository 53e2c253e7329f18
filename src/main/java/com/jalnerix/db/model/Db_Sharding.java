/*
 * JPA entity for the db_sharding table, where each row links a shard number, shard type and shard
 * code to a database number, with an optional parent shard and patch memo. Every setter stores its
 * value and then records its Field constant as changed in the Where instance that where() returns.
 * checkValue checks the required fields and the length limits and gathers the failures in one
 * Return. The nested Field enum maps each Java property name to its column name for the Where,
 * Sort and GroupBy helpers.
 */
package com.jalnerix.db.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalnerix.msg.Return;
import com.jalnerix.repository.AbsModel;
import com.jalnerix.repository.ModelField;
import com.jalnerix.repository.group.GroupBy;
import com.jalnerix.repository.where.Where;
import com.jalnerix.util.string.StrUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.springframework.data.domain.Sort;

@Entity
@Table(name = "db_sharding")
public class Db_Sharding extends AbsModel {

    public Db_Sharding() {
        super();
    }

    public Db_Sharding(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * Every check runs even after an earlier one fails, and each failure goes to ret.setFailMsg.
     * databaseNo, shardCode, shardNo and shardType are required, while patchMemo and upShard are
     * only length-limited.
     */
    public Return checkValue() {
        Return ret = new Return();

        if (StrUtil.isNull(databaseNo)) {
            ret.setFailMsg("[数据库编码]不能为空");
        }
        // Lengths are measured after StrUtil.trimStr, so surrounding spaces don't count. A
        // 40-character shard number fails the limit of 32 with the message "实际为[40]位".
        String database_no = StrUtil.trimStr(databaseNo);
        if (database_no.length() > 32) {
            ret.setFailMsg("[数据库编码]不能超过[32]位，实际为[" + database_no.length() + "]位");
        }
        // patchMemo has no emptiness check, only the 1024-character limit.
        String patch_memo = StrUtil.trimStr(patchMemo);
        if (patch_memo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patch_memo.length() + "]位");
        }
        if (StrUtil.isNull(shardCode)) {
            ret.setFailMsg("[与分片类型有关，存储对应的分片特征码，用于程序设置数据库地址使用]不能为空");
        }
        String shard_code = StrUtil.trimStr(shardCode);
        if (shard_code.length() > 64) {
            ret.setFailMsg("[与分片类型有关，存储对应的分片特征码，用于程序设置数据库地址使用]不能超过[64]位，实际为[" + shard_code.length() + "]位");
        }
        if (StrUtil.isNull(shardNo)) {
            ret.setFailMsg("[分片编码]不能为空");
        }
        String shard_no = StrUtil.trimStr(shardNo);
        if (shard_no.length() > 32) {
            ret.setFailMsg("[分片编码]不能超过[32]位，实际为[" + shard_no.length() + "]位");
        }
        if (StrUtil.isNull(shardType)) {
            ret.setFailMsg("[dept:按机构分库 func:按功能分库]不能为空");
        }
        String shard_type = StrUtil.trimStr(shardType);
        if (shard_type.length() > 32) {
            ret.setFailMsg("[dept:按机构分库 func:按功能分库]不能超过[32]位，实际为[" + shard_type.length() + "]位");
        }
        // upShard is optional and has a 32-character limit, the same as databaseNo, shardNo and
        // shardType.
        String up_shard = StrUtil.trimStr(upShard);
        if (up_shard.length() > 32) {
            ret.setFailMsg("[上下级用于处理多种并且条件分库的情况。 如果有下级符合的情况会用下级的数据库。如果没有下级符合的情况会直接用上级的库。]不能超过[32]位，实际为[" + up_shard.length() + "]位");
        }
        return ret;
    }

    /**
     * Each column name equals its JSON property name, so serialized entities use snake_case keys
     * such as database_no rather than the Java field names.
     */
    @Column(name = "database_no")
    @JsonProperty("database_no")
    private String databaseNo;

    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;

    @Column(name = "shard_code")
    @JsonProperty("shard_code")
    private String shardCode;

    @Column(name = "shard_no")
    @JsonProperty("shard_no")
    private String shardNo;

    @Column(name = "shard_type")
    @JsonProperty("shard_type")
    private String shardType;

    @Column(name = "up_shard")
    @JsonProperty("up_shard")
    private String upShard;

    /**
     * Assigning a field directly skips setChangeColumn, so the change would not be recorded in
     * where(). Go through these setters to keep that record in step.
     */
    public void setDatabaseNo(String databaseNo) {
        this.databaseNo = databaseNo;
        where().setChangeColumn(Field.database_no);
    }

    public String getDatabaseNo() {
        return this.databaseNo;
    }

    public void setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        where().setChangeColumn(Field.patch_memo);
    }

    public String getPatchMemo() {
        return this.patchMemo;
    }

    public void setShardCode(String shardCode) {
        this.shardCode = shardCode;
        where().setChangeColumn(Field.shard_code);
    }

    public String getShardCode() {
        return this.shardCode;
    }

    public void setShardNo(String shardNo) {
        this.shardNo = shardNo;
        where().setChangeColumn(Field.shard_no);
    }

    public String getShardNo() {
        return this.shardNo;
    }

    public void setShardType(String shardType) {
        this.shardType = shardType;
        where().setChangeColumn(Field.shard_type);
    }

    public String getShardType() {
        return this.shardType;
    }

    public void setUpShard(String upShard) {
        this.upShard = upShard;
        where().setChangeColumn(Field.up_shard);
    }

    public String getUpShard() {
        return this.upShard;
    }

    @Transient
    private Where<Field> where = Where.getInstance(Field.class, this);

    public Where<Field> where() {
        return where;
    }

    /**
     * Besides the six columns declared in this class, the enum also lists serno, crt_date,
     * mdf_date, crt_user, mdf_user and data_flag, each mapped to a camelCase property.
     */
    public enum Field implements ModelField {

        database_no("databaseNo", "database_no"), patch_memo("patchMemo", "patch_memo"), shard_code("shardCode", "shard_code"), shard_no("shardNo", "shard_no"), shard_type("shardType", "shard_type"), up_shard("upShard", "up_shard"), serno("serno", "serno"), crt_date("crtDate", "crt_date"), mdf_date("mdfDate", "mdf_date"), crt_user("crtUser", "crt_user"), mdf_user("mdfUser", "mdf_user"), data_flag("dataFlag", "data_flag"),;

        private String property = "";
        private String column = "";

        private Field(String property, String column) {
            this.property = property;
            this.column = column;
        }

        /**
         * toString gives the property name, so shard_no prints as "shardNo", while asc() and
         * desc() use the column name "shard_no".
         */
        public String toString() {
            return property;
        }

        /**
         * Sort orders use the column name, so shard_no.asc() sorts by "shard_no".
         */
        public Sort.Order asc() {
            return new Sort.Order(Sort.Direction.ASC, this.column());
        }

        public Sort.Order desc() {
            return new Sort.Order(Sort.Direction.DESC, this.column());
        }

        public String property() {
            return this.property;
        }

        public String column() {
            return this.column;
        }
    }

    @Transient
    private GroupBy<Field> groupby = GroupBy.getInstance(Field.class);

    public GroupBy<Field> groupBy() {
        return groupby;
    }

}
