/*
 * Builds and runs SQL for a single table that a subclass describes through its column lists, table
 * name and base-column names. The add* methods store conditions, aliases, DISTINCT fields, GROUP
 * BY pieces and callbacks in instance fields. The insert, update, delete and query methods turn
 * that stored state into placeholder SQL, with values bound in the same order, and run it through
 * dbHandle(). After building each statement they call clearParam, so conditions must be added
 * before every terminal call. Because this state is mutable, one instance holds one pending
 * statement at a time and is not meant to be shared across concurrent calls.
 */
package com.jalnerix.dao;

import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.dao.callback.FieldCallback;
import com.jalnerix.dao.callback.RowCallback;
import com.jalnerix.dao.pojo.DaoWhere;
import com.jalnerix.dao.util.callback.Field2RowCallback;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.string.StrUtil;
import com.jalnerix.util.uuid.UniqueSeq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class AbsDao implements IDao{
	
	/**
	 * When empty, dbHandle falls back to the default handle unless the thread context supplies
	 * one.
	 */
	private String dataSource = "";
	private Map<String, Object> data = new HashMap<String, Object>();
	/**
	 * Keyed by column, so a second condition on the same column replaces the first; range
	 * conditions go in betweenList so several can coexist.
	 */
	private Map<String, DaoWhere > whereMap = new HashMap<String, DaoWhere >();
	private Map<String, String> as = new HashMap<String, String>();
	private List<DaoWhere> betweenList = new ArrayList<DaoWhere>();
	private Set<String> distinct = new HashSet<String>();
	/**
	 * When true, the base columns (key, create/modify stamps, flag) are generated here rather than
	 * taken from the caller; clearParam resets it to true.
	 */
	private boolean checkBaseClm = true;
	/**
	 * When false, clearParam does nothing, so conditions and other settings survive across
	 * statements until this is switched back.
	 */
	private boolean clsParam = true;
	private String order = "";
	private List<RowCallback<Map<String, Object>>> rowCallback = new ArrayList<RowCallback<Map<String, Object>>>();
	private Map<String, List<FieldCallback<Map<String, Object>>>> fieldCbMap = new HashMap<String, List<FieldCallback<Map<String, Object>>>>();
	private String group = "";
	private String by = "";
	private String having = "";
	private boolean isSetPageCount = true;
	
	public AbsDao(){
		super();
	}
	
	public abstract List<String> getClmList();
	
	public abstract List<String> getBaseClm();
	
	public abstract String getTableName();
	
	public abstract String serno();
	
	public abstract String crt_date();
	
	public abstract String crt_user();
	
	public abstract String mdf_date();
	
	public abstract String mdf_user();
	
	public abstract String data_flag();
	
	/**
	 * Comma-separated base column names for INSERT; both insert paths append six values after it
	 * in the order key, two timestamps, two user ids, flag, so it must name six columns in that
	 * order.
	 */
	public abstract String getBaseClm4Str();
	
	@Override
	public String insert(Map<String, Object> param){
		return insert(param, false);
	}
	
	@Override
	public String insert(Map<String, Object> param, boolean autoQuery){
		UpdateSqlable update = DBHandleCreator.getInstance().getUpdateSql();
		Map<String, String> map = new HashMap<String, String>();
		String clm = "";
		String value = "";
		for (String key: param.keySet()) {
			// Key and flag are captured before filtering so joinInstBaseClm can reuse caller
			// values even though the loop below may skip those columns.
			if(serno().equals(key) || data_flag().equals(key)){
				map.put(key, StrUtil.trimStr(param.get(key)));
			}
			// 检查基础列时基础列都由joinInstBaseClm加入，主键及有效标志取传入的值
			if(!isInstContinue(key) || StrUtil.isNull(param.get(key)) || (checkBaseClm && getBaseClm().contains(key))){
				continue;
			}
			clm += key +", ";
			value += "?, ";
			update.add(param.get(key));
		}
		
		// Adds the base columns and their values after the business columns; this keeps the column
		// order the same as the order in which values are added to update.
		Map<String, String> instMap = joinInstBaseClm(clm, value, update, map);
		
		String sql = "INSERT INTO " + getTableName() + " (" + instMap.get("clm") + ") VALUES(" + instMap.get("value") + ")";
		update.setSql(sql);
		dbHandle().update(update);
		
		// query() clears the conditions itself through joinQuerySql, so the addEq here affects
		// only this reload.
		if (autoQuery) {
			addEq(serno(), StrUtil.trimStr(map.get(serno())));
			query();
		}
		clearParam();
		return map.get(serno());
	}
	
	@Override
	public void insert(List<Map<String, Object>> paramList) {
		
		// The column set comes only from the first map. Keys that appear only in later maps are
		// ignored, and a later map missing a key binds null for that column.
		if(paramList == null || paramList.isEmpty()){
			return;
		}
		
		List<String> keyList = new ArrayList<String>();
		
		Map<String, Object> param = paramList.get(0);
		
		String clm = "";
		String value = "";
		// Only business columns are taken here; base columns are always filled by the six slots
		// below.
		for (String key: param.keySet()) {
			if(!this.getClmList().contains(key)){
				continue;
			}
			clm += key +", ";
			value += "?, ";
			keyList.add(key);
		}
		
		clm += this.getBaseClm4Str();
		value += "?, ?, ?, ?, ?, ?";
		
		String sql = "INSERT INTO " + getTableName() + " (" + clm + ") VALUES(" + value + ")";
		List<Object[]> paramArray = new ArrayList<Object[]>();
		for (Map<String, Object> map : paramList) {
			// Six extra slots hold the base values in the order getBaseClm4Str lists them; with
			// checkBaseClm a fresh key is generated for each row.
			Object[] paraObject = new Object[keyList.size()+6];
			paramArray.add(paraObject);
			int i = 0;
			for (String arrayKey : keyList) {
				paraObject[i] = map.get(arrayKey);
				i++;
			}
			
			if(checkBaseClm){
				paraObject[i+0] = UniqueSeq.shortUUID();
				paraObject[i+1] = DateUtil.sysTimestamp();
				paraObject[i+2] = DateUtil.sysTimestamp();
				paraObject[i+3] = ThreadLocalContext.get().getUser().getId();
				paraObject[i+4] = ThreadLocalContext.get().getUser().getId();
				paraObject[i+5] = "1";
			}else{
				paraObject[i+0] = map.get(serno());
				paraObject[i+1] = map.get(crt_date());
				paraObject[i+2] = map.get(mdf_date());
				paraObject[i+3] = map.get(crt_user());
				paraObject[i+4] = map.get(mdf_user());
				paraObject[i+5] = map.get(data_flag());
			}
		}
		
		UpdateSqlable update = DBHandleCreator.getInstance().getUpdateSql();
		
		update.setSql(sql);
		
		dbHandle().updateBatch(update, paramArray);
		
		clearParam();
		
		return;
	}
	
	@Override
	public int update(String serno, Map<String, Object> set){
		
		addEq(serno(), serno);
		return update(set);
	}
	
	@Override
	public int update(Map<String, Object> set){
		if(whereMap.isEmpty() && betweenList.isEmpty()){
			throw new RuntimeException("update语句未设置where条件!");
		}
		UpdateSqlable update = DBHandleCreator.getInstance().getUpdateSql();
		String setClm = mdf_date() + " = ?, " + mdf_user()
				+ " = ? ";
		
		update.add(DateUtil.sysTimestamp());
		update.add(ThreadLocalContext.get().getUser().getId());
		
		boolean cache = checkBaseClm;
		// Forcing the check on makes isInstContinue reject every base column except key and flag,
		// and the key is skipped explicitly, so data_flag is the only base column that can be set.
		// The caller's setting is restored after the loop.
		setCheckBaseClm(true);
		for (String key : set.keySet()) {
			if(!isInstContinue(key) || key.equals(this.serno())){
				continue;
			}
			setClm += ", " + key + " = ?";
			// Values StrUtil treats as empty are bound as SQL null, which clears the column.
			if(StrUtil.isNull(set.get(key))){
				update.add(null);
			}else{
				update.add(set.get(key));
			}
			
		}
		setCheckBaseClm(cache);
		String whereClm = joinWhere(update);
		String sql = "UPDATE " + getTableName() + " SET " + setClm + " " + whereClm;
		update.setSql(sql);
		// The SQL and its parameters are already held in update, so clearing the conditions before
		// running it is safe.
		clearParam();
		return dbHandle().update(update);
	}
	
	@Override
	public int delete(String serno){
		addEq(serno(), serno);
		return delete();
	}
	
	@Override
	public int delete(){
		if(whereMap.isEmpty() && betweenList.isEmpty()){
			throw new RuntimeException("delete语句未设置where条件!");
		}
		UpdateSqlable update = DBHandleCreator.getInstance().getUpdateSql();
		String whereClm = joinWhere(update);
		String sql = "DELETE FROM " + getTableName() + " " + whereClm;
		update.setSql(sql);
		clearParam();
		return dbHandle().update(update);
	}
	
	@Override
	public int deleteFlag(String serno){
		addEq(serno(), serno);
		return deleteFlag();
	}
	
	@Override
	public int deleteFlag(){
		Map<String, Object> set = new HashMap<String, Object>();
		set.put(data_flag(), "0");
		return update(set);
	}
	
	@Override
	public Map<String, Object> query(){
		
		Map<String, Object> map = dbHandle().query(joinQuerySql(true));
		data.clear();
		data.putAll(map);
		return map;
	}
	
	@Override
	public List<Map<String, Object>> queryList(){
		
		return this.queryList(true);
	}
	
	@Override
	public List<Map<String, Object>> queryList(boolean isPaginate){
		return dbHandle().queryList(joinQuerySql(isPaginate));
	}
	
	@Override
	public boolean equalsData(String serno, Map<String, Object> data){
		addEq(serno(), serno);
		return this.equalsData(data);
		
	}
	
	@Override
	public boolean equalsData(Map<String, Object> data){
		Map<String, Object> map = query();
		if(map.isEmpty()){
			return false;
		}
		boolean isSame = true;
		for (String key : this.getClmList()) {
			
			if(!isSame){
				break;
			}
			
			if(Objects.equals(map.get(key), data.get(key))){
				continue;
			}
			
			isSame = false;
			
		}
		return isSame;
		
	}
	
	@Override
	public Map<String, Object> getData(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.putAll(this.data);
		return map;
	}
	
	@Override
	public String getOrder() {
		return order;
	}

	@Override
	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Decides which input keys may be written. Business columns always qualify, key and flag
	 * always do, and the other base columns only when checkBaseClm is false.
	 */
	private boolean isInstContinue(String clmName){
		if(this.getClmList().contains(clmName)){
			return true;
		}else if(this.getBaseClm().contains(clmName)){
			
			if(clmName.equals(this.serno()) || clmName.equals(this.data_flag())){
				return true;
			}else{
				if(!checkBaseClm){
					return true;
				}
			}
			
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * Any column this table knows; condition methods use it to drop unknown field names without
	 * raising an error.
	 */
	private boolean isContinue(String clmName){
		if(this.getClmList().contains(clmName)){
			return true;
		}else if(this.getBaseClm().contains(clmName)){
			return true;
		}else{
			return false;
		}
	}
	
	private QuerySqlable joinQuerySql(boolean isPaginate){
		// The field list is built first because clearParam at the end of this method wipes the
		// aliases, distinct set and group settings it reads.
		String field = joinField();
		String sql = "SELECT " + field + " FROM " + getTableName();
		QuerySqlable query = DBHandleCreator.getInstance().getQuerySql();
		query.setIsPageCount(this.isSetPageCount);
		for(String fieldKey: fieldCbMap.keySet()){
			for(FieldCallback<Map<String, Object>> callback: fieldCbMap.get(fieldKey)){
				query.addFieldCallback(fieldKey, callback);
			}
		}
		
		for(RowCallback<Map<String, Object>> callback: rowCallback){
			query.addRowCallback(callback);
		}
		
		query.setPaginate(isPaginate);
		query.setLocalOrder(true);
		// joinWhere binds condition values on query in the same order as their placeholders; GROUP
		// BY and HAVING go after WHERE, as SQL requires.
		String where = joinWhere(query);
		if(!StrUtil.isNull(by)){
			where += " GROUP BY " + by;
		}
		
		if(!StrUtil.isNull(having)){
			where += " HAVING " + having;
		}
		
		try {
			query.setSql( sql + where );
		} catch (Exception e) {
			System.out.println("======报错了报错了========");
			e.printStackTrace();
		}
		
		// Order is passed to the query object rather than appended to the SQL text.
		if(!StrUtil.isNull(order)){
			query.setLocalOrder(true);
			query.setOrderBy(order);
		}
		clearParam();
		return query;
	}
	
	private String joinField(){
		// Branches are tested in order, so aliases without DISTINCT win over a group setting.
		// Example: base [id], columns [name, age], alias name->n gives "name as 'n', id, age".
		String field = "*";
		if(as.isEmpty() && distinct.isEmpty() && StrUtil.isNull(group)){
			return field;
		}else if(!as.isEmpty() && distinct.isEmpty()){
			field = "";
			List<String> allField = new ArrayList<String>();
			allField.addAll(this.getBaseClm());
			allField.addAll(this.getClmList());
			for (String key : as.keySet()) {
				allField.remove(key);
				field += key + " as '" + as.get(key) + "', ";
			}
			
			for (String key : allField) {
				field += key +", ";
			}
			
			field = field.substring(0, field.length() - 2);
			
			return field;
		}else if(!StrUtil.isNull(group)){
			
			// Example: by "dept" and group "count(id) AS count_id" give "dept, count(id) AS
			// count_id".
			if(!StrUtil.isNull(by)){
				field = by + ", " + group;
			}else{
				field = group;
			}
			
			return field;
		}else if(!distinct.isEmpty()){
			
			field = "DISTINCT ";
			// Fields come out in HashSet order; an alias is applied only to a distinct field that
			// has one.
			for (String aField : distinct) {
				String as = "";
				if(!StrUtil.isNull(this.as.get(aField))){
					as = " as '" + this.as.get(aField) + "'";
				}
				field += aField + as + ", ";
			}
			field = field.substring(0, field.length() - 2);
			return field;
		}
		
		
		return field;
	}
	
	private String joinWhere(Sqlable query){
		String subSql = "";
		String whereClm = "";
		
		// Map conditions are added before between conditions; each DaoWhere both renders its
		// fragment and adds its values to query, which keeps placeholders and values aligned.
		for (String key : whereMap.keySet()) {
			if(!isContinue(key)){
				continue;
			}
			subSql = "";
			DaoWhere dWhere = whereMap.get(key);
			subSql = dWhere.joinSql(query);
			whereClm = this.appendSql(whereClm, subSql);
		}
		
		for (DaoWhere dWhere : betweenList) {
			subSql = "";
			subSql = dWhere.joinSql(query);
			whereClm = this.appendSql(whereClm, subSql);
		}
		
		return whereClm;
	}

	/**
	 * An empty fragment is dropped; the first non-empty one opens with WHERE and the rest join
	 * with AND.
	 */
	private String appendSql(String where, String subSql){
		if(StrUtil.isNull(subSql)){
			return where;
		}
		
		if(StrUtil.isNull(where)){
			where += " WHERE " + subSql;
			return where;
		}
		
		where += " AND " + subSql;
		return where;
	}

	@Override
	public void addEq(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("=");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}
	
	@Override
	public void addEq(Map<String, Object> map) {
		for (String key : map.keySet()) {
			this.addEq(key, map.get(key));
		}
	}
	
	@Override
	public void addNotEq(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("!=");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}

	@Override
	public void addIn(String field, List<Object> value) {
		if(!isContinue(field)){
			return;
		}
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("IN");
		where.setField1(field);
		where.setValue(value);
		this.whereMap.put(field, where);
	}
	
	@Override
	public void addIn(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		DaoWhere where = whereMap.get(field);
		if(where == null){
			where = DaoWhere.getInstance();
			where.setConFlag("IN");
			where.setField1(field);
			where.setValue(new ArrayList<Object>());
			this.whereMap.put(field, where);
		}
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) where.getValue();
		if(value instanceof List<?>){
			list.addAll((List<?>)value);
		}else{
			list.add(value);
		}
	}

	@Override
	public void addNotIn(String field, List<Object> value) {
		if(!isContinue(field)){
			return;
		}
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("NOTIN");
		where.setField1(field);
		where.setValue(value);
		this.whereMap.put(field, where);
	}
	
	@Override
	public void addNotIn(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		
		DaoWhere where = whereMap.get(field);
		
		if(where == null){
			where = DaoWhere.getInstance();
			where.setConFlag("NOTIN");
			where.setField1(field);
			where.setValue(new ArrayList<Object>());
			this.whereMap.put(field, where);
		}
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) where.getValue();
		list.add(value);
	}

	@Override
	public void addLike(String field, Object value) {
		
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("%Like%");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}
	
	@Override
	public void addLikeR(String field, Object value) {
		
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("%Like");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}
	
	@Override
	public void addLikeL(String field, Object value) {
		
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("Like%");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}
	
	@Override
	public void addNotLike(String field, Object value) {
		
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("%NOTLIKE%");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}
	
	@Override
	public void addNotLikeR(String field, Object value) {
		
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("NOTLIKE%");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}
	
	@Override
	public void addNotLikeL(String field, Object value) {
		
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("%NOTLIKE");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}

	@Override
	public void addBetween(Object value, String field1, String field2) {
		if(!isContinue(field1) || !isContinue(field2)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("BETWEEN");
		where.setField1(field1);
		where.setField2(field2);
		where.setValue(value);
		betweenList.add(where);
	}

	@Override
	public void addBetween(String field, Object value1, Object value2) {
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value1) || StrUtil.isNull(value2)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("BETWEEN");
		where.setField1(field);
		where.setValue(value1);
		where.setValue2(value2);
		this.betweenList.add(where);
	}
	
	@Override
	public void addLT(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("<");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}

	@Override
	public void addGT(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag(">");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}

	@Override
	public void addLTEq(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag("<=");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}
	
	@Override
	public void addGTEq(String field, Object value) {
		if(!isContinue(field)){
			return;
		}
		
		if(StrUtil.isNull(value)){
			return;
		}
		
		DaoWhere where = DaoWhere.getInstance();
		where.setConFlag(">=");
		where.setField1(field);
		where.setValue(value);
		whereMap.put(field, where);
	}

	@Override
	public void addAs(String field, String as) {
		if(!isContinue(field)){
			return;
		}
		if(StrUtil.isNull(as)){
			return;
		}
		this.as.put(field, as);
	}
	
	@Override
	public void addGroupBy(String group) {
		addGroupBy(group, "", "");
	}
	
	@Override
	public void addGroupBy(String group, String by) {
		addGroupBy(group, by, "");
	}
	
	@Override
	public void addGroupBy(String group, String by, String having) {
		
		String field = group.substring(group.indexOf("(")+1, group.indexOf(")"));
		if("*".equals(field)){
			this.group = group;
		}
		if(this.isContinue(StrUtil.trimStr(field))){
			this.group = group + " AS " + group.substring(0, group.indexOf("(")) + "_" +field;
		}
		
		// Unknown names in the comma list are dropped, and the trailing comma is removed
		// afterwards.
		for (String aField : by.split(",")) {
			if(this.isContinue(StrUtil.trimStr(aField))){
				this.by += aField + ",";
			}
		}
		
		if(!StrUtil.isNull(this.by)){
			this.by = this.by.substring(0, this.by.length() - 1);
		}
		
		if(!StrUtil.isNull(this.group) && !StrUtil.isNull(having)){
			// having is appended straight after the group expression without the alias, for
			// example "count(id)" plus " > 5" gives "count(id) > 5".
			this.having = group + having;
		}
	}

	@Override
	public void addRowCallback(RowCallback<Map<String, Object>> callback) {
		rowCallback.add(callback);
	}
	
	@Override
	public void addFieldCallback(String field, FieldCallback<Map<String, Object>> callback){
		
		// Lower-casing happens before the column check, so only columns listed in lowercase can
		// receive a field callback; the callback runs as a row callback through Field2RowCallback.
		field = field.toLowerCase();
		
		if(!isContinue(field)){
			return;
		}
		
		rowCallback.add(new Field2RowCallback(field, callback));
	}
	
	@Override
	public void addDistinct(String field){
		// The trimmed name is used for the check, but the name as given is what goes into the
		// SELECT.
		if(this.isContinue(StrUtil.trimStr(field))){
			distinct.add(field);
		}
	}
	
	@Override
	public void clearParam(){
		if(!this.clsParam){
			return;
		}
		// dataSource, isSetPageCount and the cached data are not reset here and persist across
		// statements.
		this.whereMap.clear();
		this.betweenList.clear();
		this.as.clear();
		this.order = "";
		this.group = "";
		this.by = "";
		this.having = "";
		this.distinct.clear();
		this.setCheckBaseClm(true);
		this.fieldCbMap.clear();
		this.rowCallback.clear();
	}
	
	@Override
	public boolean hasWhere(){
		// Counts only map conditions; between conditions do not make this true.
		return !whereMap.isEmpty();
	}
	
	@Override
	public boolean isClsParam() {
		return clsParam;
	}
	
	@Override
	public void setClsParam(boolean clsParam) {
		this.clsParam = clsParam;
	}
	
	@Override
	public boolean isCheckBaseClm() {
		return checkBaseClm;
	}
	
	@Override
	public void setCheckBaseClm(boolean checkBaseClm) {
		this.checkBaseClm = checkBaseClm;
	}
	
	private Map<String, String> joinInstBaseClm(String clm, String value, UpdateSqlable update, Map<String, String> keyValues){
		Map<String, String> map = new HashMap<String, String>();
		
		// Generated path: keeps a non-blank caller key, otherwise makes a new one, and defaults
		// the flag to "1"; these six values must match the six columns getBaseClm4Str names.
		if(checkBaseClm){
			clm += getBaseClm4Str();
			value += "?, ?, ?, ?, ?, ?";
			if(StrUtil.isNull(keyValues.get(serno()))){
				keyValues.put(serno(), UniqueSeq.shortUUID());
			}
			update.add(keyValues.get(serno()));
			update.add(DateUtil.sysTimestamp());
			update.add(DateUtil.sysTimestamp());
			update.add(ThreadLocalContext.get().getUser().getId());
			update.add(ThreadLocalContext.get().getUser().getId());
			update.add(StrUtil.isNull(keyValues.get(data_flag())) ? "1" : keyValues.get(data_flag()));
			map.put("clm", clm);
			map.put("value", value);
			return map;
		}
		
		// Caller-supplied path: a base column already in clm is skipped. Example: clm "name,
		// serno, " matched as ", name, serno, " contains ", serno, ", so only the missing base
		// columns get generated values.
		for (String aClm : this.getBaseClm()) {
			if((", " + clm).contains(", " + aClm + ", ")){
				continue;
			}
			clm += aClm + ", ";
			value += "?, ";
			Object aValue = this.baseClmValue(aClm);
			// A generated key is recorded so insert can return it.
			if(aClm.equals(this.serno())){
				keyValues.put(serno(), StrUtil.trimStr(aValue));
			}
			update.add(aValue);
		}
		
		// Trims the separator left after the last column or placeholder.
		if(clm.endsWith(", ")){
			clm = clm.substring(0, clm.length() - 2);
		}
		
		if(value.endsWith(", ")){
			value = value.substring(0, value.length() - 2);
		}
		
		map.put("clm", clm);
		map.put("value", value);
		
		return map;
	}

	private DBHandleable dbHandle() {
		// Precedence: a handle bound to the current thread context, then the named data source,
		// then the default.
		if(ThreadLocalContext.get().getDbHandleable() != null){
			return ThreadLocalContext.get().getDbHandleable();
		}
		
		if(!StrUtil.isNull(this.dataSource)){
			return DBHandleCreator.getInstance().getDBHandle(this.dataSource);
		}
		
		return DBHandleCreator.getInstance().getDBHandle();
	}
	
	private Object baseClmValue(String aClm){
		// Defaults for missing base columns: a new key, the system date for either date column,
		// the current user id for either user column, and "1" for any other base column.
		if(aClm.equals(this.serno())){
			return UniqueSeq.shortUUID();
		}else if(aClm.equals(this.crt_date()) || aClm.equals(this.mdf_date())){
			return DateUtil.sysDate();
		}else if(aClm.equals(this.crt_user()) || aClm.equals(this.mdf_user())){
			return ThreadLocalContext.get().getUser().getId();
		}else{
			return "1";
		}
	}
	
	@Override
	public String getDataSource() {
		return dataSource;
	}

	@Override
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	
	@Override
	public boolean isSetPageCount() {
		return isSetPageCount;
	}

	@Override
	public void setIsPageCount(boolean isSetPageCount) {
		this.isSetPageCount = isSetPageCount;
	}

}
