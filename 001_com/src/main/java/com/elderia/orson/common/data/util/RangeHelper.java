/*
 * Parses range strings of the forms "min-max", "-max" and "min-" into a NumberRange, puts the
 * bounds in order, and draws random numbers inside them through RandomHelper. Decimal results are
 * cut to at most two fraction digits through the shared DEC formatter, which is reached only
 * through the synchronized formatDecimal. The string path runs getNumberRange, which strips
 * spaces, picks a RangeType, parses and then calls ensureRange, and then getNumberInRange draws
 * from the resulting bounds. Several typed overloads each substitute defaults for missing bounds,
 * order them with ensureRange, and draw with the matching RandomHelper method.
 */
package com.elderia.orson.common.data.util;

import com.elderia.orson.common.data.common.DataKeys;
import com.elderia.orson.common.data.dto.NumberFormat;
import com.elderia.orson.common.data.dto.NumberRange;
import com.elderia.orson.common.data.enums.DataType;
import com.elderia.orson.common.data.enums.ValueType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;
import org.selnotia.baseutils.util.ClassLoadUtil;

public class RangeHelper {
	
	/**
	 * The pattern keeps at most two fraction digits and drops trailing zeros. The Locale.ROOT
	 * symbols on DEC keep '.' as the separator, so Double.parseDouble can read the formatted text
	 * back.
	 */
	private static final String DECIMALS = "####0.##";
	/**
	 * Spaces are replaced with the empty string before matching; replaceAll treats the first entry
	 * as a regex.
	 */
	private static final String[] PLACE = new String[]{" ",""};
	private static final String NONE = "NONE";
	private static DecimalFormat DEC = new DecimalFormat(DECIMALS, DecimalFormatSymbols.getInstance(Locale.ROOT));
	private static final String outputPattern="{0} - {1}";
	
	private enum RangeType{
		NONE,
		/**
		 * Each regex must match the whole string, and none allows a leading minus on a bound, so
		 * "-3-5" matches no pattern and falls to NONE.
		 */
		MIDDLE("^\\d+\\.*\\d*-\\d+\\.*\\d*$","{0,number}-{1,number}"),//min-max
		START("-\\d+\\.*\\d*$","-{0,number}"),//-max
		END("^\\d+\\.*\\d*-","{0,number}-");//min-
		
		/**
		 * NONE keeps the literal "NONE" as its regex, so it matches only that exact text and
		 * ordinarily falls through to the final return.
		 */
		private String regex = RangeHelper.NONE;
		private String pattern = null;
		
		RangeType(){
			
		}
		
		RangeType(String regex,String pattern){
			this.regex = regex;
			this.pattern = pattern;
		}

		public String getRegex() {
			return regex;
		}
		
		public String getPattern(){
			return pattern;
		}
		
		/**
		 * Types are tried in declaration order and the first full match wins. For example, "3-7"
		 * gives MIDDLE, "-7" gives START, "3-" gives END, and anything else gives NONE.
		 */
		public static RangeType getType(String base){
			
			for(RangeType rType : RangeType.values()){
				boolean matching = base.matches(rType.getRegex());
				if(matching){
					return rType;
				}
			}
			return NONE;
		}
		
		/**
		 * Returns [min, max]. START fills min with zero and END fills max with Integer.MAX_VALUE,
		 * so "10-" becomes [10, 2147483647]. NONE, or a parse failure, leaves both slots null, and
		 * ensureRange then decides the range.
		 */
		public Number[] getRanges(String base){
			Number[] values = new Number[2];
			try {
				switch (this) {
				case MIDDLE:
					Object[] result = new MessageFormat(getPattern()).parse(base);
					values[0] = Number.class.cast(result[0]);
					values[1] = Number.class.cast(result[1]);
					break;
				case START:
					values[0] = DataKeys.ZERO;
					values[1] = Number.class.cast(new MessageFormat(getPattern()).parse(base)[0]);
					break;
				case END:
					values[0] = Number.class.cast(new MessageFormat(getPattern()).parse(base)[0]);
					values[1] = Integer.valueOf(Integer.MAX_VALUE);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// do nothing
			}
			return values;
		}
		
	} 
	
	private RangeHelper(){
		//do nothing
	}
	
	/**
	 * DecimalFormat is not thread-safe, so the shared DEC instance is only used under this class
	 * lock.
	 */
	private static synchronized String formatDecimal(Number value){
		return DEC.format(value);
	}
	
	/**
	 * When either bound is a decimal according to NumberFormat.isDecimal, a random double is drawn
	 * and rounded through DEC. For example, 1.5..3 may draw 2.34567, which is formatted as "2.35"
	 * and returned as 2.35. Otherwise a random int is drawn, and either result is converted to
	 * classType through bindObject.
	 */
	public static <T> T getNumberInRange(T min,T max,Class<T> classType) throws ClassNotFoundException{
		boolean isDecimal = NumberFormat.isDecimal(min) || NumberFormat.isDecimal(max);
		
		Number randomNum = isDecimal? RandomHelper.getRandomDouble(min, max).doubleValue() : RandomHelper.getRandomInteger(min, max).intValue();
		Number num = isDecimal? Double.valueOf(Double.parseDouble(formatDecimal(randomNum))) : randomNum; 
		
		return ClassLoadUtil.bindObject(num, classType);
	}

