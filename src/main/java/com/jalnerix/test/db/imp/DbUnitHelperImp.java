/*
 * Spring component that sets up, snapshots and checks database state for tests through DbUnit,
 * over one connection opened in the constructor from the "dataSource" bean and shared by every
 * method. Fixtures are flat XML or Excel files beside the test class under src/test/java; xls2xml
 * can turn a spreadsheet into flat XML, and initDb loads a fixture with CLEAN_INSERT.
 * backup(String...) snapshots whole tables to a temporary file that rollback restores and then
 * deletes, so the two are called as a pair around a test. queryData turns SQL into a dataset, and
 * the equals methods compare data after dropping audit columns.
 */
package com.jalnerix.test.db.imp;

import com.jalnerix.dao.util.ReplaceUtil;
import com.jalnerix.excel.ExcelRead;
import com.jalnerix.excel.pojo.Excel;
import com.jalnerix.excel.pojo.Sheet;
import com.jalnerix.log.Ulog;
import com.jalnerix.test.db.IDbUnitHelper;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.file.WriterFile;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.dbunit.Assertion;
import org.dbunit.DataSourceDatabaseTester;
import org.dbunit.DatabaseUnitException;
import org.dbunit.IDatabaseTester;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.QueryDataSet;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.DefaultDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableIterator;
import org.dbunit.dataset.excel.XlsDataSet;
import org.dbunit.dataset.filter.DefaultColumnFilter;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSetBuilder;
import org.dbunit.ext.mysql.MySqlDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * DbUnit测试工具
 * 
 * @ClassName: DbUnitHelperImp
 * 
 */
@Component
public class DbUnitHelperImp implements IDbUnitHelper {

	private IDatabaseTester dbTester;
	/**
	 * The single DbUnit connection reused by every method; nothing here closes it, so it lives as
	 * long as the component.
	 */
	private IDatabaseConnection con;

	@Autowired
	public DbUnitHelperImp(@Qualifier("dataSource") DataSource dataSource) {
		if (dbTester == null) {
			dbTester = new DataSourceDatabaseTester(dataSource);
		}
		try {
			con = dbTester.getConnection();

			// Makes DbUnit map column types the MySQL way; any failure while connecting is
			// rethrown unchecked, which fails creation of the bean.
			con.getConfig().setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new MySqlDataTypeFactory());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 备份数据库表
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	@Override
	public File backup(String... tableName) throws Exception {
	    
		// A bare table name makes the dataset select every row of that table, so the snapshot
		// holds full tables; with no names an empty dataset is written.
		QueryDataSet qds = new QueryDataSet(con);
		for (String str : tableName) {
	        qds.addTable(str);
	    }
		File tempFile = File.createTempFile(UniqueSeq.shortUUID(), "xml");
		try (FileWriter writer = new FileWriter(tempFile, StandardCharsets.UTF_8)) {
			FlatXmlDataSet.write(qds, writer,"UTF-8");
		}
		
	    return tempFile;
	}
	@Override
	public void backup(Class<?> clazz,String fileName,String... sqls) throws Exception {
	    
		IDataSet data = queryData(sqls);

	    // The package folder is resolved from the working directory, so this expects to run from
	    // the project root; the same path is built in getDataSet and xls2xml.
	    String path = System.getProperty("user.dir") + "/src/test/java/" + clazz.getPackage().getName().replaceAll("\\.", "/") + "/";
		String name = fileName;
		// Only a dot after the first character cuts the name at its last dot: "case.v2.xml" becomes
		// "case.v2_bak.xml", while ".xml" keeps its whole name.
		if(fileName.indexOf(".") > 0)
			name = FilenameUtils.removeExtension(fileName);
	    File xmlFile = new File( path + name + "_bak.xml");
		try (FileWriter writer = new FileWriter(xmlFile, StandardCharsets.UTF_8)) {
			FlatXmlDataSet.write(data, writer,"UTF-8");
		}
		
	}

	/**
	 * 根据测试类和数据集名称，定位数据集文件
	 * @param clazz
	 * @param fileName 如果以xls或xlsx结尾，加载excel文档；否则按xml加载
	 * @return
	 * @throws Exception
	 */
	@Override
	public IDataSet getDataSet(Class<?> clazz, String fileName) throws Exception {
        FlatXmlDataSetBuilder builder;
	    IDataSet dataSet;
	    
		// E.g. class com.a.FooTest with "f.xml" reads <user.dir>/src/test/java/com/a/f.xml.
		String path = System.getProperty("user.dir") + "/src/test/java/" + clazz.getPackage().getName().replaceAll("\\.", "/") + "/";
		try (InputStream is = new FileInputStream(new File(path + fileName))) {
			// The suffix test is case-sensitive, so "f.XLS" is parsed as XML.
			if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
	            dataSet = new XlsDataSet(is);
	        } else {
	    		builder = new FlatXmlDataSetBuilder();
	    		builder.setColumnSensing(true);//DataSet节点下面的playload节点数目不一致，可以保证dataset中各节点的字段名称一致
	            dataSet = builder.build(is);
	        }
		}
		return dataSet;
	}
	
