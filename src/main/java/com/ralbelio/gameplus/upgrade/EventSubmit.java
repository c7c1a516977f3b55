/*
 * Builds and sends telemetry events for the upgrade flow. Each sendReport call turns four numeric
 * code strings into one event, collects device, network, package and version fields into a JSON
 * object, and hands it to OkHttpUtil for an asynchronous post. Callers reach one shared instance
 * through getInstance and call Init with a Context before reporting. They use the setters to store
 * package name, channel, versions, server IP, HTTP response code and byte count, which later
 * reports read. Download timing and the sequence number carry over between calls, so the order of
 * reports changes what is sent.
 */
package com.ralbelio.gameplus.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralbelio.gameplus.upgradeutil.okhttp.OkHttpUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSubmit extends UtilityBase {

	/**
	 * Time of the most recent report, sent as mtime.
	 */
	private long mTime = 0;
	private String strDevideID;
	private String m_strManufacturer;
	private String m_strModel;
	private String m_strNetworkType;
	private Context appContext;
	private String strAppID;
	
	/**
	 * Set by the download start and stop events in sendReport; a startTime of 0 means no start
	 * event has been seen yet.
	 */
	private long startTime = 0;
	private long stopTime = 0;
	/**
	 * Filled by setDownloadBytes and sent only with a stop event whose timing is at least one
	 * second.
	 */
	private long totalBytes = 0;
	
    private String strPackageName;
    private String strChannelID;
    private String strCurrentVersion;
    private String strTargetVersion;
    private String strServerIP;
    private String strHttpResCode;
    
    private static EventSubmit _instance = null;
    
	/**
	 * The submit URL is resolved on the first report and reused after that; the constructor clears
	 * both fields, so a new instance resolves the URL again.
	 */
	private static boolean  m_bInitSubmitUrl = false;
	private static String m_strSubmitUrl = null;
    private int m_nAPILevel = 0;
    private long lLastGetDeviceInfo = 0;
    /**
     * Sent as sequence and then incremented, so reports from one instance are numbered 0, 1, 2 and
     * so on.
     */
    private int nSeqID = 0;
    private String strSessionID;
    private Logger myLog = null;
    
    /**
     * The session ID is the current millisecond clock times 1000 as a decimal string; for example,
     * 5000 ms gives "5000000".
     */
    public EventSubmit(){
    	m_bInitSubmitUrl = false;
    	m_strSubmitUrl = null;
    	long lSessionID = System.currentTimeMillis() * 1000;
    	strSessionID = Long.valueOf(lSessionID).toString();
    }
    
    /**
     * Created on the first call and shared by every later call.
     */
    public static EventSubmit getInstance(){
    	if(_instance == null){
    		_instance = new EventSubmit();
    	}
    	return _instance;
    }
    
    LinkedBlockingQueue eventSubmitQueue = new LinkedBlockingQueue<>(1000);
    
	/**
	 * The device ID is read from the context before the check, and the result is only whether a
	 * non-null context was given.
	 */
	public boolean Init(Context context){
		appContext = context;
		strDevideID = CommonUtility.getDeviceId(appContext);
		return (context != null);
	}
	
	/**
	 * Created on first use and named after UpgradeUtility, so its output falls under that logger's
	 * name and settings.
	 */
	public Logger getLogger(){
		if (myLog == null){
			myLog = Logger.getLogger(UpgradeUtility.class);
		}
		return myLog;
	}
	
	/**
	 * Rebuilds m_strNetworkType on each call: "WIFI" for 1, "other" for 3, operator label plus "-"
	 * plus mobile subtype for 2, and empty for any other result.
	 */
	private void getNetworkType(){
		// 1 = wifi, 2 = mobile, 3 = other
		int nResult = CommonUtility.isNetworkAvailable(appContext);
    	m_strNetworkType = "";
    	if (1 == nResult){
    		m_strNetworkType = "WIFI";
    	} else if(3 == nResult){
    		m_strNetworkType = "other";
    	} else if(2 == nResult){
    		m_strNetworkType = GetNetworkOperator();
    		// If there is no active network, or it is not TYPE_MOBILE, the value keeps a trailing
    		// hyphen such as "unknown-". An exception leaves whatever has been built so far.
    		m_strNetworkType += "-";
    		ConnectivityManager conMan = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    		try {
	    		if (conMan.getActiveNetworkInfo() != null) {
	        		NetworkInfo info = conMan.getActiveNetworkInfo();  
	        		if (info == null)  
	        		{  
	        		    return ;
	        		}  
	        		
	        		if(info.getType() == ConnectivityManager.TYPE_MOBILE)
	        		{  
	                    int netType = info.getSubtype(); 
	                    m_strNetworkType += netType; 
	                } 
	    		}
	    		
    		} catch (Exception e) {
    		}
    	}
	}
	
	private String getAppInfo(){
        String result = "";  
        PackageManager pm = appContext.getPackageManager();  
  
        List<PackageInfo> packages = pm.getInstalledPackages(0);  
  
        for (PackageInfo i : packages) {  
  
            if ((i.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {  
                result += i.applicationInfo.loadLabel(pm).toString() + ",";  
            }  
        }  
        return result.substring(0, result.length() - 1);  
	}
	
	/**
	 * Maps a five-digit operator code to one of three labels. It returns "unknown" when the
	 * context is null, when no code matches, or when a telephony call throws.
	 */
	public String GetNetworkOperator()
	{
		String strNetworkOperator = "unknown";
    	if(appContext != null)
    	{
	    	TelephonyManager telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				String strIMSI = telephonyManager.getSubscriberId();
				// Without a subscriber ID, the SIM operator code is used, but only when the SIM is
				// ready, and it must equal a listed code exactly. A subscriber ID is longer, so
				// only its prefix is compared.
				if(strIMSI == null)
				{
					if(TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState())
					{
						String strOperatorCode = telephonyManager.getSimOperator();
						if(strOperatorCode != null)
						{
							if( strOperatorCode.equals("46000") || strOperatorCode.equals("46002") || strOperatorCode.equals("46007"))
							{
								strNetworkOperator = "CMCC";
							}
							else if(strOperatorCode.equals("46001") || strOperatorCode.equals("46006"))
							{
								strNetworkOperator = "CUCC";
							}
							else if(strOperatorCode.equals("46003") || strOperatorCode.equals("46005"))
							{
								strNetworkOperator = "CTCC";
							}
						}
					}
				} else{
					if( strIMSI.startsWith("46000") || strIMSI.startsWith("46002") || strIMSI.startsWith("46007"))
					{
						strNetworkOperator = "CMCC";
					}
					else if(strIMSI.startsWith("46001") || strIMSI.startsWith("46006"))
					{
						strNetworkOperator = "CUCC";
					}
					else if(strIMSI.startsWith("46003") || strIMSI.startsWith("46005"))
					{
						strNetworkOperator = "CTCC";
					}
				}
			} catch (Exception e) {
			}	
    	}
    	return strNetworkOperator;
	}
	
	/**
	 * Device fields are read only once, on the first call that has a context; the network type is
	 * refreshed on every call.
	 */
	public void updateEventInfo(){
		//get mobile and api info
		if((0 == lLastGetDeviceInfo) && (null != appContext)){
			m_strManufacturer = Build.MANUFACTURER;
			m_strModel = Build.MODEL;
			m_nAPILevel = CommonUtility.getAndroidVersion();
			lLastGetDeviceInfo = System.currentTimeMillis();
		}
		//get network status
		getNetworkType();
	}
	
	public void sendReport(String strType, String strSubType, String strError, String strSubEvent){
		sendReport(strType, strSubType, strError, strSubEvent, "");
	}
	
	/**
	 * All four code strings must parse as integers, or a NumberFormatException is thrown before
	 * anything is sent. strExtramsg must not be null. The event code is plain concatenation, so
	 * "12", "2", "0", "4" gives "12204".
	 */
	public void sendReport(String strType, String strSubType, String strError, String strSubEvent, String strExtramsg){

		int nCode1 = new Integer(strType).intValue();
		int nCode2 = new Integer(strSubType).intValue();
		int nCode3 = new Integer(strError).intValue();
		int nCode4 = new Integer(strSubEvent).intValue();
		String strCode = strType + strSubType + strError + strSubEvent;
		mTime = System.currentTimeMillis();
		//add devide information
		updateEventInfo();
		
		JSONObject jsonInfo = new JSONObject();
		try {
			jsonInfo.put("apilevel", Integer.valueOf(m_nAPILevel).toString() );
			jsonInfo.put("uuid", strDevideID);
			jsonInfo.put("networktype", m_strNetworkType);
			jsonInfo.put("platform", "android");
			jsonInfo.put("root", isRoot());
			jsonInfo.put("packagename", strPackageName);
			jsonInfo.put("device", m_strManufacturer + m_strModel);
			jsonInfo.put("projectid", strAppID);
			jsonInfo.put("dversion", "1");
			jsonInfo.put("sessionid", strSessionID);
			jsonInfo.put("sequence", new Integer(nSeqID).toString() );
			jsonInfo.put("sdk_version", "3.7.0.8");
			jsonInfo.put("apkcversion", getAPKCurrentVersion());
			jsonInfo.put("channelid", strChannelID);
			jsonInfo.put("mtime", Long.toString(mTime));
			
			// Download start event 12/2/0/4 records the start time.
			if( (12 == nCode1) && (2 == nCode2) && (0 == nCode3) && (4 == nCode4) ){
				startTime = System.currentTimeMillis();
			}
			// Stop events 6 and 7 report whole seconds. For example, a start at 10,000 ms and a
			// stop at 14,500 ms gives 4500 / 1000 = 4. A download shorter than one second gives 0,
			// and both fields are left out. startTime is not cleared, so a later stop is measured
			// from the same start.
			if((12 == nCode1) && (2 == nCode2) && (0 == nCode3) && ((6 == nCode4) || (7 == nCode4))){
				stopTime = System.currentTimeMillis();
				if((startTime > 0) && (stopTime > startTime)){
					long downloadTime = (stopTime - startTime) / 1000;
					if(downloadTime > 0){
						jsonInfo.put("totaltime", Long.toString(downloadTime));
						jsonInfo.put("totalbytes", Long.toString(totalBytes));
					}
				}
			}
			// The target version goes with events 12/2/0/4 through 12/2/0/7.
			if((12 == nCode1) && (2 == nCode2) && (0 == nCode3) && (nCode4 >= 4) && (nCode4 <= 7) ){
				jsonInfo.put("apktversion", getAPKTargetVersion());
			}
			// Server IP goes with 12/99/2/2 through 12/99/2/4; the HTTP response code goes only
			// with 12/99/2/3.
			if((12 == nCode1) && (99 == nCode2) && (2 == nCode3) && (nCode4 >= 2) && (nCode4 <= 4 )){
				jsonInfo.put("serverip", getServerIP());
			}
			if((12 == nCode1) && (99 == nCode2) && (2 == nCode3) && (3 == nCode4) ){
				jsonInfo.put("httpresponse", getStrHttpResCode());
			}
			if(strExtramsg.length() > 0){
				jsonInfo.put("msg", strExtramsg);
			}
		} catch (JSONException e) {
			// On a JSON error the object built so far is still sent.
			getLogger().error("get EventSubmit info json error:[" + e.getMessage() + "]");
		}
		
		String strInfo = jsonInfo.toString(); 
		getLogger().debug("submit Code == " + strCode);
		int boolSync = 1;
		// Uses UpgradeUtility.m_dataSubmitUrl when it is non-empty and otherwise a built-in
		// default. Later changes to that field are not seen until a new instance clears the flag.
		if (!m_bInitSubmitUrl){
				m_strSubmitUrl = UpgradeUtility.m_dataSubmitUrl;
				if(m_strSubmitUrl == null || m_strSubmitUrl.length() == 0){
					m_strSubmitUrl = "https://submit-host.example:8080/launchersubmit/eventInfoSubmit";
				}
				getLogger().debug("submit url : " + m_strSubmitUrl);
		    	m_bInitSubmitUrl = true;
		}
		
		if(boolSync == 0){
			String testReponse = OkHttpUtil.getInstance().sendSubmitSync(m_strSubmitUrl, strCode, strInfo);
			getLogger().debug("sendPostSync return:" + testReponse);
		}
		else{
			OkHttpUtil.getInstance().sendSubmitAsync(m_strSubmitUrl, strCode, strInfo);
		}
		// Incremented after the post is handed off, so the first report carries sequence "0".
		nSeqID ++;
	}
	
	/**
	 * Returns "1" if an su binary exists at either system path, and "0" otherwise or on any
	 * exception.
	 */
	public String isRoot() {  
		String rootFlag = "0";
		try{
			if ((new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists())) {  
				rootFlag = "1";
			}
		}catch(java.lang.Exception exception){ 
			rootFlag = "0"; 
		}
		return rootFlag;  
	}
	
	public String getStrAppID() {
		return strAppID;
	}
	
	public void setStrAppID(String strAppID) {
		this.strAppID = strAppID;
	}
	
	public void setPackageName(String strPackageName) {
		this.strPackageName = strPackageName;
	}
	
	/**
	 * Read only by stop events 12/2/0/6 and 12/2/0/7.
	 */
	public void setDownloadBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}
	
	public String getStrChannelID() {
		return strChannelID;
	}
	
	public void setStrChannelID(String strChannelID) {
		this.strChannelID = strChannelID;
	}
	
	public String getAPKCurrentVersion() {
		return strCurrentVersion;
	}
	
	public void setAPKCurrentVersion(String strCurrentVersion) {
		this.strCurrentVersion = strCurrentVersion;
	}
	
	public String getAPKTargetVersion() {
		return strTargetVersion;
	}
	
	public void setAPKTargetVersion(String strTargetVersion) {
		this.strTargetVersion = strTargetVersion;
	}
	
	public String getStrSessionID() {
		return strSessionID;
	}
	
	/**
	 * Replaces the session ID made by the constructor for all later reports.
	 */
	public void setStrSessionID(String strSessionID) {
		this.strSessionID = strSessionID;
	}
	
	public String getServerIP() {
		return strServerIP;
	}
	
	/**
	 * Read only by events 12/99/2/2 to 12/99/2/4.
	 */
	public void setServerIP(String strServerIP) {
		this.strServerIP = strServerIP;
	}
	
	public String getStrHttpResCode() {
		return strHttpResCode;
	}
	
	public void setStrHttpResCode(String strHttpResCode) {
		this.strHttpResCode = strHttpResCode;
	}
}
