/*
 * Sends HTTP requests on new background threads and builds signed parameter maps and query strings
 * for them. Both asyncRequest overloads run GaeaHttpUtil.openUrl on a fresh Thread and hand the
 * raw text, a GaeaResponse or the caught exception to the listener on that thread. signParam
 * merges a lazily built map of common client fields with the caller's fields, digests the sorted
 * non-empty pairs plus a configured key, and adds the result as sign; getGetUrl and getUcUrlParams
 * turn that signed map into a URL.
 */
package com.welbetec.gaeagame.base.android.utils;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.GameUtils;
import com.welbetec.gaeagame.base.android.constant.GaeaGameHttpConstant;
import com.welbetec.gaeagame.base.android.model.GaeaUser;
import com.welbetec.gaeagame.lib.http.GaeaHttpUtil;
import com.welbetec.gaeagame.lib.http.GaeaResponse;
import com.welbetec.gaeagame.lib.http.IHttpResultListener;
import com.welbetec.gaeagame.lib.http.IResultListener;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

public class GaeaGameNetUtils {
	private static final String TAG = "NetUtils";
	
	/**
	 * Cache of the shared client fields, filled on the first getCommonParametersInstance call and
	 * reused afterwards.
	 */
	public static Map<String, String> commonParametersInstance = null;

	public static void asyncRequest(final String url,
			final Bundle parameters, final String httpMethod,final IHttpResultListener requestListener) {
		// Mutates the caller's Bundle: every URL except the three Twitter endpoints gets
		// gameVersionCode, before the empty-URL check; url must not be null.
		if (!url.equals(GaeaGameHttpConstant.twitterRequestForTokenUrl)
				&& !url.equals(GaeaGameHttpConstant.twitterAuthorizeUrl)
				&& !url.equals(GaeaGameHttpConstant.twitterAccessTokenUrl)) {
			// 非Twitter请求在parameters中加入客户端版本信息
			parameters.putString("gameVersionCode",
					GaeaConfig.getClientVersion());
		}
		if (url.equals("")) {
			GaeaLog.d(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					String resp;
					try {
						resp = GaeaHttpUtil.openUrl(url, httpMethod,
								parameters, "",
								GaeaConfig.GAEASDK_VERSION_NAME);

						// Callbacks run on this worker thread, not the UI thread; after a caught
						// failure only onError is called.
						requestListener.onComplete(resp);
					} catch (MalformedURLException e) {
						GaeaLog.d(TAG, "MalformedURLException:" + e.getMessage());
						requestListener.onError(e);
					} catch (IOException e) {
						GaeaLog.d(TAG, "IOException:" + e.getMessage());
						requestListener.onError(e);
					}
					// The Looper from prepare is quit before loop starts, so loop delivers only
					// messages already due and then returns, letting the thread finish.
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}.start();
		}
	}

	public static void asyncRequest(final String url,
			final Map<String, String> parameters, final String httpMethod,
			final IResultListener requestListener) {
		if (url.equals("")) {
			GaeaLog.d(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					String resp;
					try {
						resp = GaeaHttpUtil.openUrl(url, httpMethod,
								parameters, "",
								GaeaConfig.GAEASDK_VERSION_NAME);

						GaeaLog.d(TAG, "response: " + resp);

						// The response text is wrapped in GaeaResponse before delivery; each
						// checked failure in this block, including a JSONException, goes to
						// onException instead.
						requestListener.onComplete(new GaeaResponse(resp));
					} catch (FileNotFoundException e) {
						if (e != null) {
							e.getStackTrace();
							GaeaLog.e(TAG, "Exception: " + e.getMessage());
							requestListener.onException(e);
						}
					} catch (MalformedURLException e) {
						if (e != null) {
							e.getStackTrace();
							GaeaLog.e(TAG, "Exception: " + e.getMessage());
							requestListener.onException(e);
						}
					} catch (IOException e) {
						if (e != null) {
							e.getStackTrace();
							GaeaLog.e(TAG, "Exception: " + e.getMessage());
							requestListener.onException(e);
						}
					} catch (JSONException e) {
						if (e != null) {
							e.getStackTrace();
							GaeaLog.e(TAG, "Exception: " + e.getMessage());
							requestListener.onException(e);
						}
					}
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}.start();
		}
	}
	
	/**
	 * A TreeMap keeps keys alphabetical; clientVersion is read from GaeaGame.CONTEXT as it is at
	 * the first call.
	 */
	private static Map<String, String> getCommonParametersInstance(){
		if (commonParametersInstance == null) {
			commonParametersInstance=new TreeMap<String, String>();
			commonParametersInstance.put("channel", GaeaConfig.param2);
			commonParametersInstance.put("language", GaeaConfig.getLanguage());
			commonParametersInstance.put("clientOs", "Android");
			commonParametersInstance.put("sdkVersion", GaeaConfig.GAEASDK_VERSION_NAME);
			commonParametersInstance.put("clientVersion", GaeaGameUtil.getVersionName(GaeaGame.CONTEXT));
		}
		return commonParametersInstance;
	}
	
	public static String getGetUrl(String url, Map<String, String> params) {
		return url + "?" + GaeaHttpUtil.encodeUrl(signParam(params));
	}
	
	public static String getUcUrlParams(String url, Map<String, String> params) {
		if (params == null) {
			params = new TreeMap<String, String>();
		}
		// A null map is replaced by a new one; otherwise the caller's own map gains loginToken,
		// overwriting any existing value.
		params.put("loginToken", GaeaUser.getInstance().loginToken);
		return url + "?" + GaeaHttpUtil.encodeUrl(signParam(params));
	}
	
	public static Map<String, String> signParam(Map<String, String> signParameters) {
		StringBuilder data = new StringBuilder();

		TreeMap<String, String> params=new TreeMap<String, String>();
		
		// Common fields go in first so a caller value under the same key replaces them.
		params.putAll(getCommonParametersInstance());
		
		if (signParameters != null) {
			params.putAll(signParameters);
		}
		
        // TreeMap order fixes the digest input. E.g. caller {uid=7, note=""} gives
        // channel=…&clientOs=Android&clientVersion=…&language=…&sdkVersion=…&uid=7&; note is left
        // out of the digest but stays in the returned map, and any incoming sign is ignored and
        // replaced below.
        for(String key:params.keySet()){  
        	try {
        		if ("sign".equals(key)) {
        			continue;
				}
        		String valuestr=params.get(key);
            	if(TextUtils.isEmpty(valuestr)){
            		//不把空字符串带入计算
            		continue;
            	}
            	valuestr.trim();
				data=data.append(key+"="+valuestr+"&");
			} catch (Exception e) {
				e.printStackTrace();
			}    
        } 
        
        GaeaLog.i(TAG, "signParam "+data);
        // The pair string already ends with &, so appending key= plus GaeaConfig.param1 completes
        // it before md5_32 and lowercasing.
        String sign = GameUtils.md5_32(data + "key="
				+ GaeaConfig.param1).toLowerCase();
    	params.put("sign", sign);
    	return params;
	}

}
