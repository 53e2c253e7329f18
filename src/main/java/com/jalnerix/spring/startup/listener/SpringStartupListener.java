package com.jalnerix.spring.startup.listener;

/**
 * 实现此接口的类会在程序启动后异步执行
 */
public interface SpringStartupListener extends Runnable {
	/**
	 * 回调方法
	 */
	public void callback();
}
