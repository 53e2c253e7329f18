/*
 * Deep-equality assertions for test data made of nested maps and lists. The public methods start
 * with an empty key prefix. The private assertMap and assertList call each other for nested values
 * and pass a key or prefix along for failure messages. Maps need equal key sets and matching
 * values. Lists need the same size and the same elements, counted with repeats and in any order.
 * Leaf values use equals, so Integer 1 against Long 1L fails. JUnit's fail throws AssertionError,
 * so checking stops at the first difference.
 */
package com.jalnerix.test.util;

import com.jalnerix.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.fail;

/**
 * Map, List 的assert类<br>
 * 
 *
 */
public class AssertUtil {

	/**
	 * assertEquals(expected,actual)
	 * assert Map<br>
	 * <fb>注意，此处的值类型匹配是严格的，例如有两个数，一个是int 一个是long,
	 * 虽然用equals方法比较时值是相同的，但是类型不同，assert会失败<fb>
	 * @param expected
	 * @param actual
	 */
	public static void assertMap(Map<?,?> expected,Map<?,?> actual){
		// Starts with an empty prefix, so top-level messages begin directly with "size", "key" or
		// " expected".
		assertMap("",expected,actual);
	}
	
	/**
	 * assertEquals(expected,actual)
	 * assert List<br>
	 * <fb>注意，此处的值类型匹配是严格的，例如有两个数，一个是int 一个是long,
	 * 虽然用equals方法比较时值是相同的，但是类型不同，assert会失败<fb>
	 * @param expected
	 * @param actual
	 */
	public static void assertList(List<?> expected,List<?> actual){
		assertList("",expected,actual);
	}
	
