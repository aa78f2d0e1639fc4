/*
 * Gets the device model string and pulls phone numbers or a six-digit code out of SMS text,
 * logging each result. Empty or null text gives an empty string.
 */
package com.yl.lyxhl.utils;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneTypeUtils {

	public static String getPhoneModel(){
		LogTools.printLog("手机型号："+Build.MODEL);
		return Build.MODEL;
	}
	
	public static String getPhoneNum(String smsBody){
		if(!StringUtils.isEmpty(smsBody)){
			// Matches 11 digits starting with one of four two-digit prefixes. The pattern is not
			// anchored, so it can match inside a longer run of digits.
			Pattern pattern = Pattern.compile("(13|14|15|18)\\d{9}");
		  
			// 用pattern的matcher()方法来生成一个Matcher对象
			Matcher matcher = pattern.matcher(smsBody);
			String telNum = "";
			// 循环查找所有匹配的号码并依次拼接到telNum
			while (matcher.find()) {
				// Matches are joined with no separator, so two numbers give one 22-character
				// string.
				telNum +=matcher.group();
			}
			LogTools.printLog("telNum is:"+telNum);
			return telNum;
		}else{
			return "";
		}
		
	}
	
	public static String getYzmFromSms(String smsBody){
		String yanzhengma = "";
		
		if(StringUtils.isEmpty(smsBody)){
			return yanzhengma;
		}
		
		// Takes only the first match. In a longer run of digits this is its first six, so
		// "12345678" gives "123456". If nothing matches, the result is empty.
		Pattern pattern = Pattern.compile("\\d{6}");
		  
		// 用pattern的matcher()方法来生成一个Matcher对象
		Matcher matcher = pattern.matcher(smsBody);
		// 使用find()方法查找第一个匹配的对象
		if (matcher.find()) {
			// 使用group()方法获取对应的内容
			yanzhengma = matcher.group();
		}
		LogTools.printLog("yanzhengma is:"+yanzhengma);
		return yanzhengma;
	}
	
	
}
