/*
 * Checks request signing and that the async request threads end after answering. The expected
 * signature is built by hand from the request fields. Empty values and the old sign are dropped,
 * and channel, clientOs, clientVersion, language and sdkVersion are added. All pairs are joined in
 * key order as unencoded key=value with &, "&key=" plus the secret is appended, and the MD5 of
 * that string is written as 32 lowercase hex digits.
 */
package com.welbetec.gaeagame.base.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.lib.http.GaeaResponse;
import com.welbetec.gaeagame.lib.http.IHttpResultListener;
import com.welbetec.gaeagame.lib.http.IResultListener;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GaeaGameNetUtilsTest {

    @Test
    public void signParamSignsNonEmptyValuesInKeyOrderWithTheKey() throws Exception {
        GaeaGame.setLanguage(RuntimeEnvironment.getApplication(), "en");
        // param1 is appended as the key and param2 becomes the channel value.
        GaeaConfig.param1 = "secret";
        GaeaConfig.param2 = "ch";
        Map<String, String> params = new TreeMap<String, String>();
        params.put("zeta", "z");
        params.put("alpha", "a b");
        params.put("empty", "");
        params.put("sign", "old");

        Map<String, String> signed = GaeaGameNetUtils.signParam(params);
        // Key order: alpha, channel, clientOs, clientVersion, language, sdkVersion, zeta; empty
        // and sign are absent.
        String data = "alpha=a b&channel=ch&clientOs=Android&clientVersion="
                + GaeaGameUtil.getVersionName(GaeaGame.CONTEXT) + "&language=en&sdkVersion=v2.4.3&zeta=z&key=secret";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
        // %032x keeps leading zeros, so a digest starting with a zero nibble still gives 32
        // digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), signed.get("sign"));
        assertEquals("a b", signed.get("alpha"));
    }

    @Test
    public void requestThreadsEndOnceAnswered() throws Exception {
        GaeaGame.setLanguage(RuntimeEnvironment.getApplication(), "en");
        // Binding a free port and closing it gives an address that refuses connections, so both
        // requests end quickly in failure.
        ServerSocket closed = new ServerSocket(0);
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        final Thread[] threads = new Thread[2];
        GaeaGameNetUtils.asyncRequest(url, new TreeMap<String, String>(), "POST", new IResultListener() {
            public void onComplete(GaeaResponse gaeaResponse) {
                threads[0] = Thread.currentThread();
            }

            public void onException(Exception e) {
                threads[0] = Thread.currentThread();
            }
        });
        GaeaGameNetUtils.asyncRequest(url, new Bundle(), "POST", new IHttpResultListener() {
            public void onComplete(String response) {
                threads[1] = Thread.currentThread();
            }

            public void onError(Exception e) {
                threads[1] = Thread.currentThread();
            }
        });
        // Waits up to 500 × 10 ms, 5 s, for both listeners to record their threads.
        for (int i = 0; i < 500 && (threads[0] == null || threads[1] == null); i++) {
            Thread.sleep(10);
        }
        // Each thread gets 5 s to finish after its listener ran.
        for (Thread thread : threads) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }
}
