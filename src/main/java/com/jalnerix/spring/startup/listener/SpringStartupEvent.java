/*
 * On a Spring context refresh, reads the startup rows from Sys_Startup_RunDao ordered by
 * display_order. For each row whose class_name names a bean in SpringContext, it fetches that bean
 * as a SpringStartupListener and runs it on its own new thread, so listeners run concurrently and
 * do not block startup.
 */
package com.jalnerix.spring.startup.listener;

import com.jalnerix.spring.SpringContext;
import com.jalnerix.sys.dao.Sys_Startup_RunDao;
import com.jalnerix.util.string.StrUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * 程序启动事件
 */
@Component
public class SpringStartupEvent implements ApplicationListener<ContextRefreshedEvent> {

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {

		// Only the root context, which has no parent, goes on, so a refresh of a child context
		// does not start the listeners a second time.
		if (event.getApplicationContext().getParent() != null) {
			return;
		}
		Sys_Startup_RunDao startupRunDao = new Sys_Startup_RunDao();
		startupRunDao.setOrder("display_order");
		List<Map<String, Object>> startupList = startupRunDao.queryList(false);
		for (Map<String, Object> data : startupList) {
			// Rows whose class name has no matching bean are skipped silently.
			if (!SpringContext.containsBean(StrUtil.trimStr(data.get("class_name")))) {
				continue;
			}
			SpringStartupListener listener = SpringContext.getBean(
					StrUtil.trimStr(data.get("class_name")), SpringStartupListener.class);
			new Thread(listener).start();
		}
	}
}