	/**
	 * Both branches produce a Double, so integral bounds such as 1 and 10 give a value like 7.0.
	 * The unchecked cast hands that Double back as T.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getNumberInRange(T min,T max) throws ClassNotFoundException{
		boolean isDecimal = NumberFormat.isDecimal(min) || NumberFormat.isDecimal(max);
		
		Number randomNum = isDecimal? RandomHelper.getRandomDouble(min, max).doubleValue() : Double.valueOf(RandomHelper.getRandomInteger(min, max));
		Number num = isDecimal? Double.valueOf(Double.parseDouble(formatDecimal(randomNum))) : randomNum; 
		
		return (T) num;
	}
	
	/**
	 * Returns the drawn value as text. Integral bounds still produce a Double, so the text reads
	 * like "7.0", and decimal draws read like "2.35".
	 */
	@SuppressWarnings("unchecked")
	public static <T extends String> T getNumberInRange(String min,String max,Class<T> classType) throws ClassNotFoundException{
		boolean isDecimal = NumberFormat.isDecimal(min) || NumberFormat.isDecimal(max);
		
		Number randomNum = isDecimal? RandomHelper.getRandomDouble(min, max) : Double.valueOf(RandomHelper.getRandomInteger(min, max));
		Number num = isDecimal? Double.parseDouble(formatDecimal(randomNum)) : randomNum;
		
		
		return  classType.cast(String.valueOf(num));
	} 

	@SuppressWarnings("unchecked")
	public static <T> T getNumberValue(String min,String max) throws ClassNotFoundException{
		boolean isDecimal = NumberFormat.isDecimal(min) || NumberFormat.isDecimal(max);
		
		Number randomNum = isDecimal? RandomHelper.getRandomDouble(min, max) : Double.valueOf(RandomHelper.getRandomInteger(min, max));
		Number num = isDecimal? Double.parseDouble(formatDecimal(randomNum)) : randomNum;
		
		
		return (T) String.valueOf(num);
	} 
	
	/**
	 * Spaces are removed first, so " 2 - 8 " becomes "2-8" and parses as MIDDLE with bounds 2 and
	 * 8.
	 */
	public static NumberRange getNumberRange(String rangeString) throws ClassNotFoundException{
		String range = rangeString.replaceAll(PLACE[0],PLACE[1]);
		RangeType rangeType = RangeType.getType(range);
		Number[] values= rangeType.getRanges(range);
		
		return RangeHelper.ensureRange(values[0], values[1]);
	}
	
	public static Number getNumberInRange(String rangeString) throws ClassNotFoundException{
		NumberRange rangePair = RangeHelper.getNumberRange(rangeString);
		return RangeHelper.getNumberInRange(rangePair.getMinValue(), rangePair.getMaxValue());
	}
	
	/**
	 * Only a decimal draw is rounded, to decimalsRound fraction digits; for example, 3 builds
	 * "##0.###" and turns 4.56789 into 4.568. In that case decimalsRound must be non-null.
	 */
	public static Number getNumberInRange(Number min,Number max,Integer decimalsRound) throws ClassNotFoundException{

		Number num = RangeHelper.getNumberInRange(min, max);
		
		if(NumberFormat.isDecimal(num)){
			StringBuilder buffer = new StringBuilder("##0.");
			for (int i = 0; i < decimalsRound.intValue(); i++) {
				buffer.append("#");
			}
			DecimalFormat dec = new DecimalFormat(buffer.toString());
			num = Double.parseDouble(dec.format(num));
		}
		
		return num;
	}
	
	/**
	 * Missing bounds are filled through DataTypeHelper.getNumber with zero and Integer.MAX_VALUE.
	 * The decimal check runs on these filled bounds, which picks between a double draw and a long
	 * draw over the ordered range.
	 */
	public static Number getNumberInRange(Number min,Number max) throws ClassNotFoundException{
		NumberRange range;
		
		min = DataTypeHelper.getNumber(min, DataKeys.ZERO.toString());
		max = DataTypeHelper.getNumber(max, Integer.MAX_VALUE);
		
        range = RangeHelper.ensureRange(min, max);
		
        return NumberFormat.isDecimal(min) || NumberFormat.isDecimal(max)? 
        		RandomHelper.getRandomDouble(range.getMinValue(),range.getMaxValue()).doubleValue() : 
        		RandomHelper.getRandomLong(range.getMinValue(),range.getMaxValue()).longValue();  
	}

