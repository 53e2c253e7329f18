/*
 * Maintains a sys_enum table through the Sys_EnumDao bean and a second table through the
 * Sys_Select_CustomDao bean. Both DAOs are shared fields, and a condition set with addEq or addIn
 * is added just before the delete or update it scopes, so that order must be kept. Deleting an
 * enum also removes its direct children. initEnumData rewrites two rows in the second table and
 * reseeds fixed enum groups, deleting each group before inserting it again.
 */
package com.jalnerix.sys.nenum.service.imp;

import com.jalnerix.dao.DBHandleCreator;
import com.jalnerix.dao.IDao;
import com.jalnerix.dao.QuerySqlable;
import com.jalnerix.msg.Return;
import com.jalnerix.msg.ReturnMsg;
import com.jalnerix.sys.nenum.service.ISysEnumService;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.web.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class SysEnumServiceImp extends BaseService implements ISysEnumService {
	
	@Autowired
	@Qualifier("Sys_EnumDao")
	private IDao enumDao;
	@Autowired
	@Qualifier("Sys_Select_CustomDao")
	private IDao customDao;
	

	
	public ReturnMsg querySysEnumList(Map<String, Object> map){
		Return msg = new Return();
		
		// Every row the DAO returns is listed; the request map is ignored.
		msg.setDataList(enumDao.queryList(false));
		
		return msg.msg();
	}
	
	public ReturnMsg querySysEnum(Map<String, Object> map){
		Return msg = new Return();
		
		// The self-join puts the parent's enum_name into up_enum_name, and the LEFT JOIN keeps a
		// row whose up_enum matches no enum_no, with up_enum_name null; after initEnumData,
		// enum_no "Y" yields up_enum_name "是否".
		String sql = "SELECT se.*, up_se.enum_name up_enum_name FROM sys_enum se "
			+" LEFT JOIN sys_enum up_se ON se.up_enum = up_se.enum_no  WHERE se.enum_no = ?";
		
		QuerySqlable query = DBHandleCreator.getInstance().getQuerySql();
		query.setSql(sql);
		query.add(map.get("enum_no"));
		
		msg.setDataTable(this.dbHandle().query(query));
		
		return msg.msg();
	}
	
	public ReturnMsg addSysEnum(Map<String, Object> map){
		
		// The caller's map is changed in place: an empty parent becomes "0", and every add sets
		// enum_type to "00" whatever the request sent.
		if(StrUtil.isNull(map.get("up_enum"))){
			map.put("up_enum", "0");
		}
		map.put("enum_type", "00");
		
		this.enumDao.insert(map);
		
		return new Return().msg();
	}
	
	public ReturnMsg mdfSysEnum(Map<String, Object> map){
		
		// The enum_no condition is registered before update, which scopes it; the whole map,
		// enum_no included, is passed as the new values.
		this.enumDao.addEq("enum_no", map.get("enum_no"));
		this.enumDao.update(map);
		
		return new Return().msg();
	}
	
	public ReturnMsg delSysEnum(Map<String, Object> map){
		
		// Rows whose up_enum equals this enum_no go first, then the row itself; only one level is
		// removed, so grandchildren stay.
		this.enumDao.addEq("up_enum", map.get("enum_no"));
		this.enumDao.delete();
		
		this.enumDao.addEq("enum_no", map.get("enum_no"));
		this.enumDao.delete();
		
		return new Return().msg();
	}
	
	public ReturnMsg initEnumData(Map<String, Object> map){
		//清空自定义枚举表已有记录
		List<Object> list = new ArrayList<Object>();
		list.add("enum");
		list.add("re_enum");
		// Both rows are cleared before being inserted again, so repeated runs do not add
		// duplicates.
		this.customDao.addIn("custom_no", list);
		this.customDao.delete();
		
		//插入自定义枚举
		Map<String, Object> sys_enum = new HashMap<String, Object>();
		sys_enum.put("custom_no", "enum");
		sys_enum.put("custom_name", "枚举值显示");
		sys_enum.put("mapping_tab", "sys_enum");
		sys_enum.put("mapping_no", "enum_no");
		sys_enum.put("mapping_code", "enum_code");
		sys_enum.put("mapping_name", "enum_name");
		sys_enum.put("mapping_parent", "up_enum");
		sys_enum.put("mapping_type", "enum_type");
		sys_enum.put("mapping_rule", "data_flag|=|1##enum_type|=|^dept_type");
		sys_enum.put("mapping_order", "enum_order");
		sys_enum.put("rep_prefix", "");
		sys_enum.put("const_prefix", "E");
		this.customDao.insert(sys_enum);
		
		// The same map is reused, so re_enum keeps every mapping_* value of enum except
		// mapping_rule, which is emptied, and rep_prefix becomes "re".
		sys_enum.put("custom_no", "re_enum");
		sys_enum.put("custom_name", "枚举值替换");
		sys_enum.put("mapping_rule", "");
		sys_enum.put("rep_prefix", "re");
		this.customDao.insert(sys_enum);
		
		//初始化公用枚举数据
		this.initPubEnum();
		
		//初始化连接符号
		this.initDaoEnum();
		
		return new Return().msg();
	}

	/**
	 * 初始化公用枚举数据
	 */
	private void initPubEnum() {
		//初始化是否类公用枚举
		this.enumDao.addEq("enum_no", "YN");
		// Each group is cleared by its enum_no and by up_enum before reinsertion; group parents
		// use up_enum "00", while addSysEnum's default parent is "0".
		this.enumDao.delete();
		this.enumDao.addEq("up_enum", "YN");
		this.enumDao.delete();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("enum_no", "YN");
		map.put("enum_code", "YN");	
		map.put("enum_name", "是否");
		map.put("up_enum", "00");
		map.put("enum_order", "1");
		map.put("enum_type", "00");
		this.enumDao.insert(map);
		// Children reuse the parent's map, so enum_type "00" carries over and up_enum is set once
		// for the whole group.
		map.put("enum_no", "Y");
		map.put("enum_code", "Y");
		map.put("enum_name", "是");
		map.put("up_enum", "YN");
		map.put("enum_order", "1");
		this.enumDao.insert(map);
		
		map.put("enum_no", "N");
		map.put("enum_code", "N");
		map.put("enum_name", "否");
		map.put("enum_order", "2");
		this.enumDao.insert(map);
		
		//初始化显示隐藏公用枚举
		this.enumDao.addEq("enum_no", "SHOWHIDE");
		this.enumDao.delete();
		this.enumDao.addEq("up_enum", "SHOWHIDE");
		this.enumDao.delete();
		map.put("enum_no", "SHOWHIDE");
		map.put("enum_code", "SHOWHIDE");	
		map.put("enum_name", "显示/隐藏");
		// The map still holds the last YN child, so every key of the new parent is set again here.
		map.put("up_enum", "00");
		map.put("enum_order", "2");
		map.put("enum_type", "00");
		this.enumDao.insert(map);
		map.put("enum_no", "SHOW");
		map.put("enum_code", "SHOW");
		map.put("enum_name", "显示");
		map.put("up_enum", "SHOWHIDE");
		map.put("enum_order", "1");
		this.enumDao.insert(map);
		map.put("enum_no", "HIDE");
		map.put("enum_code", "HIDE");
		map.put("enum_name", "隐藏");
		map.put("enum_order", "2");
		this.enumDao.insert(map);
		
		return;
	}
	
	/**
	 * 初始化连接符号
	 */
	private void initDaoEnum() {
		//初始化连接符号枚举
		this.enumDao.addEq("enum_no", "con_flag");
		this.enumDao.delete();
		this.enumDao.addEq("up_enum", "con_flag");
		this.enumDao.delete();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("enum_no", "con_flag");
		map.put("enum_code", "con_flag");	
		map.put("enum_name", "连接符号");
		map.put("up_enum", "00");
		map.put("enum_order", "1");
		map.put("enum_type", "00");
		this.enumDao.insert(map);
		// Operator entries store the symbol in enum_code, and enum_order runs from 1 to 15 in
		// insertion order.
		map.put("enum_no", "2");
		map.put("enum_code", "=");
		map.put("enum_name", "等于");
		map.put("up_enum", "con_flag");
		map.put("enum_order", "1");
		this.enumDao.insert(map);
		
		map.put("enum_no", "3");
		map.put("enum_code", "!=");
		map.put("enum_name", "不等于");
		map.put("enum_order", "2");
		this.enumDao.insert(map);
		
		map.put("enum_no", "4");
		map.put("enum_code", ">");
		map.put("enum_name", "大于");
		map.put("enum_order", "3");
		this.enumDao.insert(map);
		
		map.put("enum_no", "5");
		map.put("enum_code", "<");
		map.put("enum_name", "小于");
		map.put("enum_order", "4");
		this.enumDao.insert(map);
		
		map.put("enum_no", "6");
		map.put("enum_code", ">=");
		map.put("enum_name", "大于等于");
		map.put("enum_order", "5");
		this.enumDao.insert(map);
		
		map.put("enum_no", "7");
		map.put("enum_code", "<=");
		map.put("enum_name", "小于等于");
		map.put("enum_order", "6");
		this.enumDao.insert(map);
		
		map.put("enum_no", "8");
		map.put("enum_code", "%Like");
		map.put("enum_name", "前模糊");
		map.put("enum_order", "7");
		this.enumDao.insert(map);
		
		map.put("enum_no", "9");
		map.put("enum_code", "Like%");
		map.put("enum_name", "后模糊");
		map.put("enum_order", "8");
		this.enumDao.insert(map);
		
		map.put("enum_no", "10");
		map.put("enum_code", "%Like%");
		map.put("enum_name", "全模糊");
		map.put("enum_order", "9");
		this.enumDao.insert(map);
		
		map.put("enum_no", "11");
		map.put("enum_code", "BETWEEN");
		map.put("enum_name", "介于");
		map.put("enum_order", "10");
		this.enumDao.insert(map);
		
		map.put("enum_no", "59");
		map.put("enum_code", "IN");
		map.put("enum_name", "IN");
		map.put("enum_order", "11");
		this.enumDao.insert(map);
		
		map.put("enum_no", "60");
		map.put("enum_code", "NOTIN");
		map.put("enum_name", "NOT IN");
		map.put("enum_order", "12");
		this.enumDao.insert(map);
		
		map.put("enum_no", "61");
		map.put("enum_code", "NOTLIKE%");
		map.put("enum_name", "NOT LIKE%");
		map.put("enum_order", "13");
		this.enumDao.insert(map);
		
		map.put("enum_no", "62");
		map.put("enum_code", "%NOTLIKE");
		map.put("enum_name", "%NOT LIKE");
		map.put("enum_order", "14");
		this.enumDao.insert(map);
		
		map.put("enum_no", "63");
		map.put("enum_code", "%NOTLIKE%");
		map.put("enum_name", "%NOT LIKE%");
		map.put("enum_order", "15");
		this.enumDao.insert(map);
		
	}
}