	/**
	 * 由xls文档生成xml文档
	 * @param clazz
	 * @param name
	 * @throws Exception
	 */
	@Override
	public void xls2xml(Class<?> clazz, String name, boolean initBaseClm) throws Exception {
		String path = System.getProperty("user.dir") + "/src/test/java/" + clazz.getPackage().getName().replaceAll("\\.", "/") + "/";
		
		String xlsName = path + name;
		// Only the suffix after the last dot is replaced, so "a.b.xls" writes "a.b.xml".
		String xmlName = path + FilenameUtils.removeExtension(name) + ".xml";
		
		File xlsFile = new File(xlsName);
		File xmlFile = new File(xmlName);
		// Nothing happens when the spreadsheet is missing or the XML is newer, so the XML is only
		// regenerated after the spreadsheet changes.
		if(!xlsFile.exists())
			return;
		if(xmlFile.exists() && (xmlFile.lastModified() > xlsFile.lastModified()))
			return;

		// initExcel must run before initExcelData on this instance.
		ExcelRead excel = ExcelRead.getInstance();
		excel.initExcel(xlsName);
		Excel e = excel.initExcelData();
		
		List<String> xmlList = new ArrayList<String>();
		xmlList.add("<?xml version='1.0' encoding='UTF-8'?>");
		xmlList.add("<dataset>");
		List<String> head = new ArrayList<String>();
		for(Sheet sheet : e.getSheets()){
			head.clear();
			// Columns come from the last header row of each sheet; the five audit columns are
			// always dropped, and serno too when initBaseClm is set, since those are generated
			// below.
			for(String key : sheet.getHead().get(sheet.getHead().size()-1).keySet() ){
				if(initBaseClm && "serno".equals(key))
					continue;
				if("crt_date".equals(key) || "mdf_date".equals(key) || "crt_user".equals(key) || "mdf_user".equals(key) || "data_flag".equals(key))
					continue;

				head.add(key);
			}			

			for(Map<String, Object> aRow : sheet.getData()){
				// Each row becomes one element named after its sheet, with an XML-escaped
				// attribute per kept column whose value StrUtil.isNull accepts, e.g. sheet t_user
				// with row {id=1, crt_user=x} gives <t_user id="1"/>.
				String oneRow = "  <" + sheet.getSheetName();
				for(String rowKey : aRow.keySet()){
					if(head.contains(rowKey) && (!StrUtil.isNull(aRow.get(rowKey)))){
						oneRow += " " + rowKey + "=\"" + StringEscapeUtils.escapeXml10(String.valueOf(aRow.get(rowKey))) + "\"";
					}
				}
				// Every row gets a fresh serno and the current timestamps, so the generated file
				// differs on each run.
				if(initBaseClm){
					//加入数据基础字段
					oneRow += " serno=\"" + UniqueSeq.shortUUID() + "\" crt_date=\"" + StrUtil.trimStr(DateUtil.sysTimestamp()) + "\" mdf_date=\"" + StrUtil.trimStr(DateUtil.sysTimestamp()) + "\" crt_user=\"testHelper\" mdf_user=\"testHelper\" data_flag=\"1\"";
				}
				// A row with no attributes is left out; with initBaseClm this cannot happen
				// because the base fields were appended.
				if(oneRow.endsWith(sheet.getSheetName()))
					continue;
				
				oneRow += "/>";
				xmlList.add(oneRow);
			}
		}
		
		xmlList.add("</dataset>");
		WriterFile.write(xmlName, xmlList);
		
	}

