/*
 * Forwards update, download and MD5-check events to a Unity game object. Each handler builds a
 * small JSON string and passes it to UnityPlayer.UnitySendMessage, using its own method name as
 * the Unity method name. Init must run first to set the target object name, because before that
 * the object name passed is null. Every payload has code and msg: code is 1 or 0 for a success
 * flag, the raw value for onUpgradeInfoResult, and 0 otherwise.
 */
package com.ralbelio.gameplus.upgrade;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class GApkUpdateU3dCallback implements GApkUpdateCallback {
	private static String TAG = "U3DWRAP";
	private String myUnityObj = null;
	/**
	 * Only onUpgradeInfoResult writes through this log4j logger; the other handlers use the
	 * Android log with TAG.
	 */
	private static Logger logger = Logger.getLogger(GApkUpdateU3dCallback.class);
	
	/**
	 * Stores the name of the Unity object that receives every later message; calling it again
	 * redirects messages to another object.
	 */
	public void Init(String _initUnityObj)
	{
		Log.v(TAG,"call Init,in[" + _initUnityObj + "]");
		myUnityObj = _initUnityObj;
		Log.v(TAG,"end call Init");	
	}
	
	@Override
	public void onDownloadStart() {
		Log.v(TAG,"call onDownloadStart");
		
		JSONObject jsonResult = new JSONObject();  
        try {
        	jsonResult.put("code",0);  
        	jsonResult.put("msg","");
        } catch (JSONException e) {  
            // On a JSON error the stack trace is printed and the object built so far is still
            // sent.
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onDownloadStart,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onDownloadStart",strRetCode);
	}
	
	/**
	 * Adds a nested data object. For example, (512, 2048) sends code 0, an empty msg and data with
	 * progress 512 and total 2048. It writes no log line, unlike the other handlers.
	 */
	@Override		 
	public void onDownloadChange(long progress, long total) {
        JSONObject jsonResult = new JSONObject();
        JSONObject jsonData = new JSONObject(); 
        try {
        	jsonResult.put("code",0);  
        	jsonResult.put("msg","");
        	jsonData.put("progress",progress);
        	jsonData.put("total",total);
        	jsonResult.put("data", jsonData);
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
        UnityPlayer.UnitySendMessage(myUnityObj,"onDownloadChange",strRetCode);
        
	}

	/**
	 * Code 1 means success and 0 means failure.
	 */
	@Override
	public void onDownloadFinish(boolean success,String message) {
		Log.v(TAG,"call onDownloadFinish");
		
        JSONObject jsonResult = new JSONObject();  
        try {
        	if(success)
        		jsonResult.put("code",1);
        	else
        		jsonResult.put("code",0);
        	
        	// A null message removes the msg key, as org.json's put does with a null value, so the
        	// payload carries only code.
        	jsonResult.put("msg",message);
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onDownloadFinish,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onDownloadFinish",strRetCode);
	}

	@Override
	public void onDownloadCancel() {
		Log.v(TAG,"call onDownloadCancel");
		
        JSONObject jsonResult = new JSONObject();  
        try {
        	jsonResult.put("code",0);  
        	jsonResult.put("msg","");
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onDownloadCancel,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onDownloadCancel",strRetCode);
	}

	@Override
	public void onMD5CheckStart() {
		Log.v(TAG,"call onMD5CheckStart");
		
        JSONObject jsonResult = new JSONObject();  
        try {
        	jsonResult.put("code",0);  
        	jsonResult.put("msg","");
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onMD5CheckStart,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onMD5CheckStart",strRetCode);
	}

	@Override
	public void onMD5CheckFinish(boolean success,String message) {
		Log.v(TAG,"call onMD5CheckFinish");
		
        JSONObject jsonResult = new JSONObject();  
        try {
        	if(success)
        		jsonResult.put("code",1);
        	else
        		jsonResult.put("code",0);
        	
        	jsonResult.put("msg",message);
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onMD5CheckFinish,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onMD5CheckFinish",strRetCode);
	}

	@Override
	public void onError(String message) {
		Log.v(TAG,"call onError");
		
        JSONObject jsonResult = new JSONObject();  
        try {
        	jsonResult.put("code",0);  
        	jsonResult.put("msg",message);
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onError,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onError",strRetCode);
	}

	/**
	 * Result goes into code unchanged, so the Unity side receives the raw value instead of the 0/1
	 * used elsewhere.
	 */
	@Override
	public void onUpgradeInfoResult(int Result,String message){
		Log.v(TAG,"call onUpgradeInfoResult");
		logger.debug("u3dcallback: onUpgradeInfoResult: " + Result);
		
        JSONObject jsonResult = new JSONObject();  
        try {
        	jsonResult.put("code",Result);  
        	jsonResult.put("msg",message);
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onUpgradeInfoResult,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onUpgradeInfoResult",strRetCode);
	}
	
	/**
	 * The log text at the start says onResetDownloads, but the message is sent to onResetDownload.
	 */
	@Override
	public void onResetDownload(String message) {
		Log.v(TAG,"call onResetDownloads");
        JSONObject jsonResult = new JSONObject();  
        try {
        	jsonResult.put("code",0);  
        	jsonResult.put("msg",message);
        } catch (JSONException e) {  
            e.printStackTrace();  
        } 
		
        String strRetCode = jsonResult.toString();
		Log.v(TAG,"end call onResetDownload,Result[" + strRetCode + "]");	
        UnityPlayer.UnitySendMessage(myUnityObj,"onResetDownload",strRetCode);
	}

	
}
