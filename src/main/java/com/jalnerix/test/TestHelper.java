/*
 * Base class for Spring JUnit tests that start the web application context from
 * spring-servlet.xml. Before any test it puts a fixed test user into the thread-local context.
 * Database helpers delegate to a DbUnit helper bean fetched lazily and kept in a static field,
 * wrapping every checked failure in a RuntimeException. backup and rollback share a static temp
 * file, so a backup must precede rollback. The remaining methods build mock requests and responses
 * and parse a JSON reply back into a Return with its messages, data list and default map.
 */
package com.jalnerix.test;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.User;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.pojo.Message;
import com.jalnerix.spring.SpringContext;
import com.jalnerix.test.db.IDbUnitHelper;
import com.jalnerix.test.mock.MockHttpRequest;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.util.string.StrUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.AbstractJUnit4SpringContextTests;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.servlet.ModelAndView;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-servlet.xml")
@WebAppConfiguration("src/main/webapp")
public class TestHelper extends AbstractJUnit4SpringContextTests{
	/**
	 * Static so the bean and pending backup survive JUnit creating a new instance for each test
	 * method.
	 */
	private static IDbUnitHelper dbHelper;
	/**
	 * Non-null while a backup is waiting to be rolled back; rollback resets it.
	 */
	private static File tempFile;

	/**
	 * Runs once per test class on the runner's thread, so tests that read the thread-local user
	 * see this one.
	 */
	@BeforeClass
	public static final void initUserInfo() {
		User user = new User();
		user.setOptID("test_helper");
		user.setId("helper_uuid");
		user.setDept_type("00");
		ThreadLocalContext.get().setUser(user);
	}

	/**
	 * 获取DbUnit帮助类，首次调用时从spring容器中加载
	 * @return
	 */
	public final IDbUnitHelper getDbHelper() {
		if (null == dbHelper) {
			dbHelper = SpringContext.getBean(IDbUnitHelper.class);
		}
		return dbHelper;
	}


