/*
 * Draws a random number between two bounds of any type and returns it as Integer, Long, Double,
 * Float or Short. Each public method turns its bounds into Numbers through
 * DataTypeHelper.getNumber, passing the target type's MIN_VALUE and MAX_VALUE as the fallback
 * argument. It then hands them to getRandomNumber, which works in doubles and converts the result
 * through ClassLoadUtil.bindObject.
 */
package com.elderia.orson.common.data.util;

import org.apache.commons.lang3.RandomUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class RandomHelper {
	
	public static <T> Integer getRandomInteger(T min,T max) throws ClassNotFoundException{
		Number minNum = DataTypeHelper.getNumber(min, Integer.MIN_VALUE);
		Number maxNum = DataTypeHelper.getNumber(max, Integer.MAX_VALUE);
		return getRandomNumber(minNum.intValue(),maxNum.intValue(),Integer.class);
	}

	public static <T> Long getRandomLong(T min,T max) throws ClassNotFoundException{
		Number minNum = DataTypeHelper.getNumber(min, Long.MIN_VALUE);
		Number maxNum = DataTypeHelper.getNumber(max, Long.MAX_VALUE);
		return getRandomNumber(minNum.longValue(),maxNum.longValue(),Long.class);
	}

	public static <T> Double getRandomDouble(T min,T max) throws ClassNotFoundException{
		Number minNum = DataTypeHelper.getNumber(min, Double.MIN_VALUE);
		Number maxNum = DataTypeHelper.getNumber(max, Double.MAX_VALUE);
		return getRandomNumber(minNum.doubleValue(),maxNum.doubleValue(),Double.class);
	}

	public static <T> Float getRandomFloat(T min,T max) throws ClassNotFoundException{
		Number minNum = DataTypeHelper.getNumber(min, Float.MIN_VALUE);
		Number maxNum = DataTypeHelper.getNumber(max, Float.MAX_VALUE);
		return getRandomNumber(minNum.floatValue(),maxNum.floatValue(),Float.class);
	}

	public static <T> Short getRandomShort(T min,T max) throws ClassNotFoundException{
		Number minNum = DataTypeHelper.getNumber(min, Short.MIN_VALUE);
		Number maxNum = DataTypeHelper.getNumber(max, Short.MAX_VALUE);
		return getRandomNumber(minNum.shortValue(),maxNum.shortValue(),Short.class);
	}

	@SuppressWarnings("unchecked")
	private static <T> T getRandomNumber(Number min,Number max,Class<T> classType) throws ClassNotFoundException {
		Double result;
		// RandomUtils.nextDouble needs a non-negative start no greater than the end, so bounds on
		// both sides of zero are drawn as two parts. For min -10 and max 5, a value in (-10, 0]
		// plus one in [0, 5) gives a sum between -10 and 5.
		if(isNegative(min) && isPositive(max)){
			Double minValue = min.doubleValue();
			Double reverse = minValue * -1;
			Double negative = random(0, reverse);
			negative = negative * -1;

			Double positive = random(0, max);

			result = positive + negative;
		}else{
			// Same-sign bounds are drawn on their absolute values in ascending order, and the sign
			// is restored afterwards. Min -8 and max -2 draw in [2, 8), say 5, and return -5. A
			// positive min with a negative max such as (3, -7) also lands here and gives a value
			// in (-7, -3].
			Double minVal = isNegative(min)? min.doubleValue()*-1:min.doubleValue();
			Double maxVal = isNegative(max)? max.doubleValue()*-1:max.doubleValue();

			result = (minVal > maxVal)? random(maxVal, minVal):random(minVal, maxVal);
			if(isNegative(max)){
				result *= -1d;
			}
		}
		return ClassLoadUtil.bindObject(result, classType);

	}

    private static Double random(Number min,Number max){
		return RandomUtils.nextDouble(min.doubleValue(), max.doubleValue());
	}

	/**
	 * Zero counts as positive, so a negative min with a zero max takes the split path and its
	 * positive part is always 0.
	 */
	private static Boolean isPositive(Number num){
		return !isNegative(num);
	}

	private static Boolean isNegative(Number num){
		return num.doubleValue()<0;
	}
	
	

}
