/*
 * Holds the condition-flag vocabulary: E_CON_FLAG is the key that names a condition's operator,
 * and the other constants are the operator tokens that key may carry.
 */
package com.jalnerix.dao.util;

/**
 * Dao的常量
 */
public class DaoConst {
	
	public static final String E_CON_FLAG="con_flag";	// 条件标志
	public static final String E_CON_FLAG_2="=";
	public static final String E_CON_FLAG_3="!=";		// 4 数　据　库 为 oracle :  ^=
	public static final String E_CON_FLAG_4=">";
	public static final String E_CON_FLAG_5=">=";
	public static final String E_CON_FLAG_6="<";
	public static final String E_CON_FLAG_7="<=";
	/**
	 * The token names the LIKE pattern form, with % shown on the side or sides where it appears.
	 */
	public static final String E_CON_FLAG_8="%Like";
	public static final String E_CON_FLAG_9="Like%";
	public static final String E_CON_FLAG_10="%Like%";
	public static final String E_CON_FLAG_11="BETWEEN";
	public static final String E_CON_FLAG_59="IN";				// 值不需要单引号
	public static final String E_CON_FLAG_60="NOTIN";			// 值不需要单引号
	public static final String E_CON_FLAG_61="NOTLIKE%";		// oracle: NOT LIKE
	public static final String E_CON_FLAG_62="%NOTLIKE";		// oracle: NOT LIKE
	public static final String E_CON_FLAG_63="%NOTLIKE%";		// oracle: NOT LIKE
	
}