	/**
	 * Same flow for each boxed type: fill the bounds through NumberFormat.ensureNumber with zero
	 * and the type's maximum, order them, and draw. For example, 9 and 3 become the range 3..9.
	 */
	public static Integer getNumberInRange(Integer min,Integer max) throws ClassNotFoundException{
		NumberRange range;
		
		min = NumberFormat.ensureNumber(min, DataKeys.ZERO);
		max = NumberFormat.ensureNumber(max, Integer.MAX_VALUE);
		
        range = RangeHelper.ensureRange(min, max);
		
        return RandomHelper.getRandomInteger(range.getMinValue(),range.getMaxValue());  
	}

	public static Long getNumberInRange(Long min,Long max) throws ClassNotFoundException{
		NumberRange range;
		
		min = NumberFormat.ensureNumber(min, DataKeys.ZERO.longValue());
		max = NumberFormat.ensureNumber(max, Long.MAX_VALUE);
		
        range = RangeHelper.ensureRange(min, max);
		
        return RandomHelper.getRandomLong(range.getMinValue(),range.getMaxValue());  
	}

	public static Short getNumberInRange(Short min,Short max) throws ClassNotFoundException{
		NumberRange range;
		
		min = NumberFormat.ensureNumber(min, DataKeys.ZERO.shortValue());
		max = NumberFormat.ensureNumber(max, Short.MAX_VALUE);
		
        range = RangeHelper.ensureRange(min, max);
		
        return RandomHelper.getRandomShort(range.getMinValue(),range.getMaxValue());  
	}

	public static Double getNumberInRange(Double min,Double max) throws ClassNotFoundException{
		NumberRange range;
		
		min = NumberFormat.ensureNumber(min, DataKeys.ZERO.doubleValue());
		max = NumberFormat.ensureNumber(max, Double.MAX_VALUE);
		
        range = RangeHelper.ensureRange(min, max);
		
        return RandomHelper.getRandomDouble(range.getMinValue(),range.getMaxValue());  
	}

	public static Float getNumberInRange(Float min,Float max) throws ClassNotFoundException{
		NumberRange range;
		
		min = NumberFormat.ensureNumber(min, DataKeys.ZERO.floatValue());
		max = NumberFormat.ensureNumber(max, Float.MAX_VALUE);
		
        range = RangeHelper.ensureRange(min, max);
		
        return RandomHelper.getRandomFloat(range.getMinValue(),range.getMaxValue());  
	}

	/**
	 * Falls back to 0..Integer.MAX_VALUE unless both bounds pass NumberFormat.isNumber. A reversed
	 * pair is swapped and rebuilt from its text as Doubles when either bound is decimal, so 5.5
	 * and 2 become 2.0..5.5. Otherwise it is rebuilt as Longs, so 9 and 3 become 3L..9L. Ordered
	 * pairs keep the original objects.
	 */
	public static NumberRange ensureRange(Number min,Number max){
		NumberRange range = new NumberRange(DataKeys.ZERO,Integer.valueOf(Integer.MAX_VALUE));

		if(NumberFormat.isNumber(min) && NumberFormat.isNumber(max)){
			range = new NumberRange(min,max);
			
			if(NumberFormat.isDecimal(min) || NumberFormat.isDecimal(max)){
				if(max.doubleValue()<min.doubleValue()){
					Number tmp = NumberUtils.createDouble(min.toString());
					range.setMinValue(NumberUtils.createDouble(max.toString()));
					range.setMaxValue(NumberUtils.createDouble(tmp.toString()));
				}
			}else if(NumberFormat.isIntegral(min) || NumberFormat.isIntegral(max)){
				if(max.longValue()<min.longValue()){
					Number tmp = NumberUtils.createLong(min.toString());
					range.setMinValue(NumberUtils.createLong(max.toString()));
					range.setMaxValue(NumberUtils.createLong(tmp.toString()));
				}
			}
		}
		return range;
	}

	/**
	 * Null bounds default to 0 and Integer.MAX_VALUE, while a null value is never in range. The
	 * comparison is inclusive at both ends and done in doubles.
	 */
	public static Boolean isNumberinRange(Number refEl,Number min,Number max){
		if(min==null) min=DataKeys.ZERO;
		if(max==null) max=Integer.MAX_VALUE;
		if(refEl == null) return false;
		
		return refEl.doubleValue()>= min.doubleValue() && refEl.doubleValue()<=max.doubleValue();
	}

    /**
     * "N/A" is returned only when both bounds are null. A single null bound is still passed to
     * DataTypeHelper.format, and the two texts are joined as "min - max".
     */
    public static <T> String rangeToString(T minValue, T maxValue, DataType dataType) {
        if(minValue == null && maxValue == null){
            return "N/A";
        }else{
            String min = DataTypeHelper.format(minValue,dataType, ValueType.VALUE);
            String max = DataTypeHelper.format(maxValue,dataType, ValueType.VALUE);
            return MessageFormat.format(outputPattern, min, max);
        }
    }
	
}
