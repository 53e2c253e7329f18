package com.jalnerix.util.num;

import com.jalnerix.util.string.StrUtil;

public class DoubleUtil {

	/**
	 * 将Object 转为Double<br>
	 * 当 arg 为null时返回的是 Double.valueOf("0.0");
	 * @param arg
	 * @return
	 */
	public static Double valueOf(Object arg){
		
		String s = StrUtil.trimStr(arg);
		
		if (StrUtil.isNull(s))
			s="0.0";
		return Double.valueOf(s);
	}
	
}
