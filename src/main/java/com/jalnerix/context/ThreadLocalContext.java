/*
 * Holds request state per thread: user, paging, data source, DB handle, query terms and a few
 * codes. Each thread gets its own instance on its first get(), and code anywhere on that thread
 * reads and writes that same object without passing it around. AbsPackageCreator and
 * AbsPackageCallback read getPageCount() from here, so paging must be set on the same thread
 * before a paged query runs.
 */
package com.jalnerix.context;

import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.context.pojo.User;
import com.jalnerix.dao.DBHandleable;

import java.util.Map;

/**
 * 线程上下文：当前请求的用户、翻页、数据源等信息
 */
public class ThreadLocalContext {

	/**
	 * Because of withInitial, get() never returns null; after remove(), the next get() on that
	 * thread builds a fresh instance with default fields.
	 */
	private static final ThreadLocal<ThreadLocalContext> CONTEXT = ThreadLocal.withInitial(ThreadLocalContext::new);

	private User user = new User();
	private PageCount pageCount = new PageCount();
	private String threadUUID = "";
	private String rqstType = "";
	private String rqstSource = "";
	/**
	 * Unlike the string fields, this field and dbHandleable start as null, so callers must check
	 * them before use.
	 */
	private Map<String, Object> queryTerms;
	private String dataSource = "";
	private String dataSourceName = "";
	private DBHandleable dbHandleable;
	private String version_code = "";
	private String bundle_code = "";

	/**
	 * 当前线程的上下文，首次使用时创建
	 */
	public static ThreadLocalContext get() {
		return CONTEXT.get();
	}

	/**
	 * 清除当前线程的上下文
	 */
	public static void remove() {
		// On pooled threads, this is what keeps one request's state from being seen by the next
		// request served on the same thread.
		CONTEXT.remove();
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public PageCount getPageCount() {
		return pageCount;
	}

	public void setPageCount(PageCount pageCount) {
		this.pageCount = pageCount;
	}

	public String getThreadUUID() {
		return threadUUID;
	}

	public void setThreadUUID(String threadUUID) {
		this.threadUUID = threadUUID;
	}

	public String getRqstType() {
		return rqstType;
	}

	public void setRqstType(String rqstType) {
		this.rqstType = rqstType;
	}

	public String getRqstSource() {
		return rqstSource;
	}

	public void setRqstSource(String rqstSource) {
		this.rqstSource = rqstSource;
	}

	public Map<String, Object> getQueryTerms() {
		return queryTerms;
	}

	public void setQueryTerms(Map<String, Object> queryTerms) {
		this.queryTerms = queryTerms;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public DBHandleable getDbHandleable() {
		return dbHandleable;
	}

	public void setDbHandleable(DBHandleable dbHandleable) {
		this.dbHandleable = dbHandleable;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getBundle_code() {
		return bundle_code;
	}

	public void setBundle_code(String bundle_code) {
		this.bundle_code = bundle_code;
	}
}
