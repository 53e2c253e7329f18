/*
 * Maps the db_database table as a JPA entity that holds one database's connection details: connect
 * type, code, name, number, type, driver class, URL, user and password. The nested Field enum
 * pairs each Java property name with its column name and is the key type for the Where and GroupBy
 * helpers created per instance. Every setter stores its value and then passes the matching Field
 * to where().setChangeColumn, so the Where helper sees which columns were set. checkValue applies
 * the required-field and length rules to the current values.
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
@Table(name = "db_database")
public class Db_Database extends AbsModel {
  
	/**
	 * Besides the declared columns, it lists serno, crt_date, mdf_date, crt_user, mdf_user and
	 * data_flag, which have no field in this class.
	 */
	public enum Field implements ModelField {
		connect_type("connectType", "connect_type"),
		database_code("databaseCode", "database_code"),
		database_name("databaseName", "database_name"),
		database_no("databaseNo", "database_no"),
		database_type("databaseType", "database_type"),
		db_pwd("dbPwd", "db_pwd"),
		db_user("dbUser", "db_user"),
		driver_class("driverClass", "driver_class"),
		patch_memo("patchMemo", "patch_memo"),
		url("url", "url"),
		serno("serno", "serno"),
		crt_date("crtDate", "crt_date"),
		mdf_date("mdfDate", "mdf_date"),
		crt_user("crtUser", "crt_user"),
		mdf_user("mdfUser", "mdf_user"),
		data_flag("dataFlag", "data_flag");
		private String property = "";
		private String column = "";
		Field(String property, String column) {
			this.property = property;
			this.column = column;
		}
		/**
		 * Returns the camelCase property, not the column, so string concatenation of database_no
		 * yields databaseNo.
		 */
		public String toString() {
			return this.property;
		}
		/**
		 * Sorting uses the column name: database_no.asc() builds an ascending Spring Data order on
		 * database_no, and desc() builds the descending one.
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

	public Db_Database() {

	}

	public Db_Database(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * Runs every check in a fixed order and does not stop at the first failure. Each failing check
	 * calls setFailMsg on the same Return, which is returned in every case. Lengths are measured
	 * on the StrUtil.trimStr result, not on the raw field.
	 */
	public Return checkValue() {
		Return ret = new Return();
		// Only connectType, databaseName, databaseNo and databaseType have a required check; the
		// remaining fields are only length-checked.
		if (StrUtil.isNull(this.connectType)) {
			ret.setFailMsg("[JDBC JNDI]不能为空");
		}
		String connect_type = StrUtil.trimStr(this.connectType);
		if (connect_type.length() > 8) {
			ret.setFailMsg("[JDBC JNDI]不能超过[8]位，实际为[" + connect_type.length() + "]位");
		}
		String database_code = StrUtil.trimStr(this.databaseCode);
		if (database_code.length() > 32) {
			ret.setFailMsg("[数据库代码]不能超过[32]位，实际为[" + database_code.length() + "]位");
		}
		if (StrUtil.isNull(this.databaseName)) {
			ret.setFailMsg("[数据库名称]不能为空");
		}
		String database_name = StrUtil.trimStr(this.databaseName);
		if (database_name.length() > 256) {
			ret.setFailMsg("[数据库名称]不能超过[256]位，实际为[" + database_name.length() + "]位");
		}
		if (StrUtil.isNull(this.databaseNo)) {
			ret.setFailMsg("[数据库编码]不能为空");
		}
		String database_no = StrUtil.trimStr(this.databaseNo);
		// For example, a databaseNo of 40 characters fails here with a message that reports 40
		// against the limit of 32.
		if (database_no.length() > 32) {
			ret.setFailMsg("[数据库编码]不能超过[32]位，实际为[" + database_no.length() + "]位");
		}
		if (StrUtil.isNull(this.databaseType)) {
			ret.setFailMsg("[ORACLE MYSQL]不能为空");
		}
		String database_type = StrUtil.trimStr(this.databaseType);
		if (database_type.length() > 8) {
			ret.setFailMsg("[ORACLE MYSQL]不能超过[8]位，实际为[" + database_type.length() + "]位");
		}
		String db_pwd = StrUtil.trimStr(this.dbPwd);
		if (db_pwd.length() > 256) {
			ret.setFailMsg("[数据库密码]不能超过[256]位，实际为[" + db_pwd.length() + "]位");
		}
		String db_user = StrUtil.trimStr(this.dbUser);
		if (db_user.length() > 128) {
			ret.setFailMsg("[数据库用户名]不能超过[128]位，实际为[" + db_user.length() + "]位");
		}
		String driver_class = StrUtil.trimStr(this.driverClass);
		if (driver_class.length() > 128) {
			ret.setFailMsg("[数据库驱动]不能超过[128]位，实际为[" + driver_class.length() + "]位");
		}
		String patch_memo = StrUtil.trimStr(this.patchMemo);
		if (patch_memo.length() > 1024) {
			// The limit of 1024 for patchMemo is the largest limit in this method; url and
			// databaseName allow 256, and connectType and databaseType allow 8.
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patch_memo.length() + "]位");
		}
		String url = StrUtil.trimStr(this.url);
		if (url.length() > 256) {
			ret.setFailMsg("[数据库地址]不能超过[256]位，实际为[" + url.length() + "]位");
		}
		return ret;
	}

   @JsonProperty("connect_type")
	@Column(name = "connect_type")
	private String connectType;

	public void setConnectType(String connectType) {
		this.connectType = connectType;
		// Every setter follows this pattern of assigning the value and then passing its Field to
		// setChangeColumn. Any new column setter needs the same call to be tracked in the same
		// way.
		this.where().setChangeColumn(Field.connect_type);
	}

	public String getConnectType() {
		return this.connectType;
	}
   @JsonProperty("database_code")
	@Column(name = "database_code")
	private String databaseCode;

	public void setDatabaseCode(String databaseCode) {
		this.databaseCode = databaseCode;
		this.where().setChangeColumn(Field.database_code);
	}

	public String getDatabaseCode() {
		return this.databaseCode;
	}
   @JsonProperty("database_name")
	@Column(name = "database_name")
	private String databaseName;

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
		this.where().setChangeColumn(Field.database_name);
	}

	public String getDatabaseName() {
		return this.databaseName;
	}
   @JsonProperty("database_no")
	@Column(name = "database_no")
	private String databaseNo;

	public void setDatabaseNo(String databaseNo) {
		this.databaseNo = databaseNo;
		this.where().setChangeColumn(Field.database_no);
	}

	public String getDatabaseNo() {
		return this.databaseNo;
	}
   @JsonProperty("database_type")
	@Column(name = "database_type")
	private String databaseType;

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
		this.where().setChangeColumn(Field.database_type);
	}

	public String getDatabaseType() {
		return this.databaseType;
	}
   @JsonProperty("db_pwd")
	@Column(name = "db_pwd")
	private String dbPwd;

	public void setDbPwd(String dbPwd) {
		this.dbPwd = dbPwd;
		this.where().setChangeColumn(Field.db_pwd);
	}

	public String getDbPwd() {
		return this.dbPwd;
	}
   @JsonProperty("db_user")
	@Column(name = "db_user")
	private String dbUser;

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
		this.where().setChangeColumn(Field.db_user);
	}

	public String getDbUser() {
		return this.dbUser;
	}
   @JsonProperty("driver_class")
	@Column(name = "driver_class")
	private String driverClass;

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
		this.where().setChangeColumn(Field.driver_class);
	}

	public String getDriverClass() {
		return this.driverClass;
	}
   @JsonProperty("patch_memo")
	@Column(name = "patch_memo")
	private String patchMemo;

	public void setPatchMemo(String patchMemo) {
		this.patchMemo = patchMemo;
		this.where().setChangeColumn(Field.patch_memo);
	}

	public String getPatchMemo() {
		return this.patchMemo;
	}
   @JsonProperty("url")
	@Column(name = "url")
	private String url;

	public void setUrl(String url) {
		this.url = url;
		this.where().setChangeColumn(Field.url);
	}

	public String getUrl() {
		return this.url;
	}

	@Transient
	private Where<Field> where = Where.getInstance(Field.class, this);

	public Where<Field> where() {
		return this.where;
	}

	/**
	 * Unlike where, GroupBy is built from Field.class alone, with no reference to this model.
	 */
	@Transient
	private GroupBy<Field> groupby = GroupBy.getInstance(Field.class);

	public GroupBy<Field> groupBy() {
		return this.groupby;
	}
}
