package com.ralnorex.phonemanager.logs;

import android.util.Log;

/**
 * Each message is written under one fixed tag, and only while ConsoleDebugConfig printing is on.
 */
public class ConsoleDebugLogs {
	public enum Lever {
		Debug, 		//Debug
		Fatal, 		//Loi nghiem trong
		Major, 		//Loi
		Minor, 		//Canh Bao loi
		Info, 		//Thong Bao
		Verbose		//Chi tiet
	}

	private static final String TAG = "PhoneManager";

	/**
	 * Print Log theo tung muc do 
	 * 
	 * @param logLevel
	 * @param msg
	 */
	public static void Print(Lever logLevel, String msg){
		// When printing is off, the level is never read, so a null level is ignored. When printing
		// is on, switching on null throws NullPointerException.
		if(ConsoleDebugConfig.getConsoleDebugPrint()){
			switch (logLevel) {
			case Debug:
				Log.d(TAG,msg);
				break;
			case Fatal:
				// Fatal goes to Log.wtf, which reports more loudly than Log.e.
				Log.wtf(TAG,msg);
				break;
			case Major:
				Log.e(TAG,msg);
				break;
			case Minor:
				Log.w(TAG,msg);
				break;
			case Info:
				Log.i(TAG,msg);
				break;
			case Verbose:
				Log.v(TAG,msg);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Print Log Debug
	 * 
	 * @param msg
	 */
	public static void Log_Debug(String msg){
		Print(Lever.Debug,msg);
	}
	
	/**
	 * Print Log Loi nghiem trong
	 * 
	 * @param msg
	 */
	public static void Log_Fatal_Error(String msg){
		Print(Lever.Fatal,msg);
	}
	
	/**
	 * Print Log Loi
	 *  
	 * @param msg
	 */
	public static void Log_Major_Error(String msg){
		Print(Lever.Major,msg);
	}

	/**
	 * Print Log Canh Bao loi
	 *  
	 * @param msg
	 */
	public static void Log_Minor_Error(String msg){
		Print(Lever.Minor,msg);
	}

	/**
	 * Print Log Thong Bao
	 *  
	 * @param msg
	 */
	public static void Log_Info(String msg){
		Print(Lever.Info,msg);
	}

	/**
	 * Print Log Chi tiet
	 *  
	 * @param msg
	 */
	public static void Log_Verbose(String msg){
		Print(Lever.Verbose,msg);
	}
}
