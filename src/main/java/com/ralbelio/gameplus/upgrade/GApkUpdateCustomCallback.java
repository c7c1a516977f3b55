/*
 * Base callback whose update-check, download and error hooks do nothing, so a subclass overrides
 * only the events it needs.
 */
package com.ralbelio.gameplus.upgrade;

import org.apache.log4j.Logger;

public class GApkUpdateCustomCallback {
	private  Logger myLog = null; 
	
	//check update callback
	public void onNeedUpate(String strDownloadUrl,int nSize){
		
	};
	
	public void onNotNeedUpate(){
		
	}
	
	//download completed
	public void onDownloadComplete(){
		
	}
	
	//update error
	public void onUpdateError(int nErrorCode,String utf8Msg){
		
	}

	/**
	 * Created on first use and named after AutoUpgradeCallback rather than this class.
	 */
	public Logger getLogger(){
		if (myLog == null){
			myLog = Logger.getLogger(AutoUpgradeCallback.class);
		}
		return myLog;
	}

}
