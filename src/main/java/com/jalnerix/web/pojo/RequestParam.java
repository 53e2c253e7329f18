/*
 * Stores request parameters by position: addParam appends each value, and getParam reads it back
 * by index with an unchecked cast.
 */
package com.jalnerix.web.pojo;

import java.util.ArrayList;
import java.util.List;

public class RequestParam {

	private List paramList = new ArrayList();
	
	@SuppressWarnings("unchecked")
	public void addParam(Object o) {
		paramList.add(o);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getParam(int index, Class<T> claxx) {
		// An index at or past the end returns null rather than throwing.
		if (paramList.size() <= index)
			return null;
		return (T) paramList.get(index);
	}
	
}
