package com.ralnorex.phonemanager.logs;

/**
 * Class ConsoleDebugConfig
 * <br />Can cau hinh
 *
 */
public class ConsoleDebugConfig {

	/**
	 * Off by default, so every ConsoleDebugLogs call prints nothing until this is set to true.
	 */
	private static boolean isConsoleDebugPrint = false;
	
	/**
	 * Get Console Debug Print
	 * 
	 * @return ConsoleDebugPrint
	 */
	public static boolean getConsoleDebugPrint(){
		return isConsoleDebugPrint;
	}

	/**
	 * Set Console Debug Print
	 * 
	 * @param isValue
	 */
	public static void setConsoleDebugPrint(boolean isValue){
		isConsoleDebugPrint = isValue;
	}
}
