/*
 * Loads the tersafe2 and PelriTec native libraries when the class is first used, and exposes their
 * entry points as static native methods.
 */
package com.pelritec.sdk.utils;

public class PelriTecNativeMethod {

	static {
		System.loadLibrary("tersafe2");
		System.loadLibrary("PelriTec");
	}


	public native  static int run();

	public native  static int onPause();
	public native  static int onResume();

	public native  static void setOpenId(String openId);
	public native static String setUserBaseUrl();
	public native static String setPayBaseUrl();
	
	/**
	 * Each getter returns the string from its native set-prefixed counterpart, which takes no
	 * arguments.
	 */
	public static String getUserBaseUrl() {
		return setUserBaseUrl();
	}
	
	public static String getPayBaseUrl() {
		return setPayBaseUrl();
	}
}
