package com.jalnerix.web;

import com.jalnerix.context.pojo.PageCount;
import com.jalnerix.context.pojo.User;

/**
 *
 * web层Service的接口<br>
 */
public interface BaseServiceable {
	
	/**
	 * 设置当前登录用户
	 */
	public void setUser(User user);
	
	/**
	 * 获取当前登录用户
	 * @return User
	 */
	public User user();
	
	
	/**
	 * 设置本次请求的翻页信息PageCount Bean
	 * @param pageCount
	 * @see PageCount
	 */
	public void setPageCount(PageCount pageCount);
	
	/**
	 * 获取本次请求的翻页信息PageCount Bean
	 * @see PageCount
	 */
	public PageCount getPageCount();

}
