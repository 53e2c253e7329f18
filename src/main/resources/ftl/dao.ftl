package ${packageName};

import com.jalnerix.dao.AbsDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

@Repository("${className}")
@Scope("request")
public class ${className} extends AbsDao {
	private static List<String> clmList = new ArrayList<String>();
	private static List<String> baseList = new ArrayList<String>();
	static {
		/**
		 *    插入列的标签
		 */
<#list clmList as clm>
		clmList.add("${clm.clmName}");
</#list>
		/**
		 *    默认列的标签
		 */
<#list baseList as base>
		baseList.add("${base}");
</#list>
	}
	
	@Override
	public List<String> getClmList() {
		return clmList;
	}
	
	@Override
	public List<String> getBaseClm() {
		return baseList;
	}
	@Override
	public String getTableName() {
		return "${tableName}";
	}
<#list baseColumn as base>
	@Override
	public String ${base.baseClm}() {
		return "${base.baseClm}";
	}
	
</#list>
	@Override
	public String getBaseClm4Str() {
		return "${baseClm}";
	}
	
}