	@Override
	public void initDb(Class<?> clazz, String name) throws Exception {
        IDataSet ds = getDataSet(clazz, name);
        // Logged as a warning because CLEAN_INSERT deletes every existing row of each table in the
        // dataset before inserting the fixture rows.
        Ulog.warn("向[" + con.getConnection().getMetaData().getURL() + "]数据库中初始化数据");
		DatabaseOperation.CLEAN_INSERT.execute(con, ds);
    }

	/**
	 * 执行select操作，把查询结果生产成dataSet
	 * @param sqls
	 * @return
	 * @throws Exception
	 */
	@Override
    public IDataSet queryData(String... sqls) throws Exception {
        QueryDataSet qds = new QueryDataSet(con);
        
    	String sql_low = "";
    	int from = -1;
    	int where = -1;
		for (String sql : sqls) {
			sql_low = ReplaceUtil.getInstance().replaceSpace(sql.toLowerCase());
			// Only SQL containing " from " takes the first branch, with from pointing just past
			// it; the derived lowercase name labels the table, while the original SQL is what gets
			// run.
			from = sql_low.indexOf(" from ") + 6;
	        if(from >= 0 && sql_low.indexOf(" from ") >= 0){
	        	where = sql_low.indexOf(" where ");
	        	if(where < 0)
	        		where = sql_low.length();

	        	// The table name is the first word after from, e.g. "t_user" in "... from t_user order by id".
	        	qds.addTable(sql_low.substring(from, where).trim().split("[\\s,]+")[0], sql);
	        }
	        else{
	        	// Without " from " the whole string is taken as a table name, so every row of that
	        	// table is loaded.
	        	qds.addTable(sql);
	        }
	    }
	    return qds;
    }

	@Override
	public void dataSetEquals(IDataSet expectedDataSet, IDataSet actualDataSet, String... excludedClm) {
		// Both sides drop the same columns first; DatabaseUnitException is rethrown unchecked, and
		// other failures from Assertion are not caught here.
		IDataSet expected = columnFilter4DataSet(expectedDataSet, excludedClm);
		IDataSet actual = columnFilter4DataSet(actualDataSet, excludedClm);
        try {
			Assertion.assertEquals(expected, actual);
		} catch (DatabaseUnitException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void tableEquals(ITable expectedTable, ITable actualTable, String... excludedClm) {
		ITable expected = columnFilter4Table(expectedTable, excludedClm);
		ITable actual = columnFilter4Table(actualTable, excludedClm);
        try {
			Assertion.assertEquals(expected, actual);
		} catch (DatabaseUnitException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void rollback(File tempFile) throws Exception {
		
		Ulog.warn("回滚数据库");
		FlatXmlDataSetBuilder builder = new FlatXmlDataSetBuilder();
		builder.setColumnSensing(true);
        IDataSet ds;
        try (InputStream is = new FileInputStream(tempFile)) {
            ds = builder.build(is);
        }
		
		// CLEAN_INSERT empties each backed-up table before inserting, so rows added during the
		// test disappear; the file is then deleted, so one snapshot can be restored only once.
		DatabaseOperation.CLEAN_INSERT.execute(con, ds);
		tempFile.delete();
	}
	
	private IDataSet columnFilter4DataSet(IDataSet ds, String... excludedCol){
		try {
			// Rebuilds the dataset table by table with the same column exclusions; any failure is
			// rethrown unchecked.
			ITableIterator itds = ds.iterator();
			DefaultDataSet newDs = new DefaultDataSet();
			while(itds.next()){
				newDs.addTable(columnFilter4Table(itds.getTable(), excludedCol));
			}
			return newDs;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	private ITable columnFilter4Table(ITable table, String... excludedCol){
		
		// The six audit columns are always excluded, plus extra names, each listed once; data_flag
		// is not a default, so it is compared unless passed in.
		List<String> list = new ArrayList<String>();
	    list.add("serno");
	    list.add("crt_date");
	    list.add("mdf_date");
	    list.add("crt_user");
	    list.add("mdf_user");
	    list.add("patch_memo");
        for(String clm : excludedCol){
        	if(!list.contains(clm))
        		list.add(clm);
        }
        try {
			return DefaultColumnFilter.excludedColumnsTable(table, list.toArray(new String[0]));
		} catch (DataSetException e) {
			throw new RuntimeException(e);
		}
		
	}
	
}
