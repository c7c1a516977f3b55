/*
 * Sends form posts with the fields "code" and "info" through one shared OkHttp client. Callers get
 * the single instance from getInstance, then post either synchronously, getting the response text
 * or null on an I/O failure, or asynchronously, where the outcome is only logged. Both paths build
 * the same request in buildSubmit.
 */
package com.ralbelio.gameplus.upgradeutil.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.log4j.Logger;

/**
 * Posts events to the submit server as a form with the fields "code" (the event code) and "info"
 * (the event's JSON).
 */
public class OkHttpUtil {

    /**
     * Null until the first getInstance call creates it; later calls return the same object, so
     * every caller shares the client below.
     */
    private static OkHttpUtil _instance = null;
    private Logger myLog = Logger.getLogger(OkHttpUtil.class);
    /**
     * Connect and read timeouts of 10 seconds each; going past either fails the call with an
     * IOException.
     */
    private OkHttpClient m_client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static OkHttpUtil getInstance() {
        if (_instance == null) {
            _instance = new OkHttpUtil();
        }
        return _instance;
    }

    private Request buildSubmit(String strUrl, String strCode, String strInfo) {
        FormBody body = new FormBody.Builder()
                .add("code", strCode)
                .add("info", strInfo)
                .build();
        return new Request.Builder().url(strUrl).post(body).build();
    }

    /**
     * Returns the server's answer, or null when the post fails.
     */
    public String sendSubmitSync(String strUrl, String strCode, String strInfo) {
        try {
            Response response = m_client.newCall(buildSubmit(strUrl, strCode, strInfo)).execute();
            try {
                // The body is read fully before the finally block closes the response; any HTTP
                // status, error codes included, returns its body text rather than null.
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // Only I/O failures such as no connection or a timeout reach here, and the null return
            // is the caller's only sign of them.
            myLog.error("sendSubmitSync fail:[" + strCode + "][" + e.getMessage() + "]");
            return null;
        }
    }

    public void sendSubmitAsync(String strUrl, final String strCode, String strInfo) {
        m_client.newCall(buildSubmit(strUrl, strCode, strInfo)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myLog.error("sendSubmitAsync fail:[" + strCode + "][" + e.getMessage() + "]");
            }

            @Override
            public void onResponse(Call call, Response response) {
                myLog.debug("sendSubmitAsync return:[" + strCode + "][" + response.code() + "]");
                // Closing releases the connection; the body is never read, so only the status code
                // is logged.
                response.close();
            }
        });
    }
}
