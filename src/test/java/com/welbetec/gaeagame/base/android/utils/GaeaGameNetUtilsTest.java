package com.welbetec.gaeagame.base.android.utils;

import static org.junit.Assert.assertEquals;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaGameUtil;

import java.math.BigInteger;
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
        GaeaConfig.param1 = "secret";
        GaeaConfig.param2 = "ch";
        Map<String, String> params = new TreeMap<String, String>();
        params.put("zeta", "z");
        params.put("alpha", "a b");
        params.put("empty", "");
        params.put("sign", "old");

        Map<String, String> signed = GaeaGameNetUtils.signParam(params);
        String data = "alpha=a b&channel=ch&clientOs=Android&clientVersion="
                + GaeaGameUtil.getVersionName(GaeaGame.CONTEXT) + "&language=en&sdkVersion=v2.4.3&zeta=z&key=secret";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), signed.get("sign"));
        assertEquals("a b", signed.get("alpha"));
    }
}
