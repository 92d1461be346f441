package com.raltetix.news.tengzhourb.utils;

import android.util.Log;

/**
 * 对 Log 操作的封装
 *
 */
public class LogHelper {

	/**
	 * False turns every method into a no-op.
	 */
	private static boolean isLog = false;
	private static String logTag = "logTag";
	
	public static void i(String method,String msg){
		if(isLog){
			// A null tag falls back to "logTag".
			Log.i((method == null)? logTag: method, msg);
		}
	}
	
	public static void d(String method,String msg){
		if(isLog){
			Log.d((method == null)? logTag: method, msg);
		}
	}
	
	public static void v(String method,String msg){
		if(isLog){
			Log.v((method == null)? logTag: method, msg);
		}
	}
	
	public static void e(String method,String msg){
		if(isLog){
			Log.e((method == null)? logTag: method, msg);
		}
	}
	
}
