/*
 * Robolectric tests of MainActivity's SDK initialisation against a local PassportServer stub,
 * whose URL replaces GameURL.PASSPORT_HOST. gaeaInit() calls GaeaInit(2), polls the Unity log tag
 * for the initresultcallback line and returns its JSON code. The checks then read GaeaConfig
 * statics and stored preferences. Cases covered include stored login options and keys, falling
 * back to stored config when the server is down, Facebook app id handling, notice and forced
 * update sections, signature checks, and data submission to the AppsFlyer and GATA log tags. Some
 * static fields are reset in finally blocks because they outlive a test.
 */
package com.norravex.shelter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GameUtils;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.sqlite.GaeaGameSharedPreferencesUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stub.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityInitTest {
    private static final String FB_APP_ID = "204981156735120"; // facebook_appid of gaeaconfig.json
    /**
     * Init payload with login option 25, a Google Play key, and a Facebook key, secret and
     * callback. The Facebook key must equal FB_APP_ID for init to succeed, as
     * facebookAppIdMismatchFailsInit shows.
     */
    private static final String INIT_DATA = "{\"other\":{\"loginbtn_ext\":25},\"googleplay\":{\"key\":\"gp-key\"},"
            + "\"facebook\":{\"key\":\"" + FB_APP_ID + "\",\"secret\":\"fb-secret\",\"callback\":\"fb-cb\"}}";

    private MainActivity activity;
    private PassportServer passport;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stopPassport();
    }

    private void startPassport(PassportServer server) {
        passport = server;
        // Every later init request in this JVM goes to this stub's URL.
        GameURL.PASSPORT_HOST = passport.url();
    }

    private void stopPassport() {
        if (passport != null) {
            // Stopping makes the host unreachable, which the down-server test relies on.
            passport.stop();
            passport = null;
        }
    }

    private static JSONObject config(String initData) throws Exception {
        // Wraps init data as app-init next to an empty app-config, the shape the stub serves.
        return new JSONObject("{\"app-init\":" + initData + ",\"app-config\":{}}");
    }

    /** Unity's GaeaInit(2); returns what initresultcallback hears. */
    private String gaeaInit() throws Exception {
        ShadowLog.clear();
        activity.GaeaInit(2);
        // Init answers asynchronously, so the log is polled 100 times at 100 ms, about 10 seconds,
        // before the test fails.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                // Returns the text after the prefix, for example {"code":0}.
                if (item.msg.startsWith("SDKMsgHandler.initresultcallback ")) {
                    return item.msg.substring("SDKMsgHandler.initresultcallback ".length());
                }
            }
            Thread.sleep(100);
        }
        fail("no initresultcallback");
        // Never reached because fail throws, but the method still needs a return value to compile.
        return null;
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initStoresConfiguredLoginButtonsAndKeys() throws Exception {
        startPassport(new PassportServer(config(INIT_DATA)));
        // Code 0 means success; the options, secret and keys are then in GaeaConfig and also in
        // shared preferences.
        assertEquals("{\"code\":0}", gaeaInit());
        assertEquals(25, GaeaConfig.getLoginTypeOptions());
        assertEquals("fb-secret", GaeaConfig.APPSecret_fb);
        assertEquals(25, GaeaGameSharedPreferencesUtil.getInt(activity, "LOGINBTN_EXT"));
        assertEquals("gp-key", GaeaGameSharedPreferencesUtil.getString(activity, "GOOGLE_PLAY_KEY"));
    }

    @Test
    public void passportDownRestoresTheStoredConfigOrFails() throws Exception {
        startPassport(new PassportServer(config(INIT_DATA)));
        stopPassport();
        // nothing stored yet: the stored facebook_appid cannot match
        assertEquals("{\"code\":-1}", gaeaInit());

        startPassport(new PassportServer(config(INIT_DATA)));
        assertEquals("{\"code\":0}", gaeaInit());
        stopPassport();
        // Cleared so that the values read afterwards can only have come from storage kept by the
        // earlier successful init.
        GaeaConfig.loginTypeOptions = 0;
        GaeaConfig.google_play_key = null;
        assertEquals("{\"code\":0}", gaeaInit());
        assertEquals(25, GaeaConfig.getLoginTypeOptions());
        assertEquals("gp-key", GaeaConfig.google_play_key);
    }

    @Test
    public void restoreWithoutFacebookAppIdAnywhereGoesOn() {
        // The activity is set as the global context before the restore runs; the test passes as
        // long as no exception is thrown.
        GaeaGame.CONTEXT = activity;
        GaeaConfig.AppId_fb = null; // a game with no facebook_appid in gaeaconfig.json, none stored
        try {
            GaeaConfig.setConfigurationParameters();
        } finally {
            // Restored so that other tests still match the stub's Facebook key.
            GaeaConfig.AppId_fb = FB_APP_ID;
        }
    }

    @Test
    public void noticeFlagWithoutImagesStillInits() throws Exception {
        startPassport(new PassportServer(config("{\"gaea_notice\":{\"useUnConfig\":1}}")));
        try {
            assertEquals("{\"code\":0}", gaeaInit());
        } finally {
            // Reset by reflection because this private static value is left behind by the init.
            ReflectionHelpers.setStaticField(GaeaConfig.class, "useUnConfig_banner", 0);
        }
    }

    @Test
    public void requestAlteredAfterSigningIsRefused() throws Exception {
        startPassport(new PassportServer(config(INIT_DATA)) {
            @Override
            public boolean checkSign(Map<String, String> params) {
                // Changing a parameter after the client signed it makes the signature check fail,
                // so the stub answers with CODE_SIGN_ERROR and init reports that code.
                params.put("gameId", "20000");
                return super.checkSign(params);
            }
        });
        assertEquals("{\"code\":" + PassportServer.CODE_SIGN_ERROR + "}", gaeaInit());
    }

    @Test
    public void facebookAppIdMismatchFailsInit() throws Exception {
        startPassport(new PassportServer(config("{\"facebook\":{\"key\":\"another-app\"}}")));
        assertEquals("{\"code\":-1}", gaeaInit());
        // The mismatched key is not kept, so no app id reads back from preferences.
        assertEquals("", GaeaGameSharedPreferencesUtil.getString(activity, "APPID_FB"));
    }

    @Test
    public void updateSectionShowsForcedPrompt() throws Exception {
        String channel = GameUtils.getApplicationMetaData(activity, "gata_channel");
        // Section key is update_ plus the gata_channel meta-data with spaces removed and
        // lower-cased, so "Google Play" gives update_googleplay; with no channel the key is
        // update_gaea.
        String key = channel == null || channel.isEmpty() ? "update_gaea" : "update_" + channel.replaceAll(" ", "").toLowerCase();
        startPassport(new PassportServer(config("{\"" + key + "\":{\"useUnConfig\":1,\"latest_version\":\"2.0.0\","
                + "\"down_url\":\"http://127.0.0.1/shelter.apk\",\"forced_update\":\"1\"}}")));
        assertEquals("{\"code\":0}", gaeaInit());
        // The prompt is posted to the main looper, so the looper is run before looking for the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0.0"));
        // A forced update dialog cannot be cancelled, and it stays showing after its button opens
        // the download URL.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/shelter.apk", intent.getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void submitDataReachesAppsFlyerOnlyAfterLogin() throws Exception {
        // With an empty token nothing is sent, so nothing is logged under the tag.
        GaeaGame.LOGIN_AUTH_TOKEN = "";
        activity.GaeaSubmitData("role_login", "s1", "r1", "9");
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").isEmpty());

        GaeaGame.LOGIN_AUTH_TOKEN = "token";
        activity.GaeaSubmitData("role_login", "s1", "r1", "9");
        String msg = ShadowLog.getLogsForTag("AppsFlyer").get(0).msg;
        // The message starts with the event name and contains the server, role and level values,
        // each after an equals sign.
        assertTrue(msg, msg.startsWith("event role_login ") && msg.contains("=s1") && msg.contains("=r1") && msg.contains("=9"));
    }

    @Test
    public void gataSubmitAndDeviceTokenReachGata() {
        activity.GaeaGataSubmit(MainActivity.EVENT_ROLE_LOGIN, "{\"roleId\":5,\"serverId\":2,\"level\":7}");
        // Malformed JSON for the upgrade event logs nothing, as the count of three below shows.
        activity.GaeaGataSubmit(MainActivity.EVENT_ROLE_UPGRADE, "{level:");
        activity.GataDeviceToken("device-token");
        // roleLogin is logged with the role id, server id and level, in that order.
        assertTrue(logged("GATA", "roleLogin 5 2 7"));
        assertTrue(logged("GATA", "deviceToken device-token"));
        assertEquals(3, ShadowLog.getLogsForTag("GATA").size()); // init, roleLogin, deviceToken
    }
}
