/*
 * Forwards to android.util.Log at info, debug, verbose and error level, using the default tag when
 * tag is null; every call is dropped unless isLog is true.
 */
package com.raltetix.news.tengzhourb.utils;

import android.util.Log;

/**
 * 对 Log 操作的封装
 *
 */
public class LogHelper {

	/**
	 * Starts false and nothing in this class changes it.
	 */
	private static boolean isLog = false;
	private static String logTag = "logTag";
	
	public static void i(String tag,String msg){
		if(isLog){
			Log.i((tag == null)? logTag: tag, msg);
		}
	}
	
	public static void d(String tag,String msg){
		if(isLog){
			Log.d((tag == null)? logTag: tag, msg);
		}
	}
	
	public static void v(String tag,String msg){
		if(isLog){
			Log.v((tag == null)? logTag: tag, msg);
		}
	}
	
	public static void e(String tag,String msg){
		if(isLog){
			Log.e((tag == null)? logTag: tag, msg);
		}
	}
	
}
