/*
 * Static facade that forwards each update call unchanged to UpgradeUtility, or to
 * ApkUpdateByVerCtrlWithUIInterface for the UI flow, so callers need no instance.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.content.Context;

public class GApkUpdateInterface   extends UtilityBase{
	
	
	/**
	 * The area ID and the nMobileDownloadMaxValue limit pass straight through; their meaning lies
	 * in the UI flow.
	 */
	public static void updateWithUI(Context context,String areaID,int nMobileDownloadMaxValue){
		ApkUpdateByVerCtrlWithUIInterface.GApkUpdateByVerCtrlWithUI(context, areaID,nMobileDownloadMaxValue);
	}
	
    public static void setMainActivity(Activity activity){
		UpgradeUtility.setMainActivity(activity);
	}
    
    public static int checkNetworkStatus(Context context,boolean showDialog){
		return UpgradeUtility.checkNetworkStatus(context,showDialog);
	}
    
    /**
     * Maps to UpgradeUtility.InitUpgradeAsync with the same timeout, area ID and callback.
     */
    public static void checkForUpdates(Context context,int nTimeout,String areaID,UpgradeCallback callback){
		UpgradeUtility.InitUpgradeAsync(context, nTimeout , areaID,callback);
	}
    
    public static void startUpdate(UpgradeCallback callback){
    	UpgradeUtility.startUpdate(callback);
	}
    
    public static void stopUpdate(){
		UpgradeUtility.stopUpdate();
	}
	
}
