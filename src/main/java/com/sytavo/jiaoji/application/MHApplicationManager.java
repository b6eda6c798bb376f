/*
 * Lets the application set MHLog's debug flag and log mode through a singleton that also holds the
 * application context.
 */
package com.sytavo.jiaoji.application;

import android.content.Context;

import com.sytavo.jiaoji.utils.MHLog;

public class MHApplicationManager {

		private Context applicationContext;
		
		private static MHApplicationManager _instance = new MHApplicationManager();
		
		public static synchronized MHApplicationManager getInstance() {
			if (_instance == null) {
				_instance = new MHApplicationManager();
			}
			// The context is copied lazily and retried on each call while AppApplication has not
			// yet set it.
			if (_instance.applicationContext == null) {
				_instance.applicationContext = AppApplication.getAppContext();
			}
			return _instance;
		}
				
		/**
		 * 是否打开调试模式
		 * 
		 * */
		public void setDebugMode(boolean debugMode) {
			MHLog.debugMode = debugMode;
		}
		
		public void setLogMode(MHLog.ELogMode logMode) {
			MHLog.setLogMode(logMode);
		}	
}