	/**
	 * 比较map<br>
	 * 具体思路：<br>
	 * 1.先比较map的大小以及key集合是否相同<br>
	 * 2.逐个比较key所对应的值：值为Map或List时递归比较，其它值用equals比较<br>
	 *         
	 * @param up_key 
	 * @param expected
	 * @param actual
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	private static void assertMap(Object up_key,Map<?,?> expected,Map<?,?> actual){
		
		// A null on only one side fails here. Because fail throws, the size calls below never see
		// a null map.
		if ( (expected==null&&actual!=null) || (expected!=null&&actual==null) ){
			fail(up_key+" expected:<"+expected+"> but was:<"+actual+">");
		}
		
		if ( expected==null && actual==null  ){
			return;  //这里表示两个都为空，不用做比较
		}
		
		// Size is checked before keys, so {a=1} against {a=1,b=2} reports "size expected:<1> but
		// was:<2>" instead of a key-set difference.
		if ( expected.size()!=actual.size() ){
			fail(up_key+"size expected:<"+expected.size()+"> but was:<"+actual.size()+">");
		}
		
		Set<?> expectedKeySet = expected.keySet();
		Set<?> actualKeySet = actual.keySet();
		
		if (!expectedKeySet.equals(actualKeySet)){
			fail(up_key+"key expected:<"+expectedKeySet.toString()+"> but was:<"+actualKeySet.toString()+">");
		}
		
		Object expectedObj=null;
		Object actualObj=null;
		for (Object key:expectedKeySet){
			
			expectedObj = expected.get(key);
			actualObj = actual.get(key);
			if ( (expectedObj==null&&actualObj!=null) || (expectedObj!=null&&actualObj==null) ){
				fail("key " +up_key+ "["+key+"] expected:<"+expectedObj+"> but was:<"+actualObj+">");
			}
			
			// A key that maps to null in both maps counts as equal and is skipped.
			if ( expectedObj==null&&actualObj==null )continue;
			
			//如果是map或者List类型的情况，则递归调用其assert方法
			if ( expectedObj instanceof Map){
				if(!( actualObj instanceof Map) ){
					fail("key "+up_key +"["+key+ "] type expected:<"+expectedObj.getClass()+"> but was:<"+actualObj.getClass()+">");					
				}
				// The nested prefix is only this key plus a dot, not the full path, so messages
				// for deeply nested values name just the nearest parent key.
				assertMap(key+".",(Map)expectedObj,(Map)actualObj);
				continue;
			}
			
			if ( expectedObj instanceof List){	
				if(!(actualObj instanceof List) ){
					fail("key "+up_key +"["+key+ "] type expected:<"+expectedObj.getClass()+"> but was:<"+actualObj.getClass()+">");					
				}		
				assertList(key+".",(List) expectedObj, (List)actualObj);
				continue;
			}
			
			//普通类型的比较，用equals比较，类型不同也会失败
			if (!expectedObj.equals(actualObj)){
				fail("key ["+key+ "] value expected:<"+expectedObj+"> but was:<"+actualObj+">");
			}					
		}
		
	}
	
	
	
	/**
	 * 比较List<br>
	 * 不考虑元素的顺序：对expected中的每个元素，在actual中找到第一个与其相等且尚未配对的元素进行比较，
	 * 找不到则报fail expected中有但是actual中没有<br>
	 * 嵌套的map或者list处理，和map的assert处理方法一样，都是递归
	 *         
	 * @param up_key 
	 * @param expected
	 * @param actual
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	private static void assertList(Object up_key,List<?> expected,List<?> actual){
		
		if ( (expected==null&&actual!=null)  || (expected!=null&&actual==null) ){
			fail(up_key+" expected:<"+expected+"> but was:<"+actual+">");
		}
		
		if ( expected==null && actual==null  ){
			return;  //这里表示两个都为空，不用做比较
		}
		
		if ( expected.size()!=actual.size() ){
			fail(up_key+"size expected:<"+expected.size()+"> but was:<"+actual.size()+">");
		}
		
		
		Object actualObj=null;
		//actual中尚未配对的元素，重复元素的个数须一致
		List<Object> unmatched = new ArrayList<Object>(actual);
		
		int expected_i = 0;
		int actual_i = 0;
		for (Object expectedObj:expected){
			
			// List.remove(Object) takes out one equal element for each expected element, so repeat
			// counts must match. For example, expected [a,a,b] against actual [a,b,b] fails on the
			// second a.
			if (!unmatched.remove(expectedObj))
				fail( up_key + " expected contains:<"+ JsonUtil.formatObject(expectedObj)+"> but not contains"  );
			
			expected_i++;
			// Remove succeeded, so an equal element exists and indexOf cannot return -1. For
			// repeated values it returns the lowest matching index, so every copy compares against
			// the first occurrence.
			actual_i = actual.indexOf(expectedObj);
			actualObj = actual.get(actual_i);
			
			if ( (expectedObj==null&&actualObj!=null) || (expectedObj!=null&&actualObj==null) ){
				fail(up_key+" index["+(expected_i-1)+"] expected:<"+expectedObj+"> but index["+actual_i+"] was:<"+actualObj+">");
			}
			
			if ( expectedObj==null&&actualObj==null )continue;
			
			//如果是map或者List类型的情况，则递归调用其asssert方法
			if ( expectedObj instanceof Map){
				if(!( actualObj instanceof Map) ){
					fail(up_key +" index["+(expected_i-1)+ "] type expected:<"+expectedObj.getClass()+"> but index["+actual_i+"] was:<"+actualObj.getClass()+">");					
				}
				// This branch has no continue, so after the recursive check a map element also
				// reaches the equals comparison below. Nested lists and maps reuse this list's
				// prefix unchanged.
				assertMap(up_key,(Map)expectedObj, (Map)actualObj);
			}
			
			
			if ( expectedObj instanceof List){		
				if(!(actualObj instanceof List) ){
					fail(up_key +" index["+(expected_i-1)+ "] type expected:<"+expectedObj.getClass()+"> but index["+actual_i+"] was:<"+actualObj.getClass()+">");					
				}
				assertList(up_key,(List) expectedObj, (List)actualObj);
				continue;
			}	
			
			//普通类型的比较，用equals比较，类型不同也会失败
			if (!expectedObj.equals(actualObj)){
				fail(up_key+" index["+(expected_i-1)+ "] value expected:<"+expectedObj+"> but index["+actual_i+"] was:<"+actualObj+">");
			}					
		}
				
	}
	
	
}
