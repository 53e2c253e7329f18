/*
 * Checks how Return messages turn into JSON through BaseController.return2Json. Success and warn
 * messages come back from msg() with flag success or warn, while a fail message makes msg() throw
 * a BusinessException unless setAutoRollback(false) was called first.
 */
package com.jalnerix.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.util.json.JsonUtil;
import com.jalnerix.web.BaseController;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 返回消息经BaseController转为json
 */
public class ReturnTest {

	@SuppressWarnings("unchecked")
	private static String firstMsg(Map<String, Object> json) {
		// The first entry of the msg list is a map holding the text under the key "".
		return (String) ((Map<String, Object>) ((List<Object>) json.get("msg")).get(0)).get("");
	}

	@Test
	public void successAndWarning() {
		Return ok = new Return();
		ok.setSuccessMsg("保存成功");
		Map<String, Object> json = JsonUtil.json2Map(BaseController.return2Json(ok.msg()));
		assertEquals("success", json.get("flag"));
		assertEquals("保存成功", firstMsg(json));

		Return warn = new Return();
		warn.setWarnMsg("请注意");
		json = JsonUtil.json2Map(BaseController.return2Json(warn.msg()));
		assertEquals("warn", json.get("flag"));
		assertEquals("请注意", firstMsg(json));
	}

	@Test
	public void failureThrowsWithAutoRollback() {
		Return ret = new Return();
		ret.setFailMsg("执行出错");
		try {
			ret.msg();
			fail("msg() must throw");
		} catch (BusinessException e) {
			// The thrown exception carries the same message content, read with getReturnMsg.
			Map<String, Object> json = JsonUtil.json2Map(BaseController.return2Json(e.getReturnMsg()));
			assertEquals("fail", json.get("flag"));
			assertEquals("执行出错", firstMsg(json));
		}
	}

	@Test
	public void failureReturnedWithoutAutoRollback() {
		Return ret = new Return();
		ret.setAutoRollback(false);
		ret.setFailMsg("执行出错");
		// With rollback off, msg() returns normally and the JSON still carries the fail flag.
		Map<String, Object> json = JsonUtil.json2Map(BaseController.return2Json(ret.msg()));
		assertEquals("fail", json.get("flag"));
		assertEquals("执行出错", firstMsg(json));
	}
}