	/**
	 * 备份数据，已有备份时忽略本次操作
	 * @param tableName	表名
	 */
	public final void backup(String... tableName) {
		try {
			// A second call before rollback is ignored even if it names other tables, leaving the
			// first backup in place.
			if (null == tempFile) {
				tempFile = getDbHelper().backup(tableName);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 备份相关表数据为XML
	 * @param fileName	xml文件名
	 * @param sqls	多个sql，获取多张表内容
	 */
	public final void backup2xml(String fileName, String... sqls) {
		try {
			// this.getClass() passes the concrete test subclass, not TestHelper, to the helper.
			getDbHelper().backup(this.getClass(), fileName, sqls);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 从xml加载DataSet
	 * @param fileName	xml文件名
	 * @return	DataSet
	 */
	public final IDataSet getDataSet(String fileName) {
		try {
			return getDbHelper().getDataSet(this.getClass(), fileName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 初始化数据库
	 * @param name_xml	xml文件名，不是xml时先由xls转换成xml
	 */
	public final void initDb(String name_xml) {
		try {
			// Only the suffix is checked; "case1.xls" is converted first and then loaded as
			// "case1.xml".
			if (!name_xml.endsWith("xml")) {// 认为输入了xls，但是没有xml
				this.xls2xml(name_xml);
				name_xml = FilenameUtils.removeExtension(name_xml) + ".xml";
			}
			getDbHelper().initDb(this.getClass(), name_xml);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 执行查询，返回DataSet。
	 * @param sqls
	 * @return  返回表内容
	 */
	public final IDataSet queryData(String... sqls) {
		try {
			return getDbHelper().queryData(sqls);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 回滚backup备份的数据。
	 */
	public static final void rollback() {
		try {
			dbHelper.rollback(tempFile);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			tempFile = null;
		}
	}

	/**
	 * 将xls文件内容转成xml文件内容
	 * @param fileName xls文件名
	 */
	public final void xls2xml(String fileName) {
		try {
			// Defaults initBaseClm to true.
			getDbHelper().xls2xml(this.getClass(), fileName, true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 将xls文件内容转成xml文件内容
	 * @param fileName xls文件名
	 * @param initBaseClm 是否初始化公用字段
	 */
	public final void xls2xml(String fileName, boolean initBaseClm) {
		try {
			getDbHelper().xls2xml(this.getClass(), fileName, initBaseClm);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 比较两个DataSet
	 * @param expectedDataSet 预期的dataset
	 * @param actualDataSet 实际的dataset
	 * @param excludedCol 忽略比较的列
	 */
	public final void dataSetEquals(IDataSet expectedDataSet, IDataSet actualDataSet, String... excludedCol) {
		getDbHelper().dataSetEquals(expectedDataSet, actualDataSet, excludedCol);
	}

	/**
	 * 跟对外的 dataSetEquals的区别是使用的参数不同
	 * @param expectedTable
	 * @param actualTable
	 */
	public final void tableEquals(ITable expectedTable, ITable actualTable, String... excludedCol) {
		getDbHelper().tableEquals(expectedTable, actualTable, excludedCol);
	}
	
	/**
	 * 手动构造response和request
	 * 
	 */
	public final MockHttpServletResponse initResponse(){
		return new MockHttpServletResponse();
	}
	public final HttpServletRequest initRequest(String json) {
		return MockHttpRequest.initRequest(json);
	}
	
	public final HttpServletRequest initRequest(Map<?,?> param) {
		return MockHttpRequest.initRequest(param);
	}
	/**
	 * Reads the "json" entry of the view's model, trimmed, as the reply text.
	 */
	public final Return wrapperReturn(ModelAndView view) {
		return wrapperReturn(StrUtil.trimStr(view.getModel().get("json")), null);
	}
	
	public final Return wrapperReturn(String json) {
		return wrapperReturn(json, null);		
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final <T> Return wrapperReturn(String json, Class<T> requiredType) {
		// A null or empty reply yields an empty Return instead of a parse error.
		if(StrUtil.isNull(json)){
			return new Return();
		}
		// # 样例
		// {flag:'success', 
		// / msg:[{info1:'*保单条件查询成功*'}], 
		// / data:[{clm1:'C0002',clm2:'C0001',clm3:'C0001'},{clm1:'C0002',clm2:'C0001',clm3:'C0001'}], 
		// / defmap:{second:'false'}}
		Map<String, Object> map = JsonUtil.json2Map(json);
		Return returnMsg = new Return();
		initMessage(map, returnMsg);
		initData(map, returnMsg, requiredType);
		initDefMap(map, returnMsg);
		return returnMsg;
	}
	/**
	 * Each key of each object in "msg" becomes one Message; the flag decides whether the list is
	 * stored as success, warn or fail, and any other flag stores nothing.
	 */
	private void initMessage(Map<String, Object> map, Return returnMsg) {
		List<Map<String, Object>> msg = (List<Map<String, Object>>) map.get("msg");
		List<Message> msgList = new ArrayList<Message>();
		for (Map<String, Object> aMsg : msg) {
			for (String key : aMsg.keySet()) {
				msgList.add(new Message(key, StrUtil.trimStr(aMsg.get(key))));
			}
		}
		if ("success".equals(map.get("flag"))) {
			returnMsg.setSuccessMsg(msgList);
		}
		if ("warn".equals(map.get("flag"))) {
			returnMsg.setWarnMsg(msgList);
		}
		if ("fail".equals(map.get("flag"))) {
			returnMsg.setFailMsg(msgList);
		}
	}
	private <T> void initData(Map<String, Object> map, Return returnMsg, Class<T> requiredType) {
		// The raw list of maps is always stored; with a requiredType it is then replaced by typed
		// objects via a JSON round trip.
		List<Map<String, Object>>  dataList =(List<Map<String, Object>>) map.get("data");
		returnMsg.setDataList(dataList);
		
		if (requiredType==null){
			return;
		}
		
		//先转化成json串，再转换成指定类型的列表
		String jsonArray=JsonUtil.formatJSONArray(dataList);
		returnMsg.setDataList(JsonUtil.json2List(jsonArray, requiredType),requiredType);
	}
	private void initDefMap(Map<String, Object> map, Return returnMsg) {
		// The "defmap" object becomes the Return's data table.
		Map<String, Object> dataTable = (Map<String, Object>) map.get("defmap");
		returnMsg.setDataTable(dataTable);
	}
	public final Return wrapperReturn(HttpServletResponse response) {
		String json ="";
		try {
			// The cast means only a MockHttpServletResponse is accepted; if decoding fails, json
			// stays "" and an empty Return comes back.
			json = ((MockHttpServletResponse)response).getContentAsString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return wrapperReturn(json);
	}
	
}
