/*
 * Generates one DAO source file per database table. It reads column metadata for a schema from
 * information_schema, or from ALL_TAB_COLUMNS on Oracle, and groups the rows by table into
 * DaoModel objects. Each model is rendered with a FreeMarker template loaded from /ftl on the
 * classpath and written to source_folder/src/main/java/<package path>/<ClassName>.java. addBaseClm
 * and addTables must be called before generationDao. The lists they fill belong to this Spring
 * bean, so they are shared by all its callers, and generationDao empties both when it finishes.
 */
package com.jalnerix.generation.dao.service.imp;

import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.dao.pojo.DBTypes;
import com.jalnerix.generation.dao.pojo.DaoModel;
import com.jalnerix.generation.dao.service.IDaoFactory;
import com.jalnerix.util.file.WriterFile;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseService;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * 按表结构及FreeMarker模板生成DAO类
 */
@Service
public class DaoFactoryImp extends BaseService implements IDaoFactory {

	/**
	 * 默认列
	 */
	private List<String> baseClmList = new ArrayList<String>();

	/**
	 * 生成的表，为空时生成table_schema下所有表
	 */
	private List<String> tableList = new ArrayList<String>();

	/**
	 * Blank names are ignored and others are trimmed.
	 */
	@Override
	public void addBaseClm(String baseClm) {
		if (!StrUtil.isNull(baseClm)) {
			baseClmList.add(baseClm.trim());
		}
	}

	@Override
	public void addTables(String table) {
		if (!StrUtil.isNull(table)) {
			tableList.add(table.trim());
		}
	}

	@Override
	public void generationDao(String dbSourceType, String daoDir, String use_ftl, String table_schema, String source_folder) {
		try {
			Map<String, DaoModel> modelMap = new LinkedHashMap<String, DaoModel>();
			// DBTypes.valueOf throws IllegalArgumentException for an unknown type name. Rows
			// arrive ordered by table, so the LinkedHashMap keeps the tables in that order.
			for (Map<String, Object> aRow : dbHandle().queryList(columnQuery(DBTypes.valueOf(dbSourceType), table_schema))) {
				String tableName = StrUtil.trimStr(aRow.get("table_name"));
				DaoModel model = modelMap.get(tableName);
				if (model == null) {
					model = new DaoModel();
					model.setPackageName(daoDir);
					model.setTableName(tableName);
					model.setClassName(className(tableName));
					// Every model gets all base columns in both of its base lists.
					for (String baseClm : baseClmList) {
						model.addBaseList(baseClm);
						model.addBaseColumn(baseClm);
					}
					modelMap.put(tableName, model);
				}
				String clmName = StrUtil.trimStr(aRow.get("column_name"));
				//默认列不加入插入列
				if (baseClmList.contains(clmName)) {
					continue;
				}
				model.addClmList(clmName, StrUtil.trimStr(aRow.get("column_comment")), StrUtil.trimStr(aRow.get("is_nullable")),
						StrUtil.trimStr(aRow.get("data_type")), StrUtil.trimStr(aRow.get("max_length")));
			}

			String filePath = StrUtil.trimStr(source_folder);
			// For example, "D:\proj" with package com.x.dao gives
			// "D:\proj/src/main/java/com/x/dao/".
			if (!filePath.endsWith("\\") && !filePath.endsWith("/")) {
				filePath += "/";
			}
			filePath += "src/main/java/" + daoDir.replaceAll("\\.", "/") + "/";

			Configuration cfg = new Configuration(Configuration.VERSION_2_3_33);
			cfg.setClassForTemplateLoading(DaoFactoryImp.class, "/ftl");
			cfg.setDefaultEncoding("UTF-8");
			// use_ftl is the template file name under /ftl.
			Template template = cfg.getTemplate(use_ftl);

			for (DaoModel model : modelMap.values()) {
				StringWriter writer = new StringWriter();
				template.process(model, writer);
				// The rendered text is split on CRLF or LF into lines before writing.
				WriterFile.write(filePath + model.getClassName() + ".java", Arrays.asList(writer.toString().split("\r?\n")));
			}
		} catch (IOException | TemplateException e) {
			// Checked exceptions are wrapped so the interface method needs no throws clause.
			throw new RuntimeException(e);
		} finally {
			//每次生成后清空表及默认列
			baseClmList.clear();
			// The finally block runs on failure as well, so a failed run also needs its tables and
			// base columns added again.
			tableList.clear();
		}
	}

	/**
	 * 查询表的字段：表名、字段名、注释、是否可空、类型、长度
	 */
	private QuerySqlable columnQuery(DBTypes dbType, String table_schema) {
		QuerySqlable query = DBHandleCreator.getInstance().getQuerySql4Calc();
		// Only ORACLE uses the Oracle dictionary; every other type uses information_schema.
		boolean oracle = dbType == DBTypes.ORACLE;
		// The alias t is needed because the Oracle query joins the comment view.
		String tableName = oracle ? "t.TABLE_NAME" : "TABLE_NAME";
		String sql;
		if (oracle) {
			sql = "SELECT LOWER(t.TABLE_NAME) table_name, LOWER(t.COLUMN_NAME) column_name, c.COMMENTS column_comment, "
					+ "t.NULLABLE is_nullable, t.DATA_TYPE data_type, t.DATA_LENGTH max_length "
					+ "FROM ALL_TAB_COLUMNS t LEFT JOIN ALL_COL_COMMENTS c "
					+ "ON c.OWNER = t.OWNER AND c.TABLE_NAME = t.TABLE_NAME AND c.COLUMN_NAME = t.COLUMN_NAME "
					+ "WHERE t.OWNER = UPPER(?)";
		} else {
			sql = "SELECT TABLE_NAME table_name, COLUMN_NAME column_name, COLUMN_COMMENT column_comment, "
					+ "IS_NULLABLE is_nullable, DATA_TYPE data_type, CHARACTER_MAXIMUM_LENGTH max_length "
					+ "FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ?";
		}
		// The schema is the first bind value, and table names follow in list order.
		query.add(StrUtil.trimStr(table_schema));
		if (!tableList.isEmpty()) {
			sql += " AND " + tableName + " IN (";
			for (int i = 0; i < tableList.size(); i++) {
				// One placeholder is added per table so that names are bound, not spliced in; on
				// Oracle each name is uppercased.
				sql += (i == 0 ? "" : ", ") + (oracle ? "UPPER(?)" : "?");
				query.add(tableList.get(i));
			}
			sql += ")";
		}
		// Ordering by table keeps each table's rows together and fixes the column order of the
		// generated class.
		sql += " ORDER BY " + tableName + ", " + (oracle ? "t.COLUMN_NAME" : "COLUMN_NAME");
		query.setSql(sql);
		return query;
	}

	/**
	 * 类名：表名各段首字母大写加Dao，如sys_enum为Sys_EnumDao
	 */
	private String className(String tableName) {
		String className = "";
		for (String name : tableName.split("_")) {
			className += (className.isEmpty() ? "" : "_") + StrUtil.uppFstChar(name);
		}
		return className + "Dao";
	}

}
