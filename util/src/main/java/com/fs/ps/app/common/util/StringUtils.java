/*
 * Static text helpers built on the Apache Commons StringUtils: letter extraction for
 * abbreviations, name initials, and minute counts formatted as decimal hours, "h:mm" text or a
 * fraction of a day. The Integer overloads widen to Long and delegate, and null yields "".
 */
package com.fs.ps.app.common.util;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Objects;

public class StringUtils extends org.apache.commons.lang3.StringUtils{

	public static String getAllUpperCaseLettersFromString(String name) {
		return name.chars().filter(Character::isUpperCase)
				.collect(StringBuilder::new, StringBuilder::appendCodePoint,
						StringBuilder::append)
				.toString();
	}
	
	
	// "fs" followed by the first letter of every underscore-separated part after the first
	public static String getUnderScoreLettersFromString(String name) {
		// Every part after the first must be non-empty, or charAt(0) throws, e.g. "a__b";
		// "user_first_name" gives "fsfn".
		return "fs"+Arrays.stream(name.split("_")).
				skip(1).map(s -> s.charAt(0))
				.collect(StringBuilder::new, StringBuilder::appendCodePoint,
						StringBuilder::append)
				.toString();
	}
	
	public static String getNameInitial(String name) {
		// Only the first two words count, e.g. "John Smith Jr" gives "JS"; a blank name leaves one
		// empty part and returns "".
		String[] split_names = name.trim().split("\\s+");
		if(split_names.length>1) {
			return ""+split_names[0].charAt(0)+split_names[1].charAt(0);
		}else {
			return left(split_names[0], 1);
		}
			
	}
	
	
	public static String getTimeInHrsDecimal(Integer timeInMinutes) {
		if(Objects.nonNull(timeInMinutes)) {
			return getTimeInHrsDecimal(timeInMinutes.longValue());
		}else {
			return "";
		}
	}
	
	public static String getTimeInHrsDecimal(Long timeInMinutes) {
		if(Objects.nonNull(timeInMinutes)) {
			// 90 gives 1.50, with DecimalFormat's default half-even rounding.
			Double hoursMins = timeInMinutes/(60.00);
			return new DecimalFormat("0.00").format(hoursMins);
		}else {
			return "";
		}
	}

	public static String getTimeInHrsTime(Integer timeInMinutes) {
		if(Objects.nonNull(timeInMinutes)) {
			return getTimeInHrsTime(timeInMinutes.longValue());
		}else {
			return "";
		}
	}
	public static String getTimeInHrsTime(Long timeInMinutes) {
		if(Objects.nonNull(timeInMinutes)) {
			Long hours = timeInMinutes/60;
			Long minutes = timeInMinutes%60;
			// 125 gives "2:05".
			return String.format("%d:%02d",hours,minutes);
		}else {
			return "";
		}
	}

	
	// Minutes expressed as a fraction of a day
	public static double getTimeInCellHrs(Integer timeInMins) {
		
		if(timeInMins==null || timeInMins<=0) {
			return 0.0;
		}else {
			int hour = timeInMins/60;
			int minutes = timeInMins%60;
			// 90 gives 1/24 + 0.5/24 = 0.0625.
			return ((hour/24.0)+(((minutes/60.0)/24.0)));
		}
		
	}
	
}
