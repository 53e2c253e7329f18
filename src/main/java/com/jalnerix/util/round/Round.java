/*
 * Rounds half-up, away from zero on ties, through BigDecimal.valueOf, which starts from the
 * double's shortest decimal string: round(2.675) gives 2.68 and round(-2.345) gives -2.35. NaN or
 * infinity makes valueOf throw NumberFormatException.
 */
package com.jalnerix.util.round;

import java.math.BigDecimal;

/**
 * 四舍五入
 * 
 *
 */
public class Round {
	
	
	/**
	 * 四舍五入保留两位小数
	 * @param number
	 * @return
	 */
	public static double round(double number){
		
        BigDecimal big = BigDecimal.valueOf(number);
        number = Double.parseDouble(big.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
        
		return number;
	}
	
	/**
	 * 四舍五入
	 * @param number
	 * @param precision 精度
	 * @return
	 */
	public static double round(double number, int precision){
		
		BigDecimal big = BigDecimal.valueOf(number);
        number= Double.parseDouble(big.setScale(precision,BigDecimal.ROUND_HALF_UP).toString());
        
		return number;
	}
	

}
