/*
 * Wraps android.util.Log with a switchable destination: logMode sends each message to the console,
 * to a FileLogger, or to both, and setLogMode changes this for all later calls. The debugMode
 * flag, off by default, silences d, i and v and the Throwable forms of d and w, while e, w and the
 * Throwable form of e always log. The Throwable forms write to the console only, whatever the
 * mode.
 */
package com.sytavo.jiaoji.utils;

import android.util.Log;

import java.io.File;

public class MHLog {
	public enum ELogMode{
		KLogConsoleOnly,
		KLogFileOnly,
		KLogConsoleFile
	};
	
	/**
	 * Public and mutable, so any code can switch debug output on at runtime.
	 */
	public static boolean debugMode = false;
	
	/**
	 * Starts as console only, so nothing reaches the file logger until setLogMode is called.
	 */
	private static ELogMode logMode = ELogMode.KLogConsoleOnly;
	private static FileLogger fileLog = new FileLogger();
	
	public static void d(String tag, String msg){
		if(debugMode){
			switch(logMode){
			case KLogConsoleOnly:{
				Log.d(tag, msg);
				break;
			}
			
			case KLogFileOnly:{
				fileLog.d(tag, msg);
				break;
			}
				
			case KLogConsoleFile:{
				Log.d(tag, msg);
				fileLog.d(tag, msg);
				break;
			}
			
			// Each constant has its own case, so this console fallback is never taken by any of
			// the three modes.
			default:{
				Log.d(tag, msg);
				break;
			}
			}
		}
    }

	public static void d(String tag, String msg, Throwable tr){
		if(debugMode){
			Log.d(tag, msg, tr);
		}
	}
	
    /**
     * Not gated by debugMode, so errors are recorded even in release use.
     */
    public static void e(String tag, String msg){
    	switch(logMode){
		case KLogConsoleOnly:{
			Log.e(tag, msg);
			
			break;
		}
		
		case KLogFileOnly:{
			fileLog.e(tag, msg);
			
			break;
		}
			
		case KLogConsoleFile:{
			Log.e(tag, msg);
			fileLog.e(tag, msg);
			break;
		}
		
		default:{
			Log.e(tag, msg);
			break;
		}
		}
	}
    
	/**
	 * Ignores both logMode and debugMode.
	 */
	public static void e(String tag, String msg, Throwable tr){
		Log.e(tag, msg, tr);
	}
	
	public static void i(String tag, String msg) {
		if (debugMode) {
			switch (logMode) {
			case KLogConsoleOnly: {
				Log.i(tag, msg);

				break;
			}

			case KLogFileOnly: {
				fileLog.i(tag, msg);

				break;
			}

			case KLogConsoleFile: {
				Log.i(tag, msg);
				fileLog.i(tag, msg);
				break;
			}

			default: {
				Log.i(tag, msg);
				break;
			}
			}
		}
	}
	
	public static void v(String tag, String msg){
		if(debugMode){
			switch(logMode){
			case KLogConsoleOnly:{
				Log.v(tag, msg);
				break;
			}
			
			case KLogFileOnly:{
				fileLog.v(tag, msg);
				break;
			}
				
			case KLogConsoleFile:{
				Log.v(tag, msg);
				fileLog.v(tag, msg);
				break;
			}
			
			default:{
				Log.v(tag, msg);
				break;
			}
			}
		}
	}
    
	public static void w(String tag, String msg){
		switch(logMode){
		case KLogConsoleOnly:{
			Log.w(tag, msg);
			break;
		}
		
		case KLogFileOnly:{
			fileLog.w(tag, msg);
			break;
		}
			
		case KLogConsoleFile:{
			Log.w(tag, msg);
			fileLog.w(tag, msg);
			break;
		}
		
		default:{
			Log.w(tag, msg);
			break;
		}
		}
	}
	
	public static void w(String tag, String msg, Throwable tr){
		if(debugMode){
			Log.w(tag, msg, tr);
		}
	}
	
	public static void setLogMode(ELogMode mode){
		logMode = mode;
	}
	
	public static File getLogRoot(){
		return fileLog.getLogRoot();
	}
    
	/**
	 * Delegates the check and removal of log files to FileLogger.
	 */
	public static void freeLogFiles(){
		fileLog.checkAndFreeLogFiles();
	}
}
