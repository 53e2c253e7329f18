/*
 * Lets service classes reach the current user, the paging bean and a database handle, all held in
 * the object returned by ThreadLocalContext.get(). Setters write into that object, so a value set
 * by one service is seen by any later code that reads the same context. dbHandle prefers a handle
 * already stored there and otherwise asks DBHandleCreator's instance.
 */
package com.jalnerix.web;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.context.pojo.User;
import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.DBHandleable;

/**
 *
 * web层Service的基类<br>
 */
public class BaseService implements BaseServiceable{

	/**
	 * 数据对象操作接口
	 * @return
	 */
	public final DBHandleable dbHandle(){
		if (ThreadLocalContext.get().getDbHandleable() != null){
			return ThreadLocalContext.get().getDbHandleable();
		}else{
			return DBHandleCreator.getInstance().getDBHandle();
		}
	}
	
	/**
	 * 获取当前登录用户
	 * @return User
	 */
	public final User user(){
		return ThreadLocalContext.get().getUser();
	}
	
	/**
	 * 设置当前登录用户
	 */
	public final void setUser(User user){
		ThreadLocalContext.get().setUser(user);
	}
	
	/**
	 * 获取本次请求的翻页信息PageCount Bean
	 * @see PageCount
	 */
	public final PageCount getPageCount() {
		return ThreadLocalContext.get().getPageCount();
	}

	/**
	 * 设置本次请求的翻页信息PageCount Bean
	 * @param pageCount
	 * @see PageCount
	 */
	public final void setPageCount(PageCount pageCount) {
		ThreadLocalContext.get().setPageCount(pageCount);
	}



}
