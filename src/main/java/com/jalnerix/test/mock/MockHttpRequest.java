/*
 * Builds MockHttpServletRequest objects for tests, either with a JSON body or with form parameters
 * flattened from a nested Map. For a Map, a private instance wraps the new request while map2reqst
 * and list2reqst call each other recursively, extending a bracketed key at each level.
 */
package com.jalnerix.test.mock;

import com.jalnerix.util.string.StrUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.mock.web.MockHttpServletRequest;

public class MockHttpRequest {

	private MockHttpServletRequest rqst = null;
	
	private MockHttpRequest(MockHttpServletRequest  rqst){
		this.rqst = rqst;
	}
	
	public static HttpServletRequest  initRequest(String json){
		MockHttpServletRequest rqst = new MockHttpServletRequest(); 
		rqst.setContentType("application/json");
		// Encoded as UTF-8, the charset the controller decodes the body with.
		rqst.setContent(json.getBytes(StandardCharsets.UTF_8)); 
		return rqst;
	}
	
	public static HttpServletRequest  initRequest(Map<?, ?> param){
		
		MockHttpServletRequest rqst = new MockHttpServletRequest(); 
		MockHttpRequest mockRqst = new MockHttpRequest(rqst);
		mockRqst.map2reqst(param, "");

		return rqst;
	}
	
	/**
	 * Top-level keys stay bare and deeper keys are bracketed, e.g. {user={name=a, tags=[x, y]}}
	 * gives user[name]=a and user[tags][]=x, y.
	 */
	public void map2reqst(Map<?, ?> param, String  up_key){

		for(Object key : param.keySet()){
			Object o = param.get(key);
			
			String subKey = StrUtil.trimStr(key);
			if(!StrUtil.isNull(up_key))
				subKey = "[" + subKey + "]";
			
			if(o instanceof Map){
				map2reqst((Map)o, up_key + subKey);
			}
			else if(o instanceof List){
				list2reqst((List)o, up_key + subKey);
			}
			else{
				rqst.addParameter(up_key + subKey, StrUtil.trimStr(o));
			}
		}
	}
	
	public void list2reqst(List<?> list, String  up_key){
		// The index counts every element, scalars included, so [a, {k=1}] under p gives p[]=a and
		// p[1][k]=1; scalar values collect in list order under one key[] parameter.
		int i = -1;
		for(Object o : list){
			i++;
			if(o instanceof Map){
				map2reqst((Map)o, up_key + "[" + i + "]");
			}
			else if(o instanceof List){
				list2reqst((List)o, up_key + "[" + i + "]");
			}
			else{
				if(rqst.getParameterValues(up_key + "[]") != null){
					List<String> arrayList = new ArrayList<String>();
					for(String value : rqst.getParameterValues(up_key + "[]") ){
						arrayList.add(value);
					}
					arrayList.add(StrUtil.trimStr(o));

					rqst.setParameter(up_key + "[]", arrayList.toArray(new String[0]));
				}
				else{
					rqst.addParameter(up_key + "[]", StrUtil.trimStr(o));
				}
			}
		}
	}


}
