/*
 * Column metadata for the table sys_opt_log, handed to AbsDao: the table name, nine data columns,
 * the six base columns and each base column's name. It also provides checkValue, which tests the
 * lengths of field values in a map before they are used. The bean is request-scoped, while the
 * column lists are static and shared.
 */
package com.jalnerix.sys.dao;

import com.jalnerix.dao.AbsDao;
import com.jalnerix.msg.Return;
import com.jalnerix.util.string.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("Sys_Opt_LogDao")
@Scope("request")
public class Sys_Opt_LogDao extends AbsDao {
	/**
	 * Nine data columns in alphabetical order.
	 */
	private static List<String> clmList = new ArrayList<String>();
	private static List<String> baseList = new ArrayList<String>();
	static {
		/**
		*    插入列的标签
		*/
			clmList.add("call_method");
			clmList.add("dept_no");
			clmList.add("func_no");
			clmList.add("log_info");
			clmList.add("log_type");
			clmList.add("menu_no");
			clmList.add("patch_memo");
			clmList.add("phone_code");
			clmList.add("thread_no");
		/**
	*    默认列的标签
	*/ 
			baseList.add("serno"); 
			baseList.add("crt_date"); 
			baseList.add("mdf_date"); 	
			baseList.add("crt_user"); 
			baseList.add("mdf_user"); 
			baseList.add("data_flag"); 
	}
	
	 /**
	  * Checks the value that StrUtil.trimStr returns for each field against a length limit: 1024
	  * for call_method and patch_memo, 512 for func_no and 32 for the others. log_info has no
	  * check here. Every check runs regardless of the others, so several too-long fields each call
	  * setFailMsg on the same Return in turn. The Return is still returned when every check
	  * passes.
	  */
	 public Return checkValue(Map<String, Object> map) {
		 
        Return ret = new Return();
        String call_method = StrUtil.trimStr(map.get("call_method"));
        if (call_method.length() > 1024) {
        	ret.setFailMsg("[调用类]不能超过[1024]位，实际为["+call_method.length()+"]位");
        }
        String dept_no = StrUtil.trimStr(map.get("dept_no"));
        // For example, a dept_no 40 characters long fails here, and the message states the limit
        // [32] and the actual length [40].
        if (dept_no.length() > 32) {
        	ret.setFailMsg("[部门编码]不能超过[32]位，实际为["+dept_no.length()+"]位");
        }
        String func_no = StrUtil.trimStr(map.get("func_no"));
        if (func_no.length() > 512) {
        	ret.setFailMsg("[按钮编号]不能超过[512]位，实际为["+func_no.length()+"]位");
        }
        String log_type = StrUtil.trimStr(map.get("log_type"));
        if (log_type.length() > 32) {
        	ret.setFailMsg("[日志类型]不能超过[32]位，实际为["+log_type.length()+"]位");
        }
        String menu_no = StrUtil.trimStr(map.get("menu_no"));
        if (menu_no.length() > 32) {
        	ret.setFailMsg("[菜单编号]不能超过[32]位，实际为["+menu_no.length()+"]位");
        }
        String patch_memo = StrUtil.trimStr(map.get("patch_memo"));
        if (patch_memo.length() > 1024) {
        	ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patch_memo.length()+"]位");
        }
        String phone_code = StrUtil.trimStr(map.get("phone_code"));
        if (phone_code.length() > 32) {
        	// The label text in square brackets is copied into the message as it stands.
        	ret.setFailMsg("[Android设备号是指IMEI或者MEID，iOS6.0以下设备号是指OpenUDID，6.0及以上是指IFA。如果设备无WIFI模块，直接用设备号标识用户]不能超过[32]位，实际为["+phone_code.length()+"]位");
        }
        String thread_no = StrUtil.trimStr(map.get("thread_no"));
        if (thread_no.length() > 32) {
        	ret.setFailMsg("[线程编号]不能超过[32]位，实际为["+thread_no.length()+"]位");
        }

		return ret;
    }
	
	@Override
	public List<String> getClmList() {
		// The static list is returned directly, so a change made through any instance affects all
		// of them.
		return clmList;
	}
	
	@Override
	public List<String> getBaseClm() {
		return baseList;
	}
	@Override
	public String getTableName() {
		return "sys_opt_log";
	}
	@Override
	public String serno() {
		return "serno";
	}
	
	@Override
	public String crt_date() {
		return "crt_date";
	}

	@Override
	public String crt_user() {
		return "crt_user";
	}

	@Override
	public String mdf_date() {
		return "mdf_date";
	}

	@Override
	public String mdf_user() {
		return "mdf_user";
	}

	@Override
	public String data_flag() {
		return "data_flag";
	}
	@Override
	public String getBaseClm4Str() {
		// Same columns and order as baseList, joined with ", ".
		return "serno, crt_date, mdf_date, crt_user, mdf_user, data_flag";
	}
	
}
