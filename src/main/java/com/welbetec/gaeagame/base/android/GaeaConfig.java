/*
 * Keeps the SDK's configuration in mutable static fields that other code reads through getters or
 * directly. initLocalConfig fills the first group from the gaeaconfig.json asset, manifest
 * metadata and shared preferences. setConfigurationParameters(JSONObject) parses the init
 * response, assigns each field and saves it to preferences, and setConfigurationParameters() reads
 * the same preference keys back into the same fields. initOperationConfig sends an async POST
 * whose successful reply goes to setOperationConfigParam. Both setConfigurationParameters variants
 * compare a facebook app id with AppId_fb, so initLocalConfig must run first; none of the methods
 * synchronize on the shared fields.
 */
package com.welbetec.gaeagame.base.android;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.model.BannerItem;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.gaeagameaccount.notice.GaeaGameGaeaLoginNotice;
import com.welbetec.gaeagame.base.sqlite.GaeaGameSharedPreferencesUtil;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config parameter class
 */
public class GaeaConfig {

    /**
     * Only some of these constants are put into versionNameMap by the static block, and only those
     * appear in getVersionName; a new constant has to be added to the map as well.
     */
    public static final String GAEASDK_VERSION_NAME = "v2.4.3";
    public static final String GAEALIB_VERSION_NAME = "v1.0.0";
    public static final String GAEABASE_VERSION_NAME = "v1.0.0";
    public static final String GAEALOGIN_VERSION_NAME = "v1.0.0";
    public static final String GAEASHARE_VERSION_NAME = "v1.0.0";
    public static final String GAEAPAY_VERSION_NAME = "v1.0.0";
    public static final String DGDPAY_VERSION_NAME = "v1.0.0";
    public static final String GOOGLEPAY_VERSION_NAME = "v1.0.0";
    public static final String ONESTORE_VERSION_NAME = "v1.0.0";
    public static final String BLUEPAY_VERSION_NAME = "v1.0.0";
    public static final String MYCARD_VERSION_NAME = "v1.0.0";

    /**
     * Assigned from the "callback" field of the init response's "facebook" section, or restored
     * from the CALLBACKURL_FB preference.
     */
    public static String callbackurl_fb;
    /**
     * These three are assigned together from the init response's "twitter" section or restored
     * from their OAUTH* preference keys; a missing field becomes "" through optString.
     */
    public static String oauthCallback_twitter;
    public static String oauthConsumerKey_twitter;
    public static String oauthConsumerSecret_twitter;

    // 登录方式位标志
    public static final int GAEA_LOGIN_TYPE_GAEA = 0x10;
    /**
     * Bit values that are OR-ed into loginTypeOptions; for example 0x10 | 0x01 = 17 enables the
     * gaea and google flags and no others.
     */
    public static final int GAEA_LOGIN_TYPE_GUEST = 0x08;
    public static final int GAEA_LOGIN_TYPE_TWITTER = 0x04;
    public static final int GAEA_LOGIN_TYPE_FACEBOOK = 0x02;
    public static final int GAEA_LOGIN_TYPE_GOOGLE = 0x01;

    /**
     * Used as the log tag by every method here.
     */
    static String TAG = GaeaConfig.class.getSimpleName();
    /**
     * Stays "" until setInitParameters runs.
     */
    private static String _clientVersion = "";
    /**
     * Taken from "loginbtn_ext" in the response's "other" section and saved as LOGINBTN_EXT; test
     * a login type with (loginTypeOptions & GAEA_LOGIN_TYPE_...) != 0.
     */
    public static int loginTypeOptions = 0; // 根据位移操作.1:google;2:facebook;4:twitter;8:guest;16:gaea
    private static String cs_email = "";
    /**
     * Taken from gaea_notice.open and saved as BANNER_VISIBLE; isBannerVisible returns this int
     * without converting it.
     */
    private static int bannerVisible = 0;

    /**
     * When 1, the init parse stores notice_images and notice_image_links and builds banners from
     * them, and the restore path also reloads the stored update fields and posts the update
     * message.
     */
    private static int useUnConfig_banner = 0;   //关闭不可配置的banner
    private static List<BannerItem> bannerItemList = null;

    /**
     * The notice_* flags come from gaea_notice's close_disable and browser_open; the uc_* flags
     * below come from user_center's fields of the same names.
     */
    private static int notice_webclose_disable = 0;
    private static int notice_browser_open = 0;
    public static String google_play_key;
    public static String onestore_pay_key;
    public static String bluepay_key;
    /**
     * Both setConfigurationParameters variants replace this "1000" default: with
     * bluepay.promotionId from the init response or with the stored BLUEPAY_PROMOTIONID.
     */
    public static String bluepay_promotionId = "1000";
    /**
     * Read with optInt, so a missing bluepay appId becomes 0.
     */
    public static int bluepay_appId;
    /**
     * Taken from other.accept_privacy and saved as ACCEPT_PRIVACY.
     */
    private static int accept_privacy = 0;
    /**
     * Filled from the *_txt field when the response has one, otherwise from the plain field; see
     * the init parser.
     */
    private static String userAgreementURL = "";
    private static String privacyPolicyURL = "";

    private static boolean forcedUpdate = false; //强制更新
    private static String latestVersion = "";    //最新版本号

    private static int uc_webclose_disable = 0;
    private static int uc_browser_open = 0;
    public static String shareLinkUrl = "http://passport.vendor.example/agreement/facebook";
    public static String INS_SHAREACTIVITY_NAME = "";

    public static final String GAEA_SHARE_LINK_URL = "http://passport.vendor.example/agreement/facebook";

    /**
     * Required: initLocalConfig throws when gaeaconfig.json has no non-empty game_id. Until it
     * runs this is null, and initOperationConfig sends it as gameId.
     */
    public static String game_id;
    /**
     * The default of 1 lasts only until initLocalConfig, where optInt gives 0 if pay_channel is
     * missing.
     */
    public static int PAY_CHANNEL = 1;
    public static String developer_product_id;
    public static final String PLATFORM_SOURCE_OVEASEAS = "overseas";
    public static final String PLATFORM_SOURCE_DOUWU = "douwu";
    public static final String PLATFORM_SOURCE_NORRAVEX = "norravex";
    /**
     * initLocalConfig replaces this default with optString("platform_source"), which is "" when
     * the key is absent.
     */
    public static String platform_source = PLATFORM_SOURCE_OVEASEAS;
    public static String param1;
    public static String param2;
    /**
     * Set to true by initLocalConfig only when the io.branch.sdk.BranchKey metadata exists;
     * branch_key then holds its string form.
     */
    public static boolean open_branch = false;
    public static String branch_key = "";

    public static int pay_channel_id;
    /**
     * Read from gaeaconfig.json. Any facebook key in the init response must equal this value, or
     * the parse throws.
     */
    public static String AppId_fb;
    public static String APPSecret_fb;
    public static String appflyer_key;
    /**
     * 存放商品id购买提示
     */
    public static Map<String, String> payPromptMap = new HashMap<>();
    public static String preRegistrationRewardsID;
    public static String down_url; //最新版本下载url
    public static String latest_version;  //最新版本号
    /**
     * Stored as a string, not parsed; the update-channel section, gaea_version or the
     * FORCED_UPDATE preference overwrites it.
     */
    public static String forced_update = "0";  //是否强制更新，0:不强制，1:强制
    public static String marketPkg = "";  // 市场包名
    /**
     * true only on the first initLocalConfig call after the preference is created, because that
     * call immediately writes first_open=false.
     */
    public static boolean first_open;  //是否是第一次打开游戏
    public static String language;  //用户设置的语言选项
    /**
     * Built from the gata_channel metadata; for example "My Store" becomes "update_mystore". It
     * falls back to "update_gaea" when the metadata is empty.
     */
    public static String updateChannel;  //版本更新需要
    /**
     * Replaced by the com.gaeamobile.sdk.CollectAndroidId metadata when present; that value must
     * be a Boolean.
     */
    public static boolean isCollectAndroidID = true;  //是否采集androidid。true：采集，false：不采集。默认采集


    /**
     * Filled only by the static block below and read only by getVersionName.
     */
    private static Map<String, String> versionNameMap = new HashMap<>();

    static {
        versionNameMap.put("GAEASDK", GAEASDK_VERSION_NAME);
        versionNameMap.put("GAEALIB", GAEALIB_VERSION_NAME);
        versionNameMap.put("GAEABASE", GAEABASE_VERSION_NAME);
        versionNameMap.put("GAEALOGIN", GAEALOGIN_VERSION_NAME);
        versionNameMap.put("GAEASHARE", GAEASHARE_VERSION_NAME);

        versionNameMap.put("GAEAPAY", GAEAPAY_VERSION_NAME);
        versionNameMap.put("DGDPAY", DGDPAY_VERSION_NAME);
        versionNameMap.put("GOOGLEPAY", GOOGLEPAY_VERSION_NAME);
        versionNameMap.put("MYCARD", MYCARD_VERSION_NAME);
    }

    public static int getAccept_privacy() {
        return accept_privacy;
    }

    public static List<BannerItem> getBannerItemList() {
        return bannerItemList;
    }

    public static int getBrowserOpen() {
        return notice_browser_open;
    }

    public static String getClientVersion() {
        return _clientVersion;
    }

    public static String getCs_email() {
        return cs_email;
    }

    public static String getGameID() {
        return game_id;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getLatestVersion() {
        return latestVersion;
    }

    public static int getLoginTypeOptions() {
        return loginTypeOptions;
    }

    public static String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public static int getUcBrowserOpen() {
        return uc_browser_open;
    }

    public static int getUcWebCloseDisable() {
        return uc_webclose_disable;
    }

    public static String getUserAgreementURL() {
        return userAgreementURL;
    }

    /**
     * Copies the map into a JSONObject and returns its text, such as {"GAEASDK":"v2.4.3",...};
     * HashMap iteration order is not fixed, so key order in the string can differ. On any
     * exception it logs and returns "".
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            JSONObject sb = new JSONObject();
            Set<Entry<String, String>> set = versionNameMap.entrySet();
            for (Entry<String, String> en : set) {
                sb.put(en.getKey(), en.getValue());
            }
            versionName = sb.toString();
            GaeaLog.d(TAG, "versionName=" + versionName);
        } catch (Exception e) {
            GaeaLog.e(TAG, e.toString());
        }
        return versionName;
    }

    public static int getWebCloseDisable() {
        return notice_webclose_disable;
    }

    /**
     * <p>Read local configuration item, read gaeaconfig.json configuration file in assets directory</p>
     */
    public static void initLocalConfig(Context context) {
        try {
            GaeaLog.i(TAG, "开始解析本地配置项");

            // Sizes the buffer from available() and reads the asset into it in one call.
            InputStream is = context.getAssets().open("gaeaconfig.json");
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String gaeaConfig = new String(buffer);
            JSONObject jsonObject = new JSONObject(gaeaConfig);

            // The NullPointerExceptions thrown in this method are not caught by the
            // IOException/JSONException handlers below, so they reach the caller; fields assigned
            // before the throw keep their new values.
            game_id = jsonObject.optString("game_id");
            if (TextUtils.isEmpty(game_id)) {
                throw new NullPointerException("gameId is null.");
            }
            GaeaLog.i(TAG, "game_id : " + game_id);

            // isNull is true for both an absent key and a JSON null, so facebook_appid is
            // optional; but if present it must be non-empty, or initialization stops.
            if (!jsonObject.isNull("facebook_appid")) {
                AppId_fb = jsonObject.optString("facebook_appid");
                if (TextUtils.isEmpty(AppId_fb)) {
                    throw new NullPointerException("facebook_appid is null.");
                }
                GaeaLog.i(TAG, "facebook_appid : " + AppId_fb);
            }

            // Same rule as facebook_appid: optional, but must be non-empty when given.
            if (!jsonObject.isNull("appsflyer_key")) {
                appflyer_key = jsonObject.optString("appsflyer_key");
                if (TextUtils.isEmpty(appflyer_key)) {
                    throw new NullPointerException("appsflyer_key is null.");
                }
                GaeaLog.i(TAG, "appsflyer_key : " + appflyer_key);
            }
            platform_source = jsonObject.optString("platform_source");
            GaeaLog.i(TAG, "platform_source : " + platform_source);
            if (TextUtils.isEmpty(platform_source)) {
                new NullPointerException("platform_source is null.");
            }
            // param1 and param2 are both required, and an empty value throws out of the method.
            param1 = jsonObject.optString("param1");
            GaeaLog.i(TAG, "param1 : " + param1);
            if (TextUtils.isEmpty(param1)) {
                throw new NullPointerException("param1 is null.");
            }
            param2 = jsonObject.optString("param2");
            GaeaLog.i(TAG, "param2 : " + param2);
            if (TextUtils.isEmpty(param2)) {
                throw new NullPointerException("param2 is null.");
            }

            // A non-Boolean metadata value makes the cast throw ClassCastException, which the
            // catch clauses below do not handle.
            Object object = GameUtils.getAppMetaData(context, "com.gaeamobile.sdk.CollectAndroidId");
            if (object != null) {
                isCollectAndroidID = (Boolean) object;
                GaeaLog.i(TAG, "isCollectAndroidID : " + isCollectAndroidID);
            }

            // The metadata lookup runs twice: once to test for presence and once to read the
            // value.
            if (GameUtils.getAppMetaData(context, "io.branch.sdk.BranchKey") != null) {
                open_branch = true;
                branch_key = GameUtils.getAppMetaData(context, "io.branch.sdk.BranchKey").toString();
            }
            // Missing pay_channel or pay_channel_id read as 0 through optInt; a missing
            // developer_product_id reads as "".
            PAY_CHANNEL = jsonObject.optInt("pay_channel");
            GaeaLog.i(TAG, "pay_channel : " + PAY_CHANNEL);
            developer_product_id = jsonObject.optString("developer_product_id");
            pay_channel_id = jsonObject.optInt("pay_channel_id");

            // Reads the flag before clearing it; commit() writes synchronously, so the next launch
            // sees false even if the app stops right after.
            first_open = GaeaGameSharedPreferencesUtil.getSharedPreferences(context).getBoolean("first_open", true);
            GaeaGameSharedPreferencesUtil.getSharedPreferences(context).edit().putBoolean("first_open", false).commit();

        } catch (IOException ex) {
            GaeaLog.e(TAG, ex.toString());
        } catch (JSONException e) {
            GaeaLog.e(TAG, e.toString());
        }

    }

    /**
     * <br>
     * Request operation configuration items: banner and update prompt
     */
    public static void initOperationConfig() {
        // TreeMap keeps the parameters ordered by key, so configStr comes before gameId; the map
        // is then passed to signParam.
        Map<String, String> param = new TreeMap<>();
        param.put("gameId", getGameID());
        // Asks the server for the banner and update sections in a single request.
        param.put("configStr", "banner,update");
        GaeaGameNetUtils.asyncRequest(GameURL.getAppConfigURL(), (GaeaGameNetUtils.signParam(param)), "POST", new CallBackListener() {
            @Override
            public void onFailure(String msg) {
                // A failure is logged and nothing else changes.
                GaeaLog.e(TAG, msg);
            }

            @Override
            public void onSuccess(String str) {
                try {
                    // An empty body, or any code other than 0, leaves the configuration unchanged.
                    // A missing code or data field throws, and the catch below logs it.
                    if (TextUtils.isEmpty(str)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        GaeaConfig.setOperationConfigParam(jsonData);
                    }
                } catch (Exception e) {
                    GaeaLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    public static int isBannerVisible() {
        return bannerVisible;
    }

    public static boolean isForcedUpdate() {
        return forcedUpdate;
    }

    /**
     * <br>
     * Restore login interface configurable items, banner configuration items and third-party configuration items from local storage
     */
    public static void setConfigurationParameters() {
        bannerVisible = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "BANNER_VISIBLE");
        notice_webclose_disable = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "NOTICE_WEBCLOSE_DISABLE");
        notice_browser_open = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "NOTICE_BROWSER_OPEN");
        useUnConfig_banner = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "USEUNCONFIG_BANNER");
        // If NOTICE_IMAGES was stored as "", new JSONObject("") throws, the catch skips the banner
        // setup, and the restore continues.
        if (useUnConfig_banner == 1) {
            try {
                JSONObject imageJson = new JSONObject(GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "NOTICE_IMAGES"));
                JSONObject linkJson = new JSONObject(GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "NOTICE_IMAGE_LINKS"));
                if (imageJson != null && imageJson.length() > 0) {
                    GaeaGameGaeaLoginNotice.initOwnBanner(GaeaGame.CONTEXT, imageJson, linkJson);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        cs_email = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "CS_EMAIL");

        loginTypeOptions = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "LOGINBTN_EXT");

        // Prefers the *_txt value and falls back to the plain key only when the *_txt value is
        // empty; the same rule applies to the privacy policy below.
        userAgreementURL = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "USER_AGREEMENT_TXT");
        if (TextUtils.isEmpty(userAgreementURL)) {
            userAgreementURL = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "USER_AGREEMENT");
        }
        privacyPolicyURL = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "PRIVARY_POLICY_TXT");

        if (TextUtils.isEmpty(privacyPolicyURL)) {
            privacyPolicyURL = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "PRIVARY_POLICY");
        }

        accept_privacy = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "ACCEPT_PRIVACY");
        INS_SHAREACTIVITY_NAME = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "INS_SHARE");

        uc_webclose_disable = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "UC_WEBCLOSE_DISABLE");
        uc_browser_open = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "UC_BROWSER_OPEN");
        // Adds each saved product-id/prompt pair to payPromptMap; if nothing valid is stored the
        // parse throws and this step is skipped.
        try {
            JSONObject jsonObject = new JSONObject(GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "ANDROID_PRODUCT_ID"));
            Iterator<?> nameIt = jsonObject.keys();
            while (nameIt.hasNext()) {
                String key = nameIt.next().toString();
                GaeaLog.i(TAG, "product_id : " + key + ", product_name : " + jsonObject.optString(key));
                payPromptMap.put(key, jsonObject.optString(key));

            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        preRegistrationRewardsID = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "REWARD_PRODUCT_ID");

        // The payment keys are restored as stored, with no validation.
        google_play_key = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "GOOGLE_PLAY_KEY");
        onestore_pay_key = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "ONESTORE_PAY_KEY");
        bluepay_key = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "BLUEPAY_KEY");
        bluepay_appId = GaeaGameSharedPreferencesUtil.getInt(GaeaGame.CONTEXT, "BLUEPAY_APPID");
        bluepay_promotionId = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "BLUEPAY_PROMOTIONID");

        String fbAppId_Offline = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "APPID_FB");
        GaeaLog.i(TAG, "facebook_appid : " + fbAppId_Offline);
        // The app id restored from preferences must equal the one read from gaeaconfig.json by
        // initLocalConfig (a game with no id there matches an empty stored id). A mismatch throws
        // a RuntimeException that nothing here catches, so the caller's restore fails outright.
        // initLocalConfig therefore has to run before this method.
        if (!fbAppId_Offline.equals(AppId_fb == null ? "" : AppId_fb)) {
            throw new RuntimeException("facebook_appid is mismatching in http.");
        }
        // The secret, callback and OAuth values come back even when the init response never sent
        // them; their values then depend on what the preference helper returns for an unknown key.
        APPSecret_fb = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "APPSECRET_FB");
        callbackurl_fb = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "CALLBACKURL_FB");

        oauthConsumerKey_twitter = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "OAUTHCONSUMERKEY_TWITTER");
        oauthConsumerSecret_twitter = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "OAUTHCONSUMERSECRET_TWITTER");

        oauthCallback_twitter = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "OAUTHCALLBACK_TWITTER");

        // The saved update fields are reloaded only when banners are unconfigured, and only then
        // is the update prompt posted.
        if (useUnConfig_banner == 1) {
            latest_version = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "LATEST_VERSION");

            down_url = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "DOWN_URL");

            marketPkg = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "MARKETPKG");

            forced_update = GaeaGameSharedPreferencesUtil.getString(GaeaGame.CONTEXT, "FORCED_UPDATE");

            // 6: update prompt message
            Message msg = new Message();
            msg.what = 6;
            msg.obj = GaeaGame.CONTEXT;
            GaeaGame.GaeaGameHandler.sendMessage(msg);
        }
    }

    /**
     * Parse the init configuration data and store it locally
     */
    public static boolean setConfigurationParameters(JSONObject jsonObject) {
        boolean result = true;
        GaeaLog.i(TAG, "开始解析 init数据" + jsonObject);
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            result = false;
            return result;
        }
        if (!jsonObject.isNull("gaea_notice")) {
            // The four gaea_notice fields are all assigned, and missing ones become 0 through
            // optInt.
            JSONObject object = jsonObject.optJSONObject("gaea_notice");
            if (!TextUtils.isEmpty(object.toString())) {
                bannerVisible = object.optInt("open");
                GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "BANNER_VISIBLE", bannerVisible);
                GaeaLog.i(TAG, "gaea_notice : " + bannerVisible);
                notice_webclose_disable = object.optInt("close_disable");
                GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "NOTICE_WEBCLOSE_DISABLE", notice_webclose_disable);
                GaeaLog.i(TAG, "close_disable : " + notice_webclose_disable);
                notice_browser_open = object.optInt("browser_open");
                GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "NOTICE_BROWSER_OPEN", notice_browser_open);
                GaeaLog.i(TAG, "browser_open : " + notice_browser_open);
                useUnConfig_banner = object.optInt("useUnConfig");
                GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "USEUNCONFIG_BANNER", useUnConfig_banner);
                GaeaLog.i(TAG, "useUnConfig_banner : " + useUnConfig_banner);
            }
        }

        // If the response has no gaea_notice, this test uses the value left by an earlier parse or
        // restore.
        if (useUnConfig_banner == 1) {
            JSONObject imageJson = jsonObject.optJSONObject("notice_images");
            JSONObject imageLink = jsonObject.optJSONObject("notice_image_links");
            // A missing section is saved as "", which makes the later restore skip banner setup.
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "NOTICE_IMAGES", imageJson == null ? "" : imageJson.toString());
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "NOTICE_IMAGE_LINKS", imageLink == null ? "" : imageLink.toString());
            GaeaLog.i(TAG, "imageURLJson: " + imageJson);
            GaeaLog.i(TAG, "imageLinkJson: " + imageLink);
            if (imageJson != null && imageJson.length() > 0) {
                // Banners are built only from a non-empty image object; the link object may be
                // null.
                GaeaGameGaeaLoginNotice.initOwnBanner(GaeaGame.CONTEXT, imageJson, imageLink);
            }
        }

        if (!jsonObject.isNull("other")) {
            GaeaLog.i(TAG, "other:");
            JSONObject cs_object = jsonObject.optJSONObject("other");
            if (!TextUtils.isEmpty(cs_object.toString())) {
                // cs_email and loginbtn_ext are overwritten even when missing (as "" and 0), while
                // the agreement and privacy URLs change only when one of their keys is present.
                cs_email = cs_object.optString("cs_email");
                GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "CS_EMAIL", cs_email);

                loginTypeOptions = cs_object.optInt("loginbtn_ext");
                GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "LOGINBTN_EXT", loginTypeOptions);

                // Only the key that was found gets saved, and the restore reads USER_AGREEMENT_TXT
                // first; a value saved earlier under the TXT key therefore wins over a newer
                // USER_AGREEMENT.
                if (!cs_object.isNull("user_agreement_txt")) {
                    userAgreementURL = cs_object.optString("user_agreement_txt");
                    GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "USER_AGREEMENT_TXT", userAgreementURL);
                } else if (!cs_object.isNull("user_agreement")) {
                    userAgreementURL = cs_object.optString("user_agreement");
                    GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "USER_AGREEMENT",
                            userAgreementURL);
                }
                if (!cs_object.isNull("privacy_policy_txt")) {
                    privacyPolicyURL = cs_object.optString("privacy_policy_txt");
                    GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "PRIVARY_POLICY_TXT", privacyPolicyURL);
                } else if (!cs_object.isNull("privacy_policy")) {
                    privacyPolicyURL = cs_object.optString("privacy_policy");
                    GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "PRIVARY_POLICY", privacyPolicyURL);
                }
                // A missing accept_privacy saves as 0; a missing ins_share saves as "".
                accept_privacy = cs_object.optInt("accept_privacy");
                GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "ACCEPT_PRIVACY", accept_privacy);
                INS_SHAREACTIVITY_NAME = cs_object.optString("ins_share");
                GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "INS_SHARE", INS_SHAREACTIVITY_NAME);
                GaeaLog.i(TAG, "INS_SHAREACTIVITY_NAME : " + INS_SHAREACTIVITY_NAME);
            }
        }

        if (!jsonObject.isNull("user_center")) {
            JSONObject user_center = jsonObject.optJSONObject("user_center");
            // Missing fields become 0 and are still saved.
            uc_webclose_disable = user_center.optInt("close_disable");
            GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "UC_WEBCLOSE_DISABLE", uc_webclose_disable);
            GaeaLog.i(TAG, "uc_webclose_disable : " + uc_webclose_disable);
            uc_browser_open = user_center.optInt("browser_open");
            GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "UC_BROWSER_OPEN", uc_browser_open);
            GaeaLog.i(TAG, "uc_browser_open : " + uc_browser_open);
        }

        if (!jsonObject.isNull("android_product_id")) {
            GaeaLog.i(TAG, "开始解析android_product_id");
            JSONObject androidjson = jsonObject.optJSONObject("android_product_id");
            // The whole object is saved as text so the restore can rebuild payPromptMap from it.
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "ANDROID_PRODUCT_ID", androidjson.toString());
            Iterator<?> nameIt = androidjson.keys();
            while (nameIt.hasNext()) {
                String key = nameIt.next().toString();
                GaeaLog.i(TAG, "product_id : " + key + ", product_name : " + androidjson.optString(key));
                payPromptMap.put(key, androidjson.optString(key));
            }
        }
        if (!jsonObject.isNull("pre_registration_reward")) {
            JSONObject pre_registration_reward = jsonObject.optJSONObject("pre_registration_reward");
            // A missing product_id saves as "".
            preRegistrationRewardsID = pre_registration_reward.optString("product_id");
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "REWARD_PRODUCT_ID", preRegistrationRewardsID);
            GaeaLog.i(TAG, "REWARD_PRODUCT_ID : " + preRegistrationRewardsID);
        }
        if (!jsonObject.isNull("googleplay")) {
            // The null default means a missing key field stores null instead of "".
            google_play_key = jsonObject.optJSONObject("googleplay").optString("key", null);
            GaeaLog.i(TAG, "google_play_key:" + google_play_key);
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "GOOGLE_PLAY_KEY", google_play_key);
        }
        if (!jsonObject.isNull("onestore")) {
            onestore_pay_key = jsonObject.optJSONObject("onestore").optString("key", null);
            GaeaLog.i(TAG, "onestore_key:" + onestore_pay_key);
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "ONESTORE_PAY_KEY", onestore_pay_key);
        }
        if (!jsonObject.isNull("bluepay")) {
            JSONObject bluepay = jsonObject.optJSONObject("bluepay");
            // The key is only masked in the log; it is saved to preferences as-is.
            bluepay_key = bluepay.optString("key");
            GaeaLog.i(TAG, "bluepay_key:***");
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "BLUEPAY_KEY", bluepay_key);
            bluepay_appId = bluepay.optInt("appId");
            GaeaLog.i(TAG, "bluepay_appId:" + bluepay_appId);
            GaeaGameSharedPreferencesUtil.setInt(GaeaGame.CONTEXT, "BLUEPAY_APPID", bluepay_appId);
            bluepay_promotionId = bluepay.optString("promotionId");
            GaeaLog.i(TAG, "bluepay_promotionId:" + bluepay_promotionId);
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "BLUEPAY_PROMOTIONID", bluepay_promotionId);
        }
        if (!jsonObject.isNull("facebook")) {
            JSONObject object = jsonObject.optJSONObject("facebook");
            // If gaeaconfig.json had no facebook_appid, AppId_fb is null, equals(null) is false,
            // and any key here throws. The RuntimeException stops the parse before twitter and the
            // update channel are read.
            if (!object.isNull("key")) {
                String fbAppId = object.optString("key");
                GaeaLog.i(TAG, "facebook_appid : " + fbAppId);
                if (!fbAppId.equals(AppId_fb)) {
                    throw new RuntimeException("facebook_appid is mismatching in http.");
                }
                // Saves the locally configured id, which the check above has just shown equals the
                // server's.
                GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "APPID_FB", AppId_fb);
            }
            // secret and callback are each replaced only when present.
            if (!object.isNull("secret")) {
                APPSecret_fb = object.optString("secret");
                GaeaLog.i(TAG, "facebook_APPSecret : ***");
                GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "APPSECRET_FB", APPSecret_fb);
            }
            if (!object.isNull("callback")) {
                callbackurl_fb = object.optString("callback");
                GaeaLog.i(TAG, "facebook_callbackurl : " + callbackurl_fb);
                GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "CALLBACKURL_FB", callbackurl_fb);
            }
        }

        if (!jsonObject.isNull("twitter")) {
            JSONObject object = jsonObject.optJSONObject("twitter");
            // All three are overwritten and saved, with "" for any missing field.
            oauthConsumerKey_twitter = object.optString("key");
            oauthConsumerSecret_twitter = object.optString("secret");
            oauthCallback_twitter = object.optString("callback");
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "OAUTHCONSUMERKEY_TWITTER", oauthConsumerKey_twitter);
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "OAUTHCONSUMERSECRET_TWITTER", oauthConsumerSecret_twitter);
            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "OAUTHCALLBACK_TWITTER", oauthCallback_twitter);
            GaeaLog.i(TAG, "oauthConsumerKey_twitter : " + oauthConsumerKey_twitter);
            GaeaLog.i(TAG, "oauthConsumerSecret_twitter : ***");
            GaeaLog.i(TAG, "oauthCallback_twitter : " + oauthCallback_twitter);
        }

        try {
            //单独的update_
            @SuppressWarnings("unchecked")
            Iterator<String> keys = jsonObject.keys();

            // Builds the update section name for this build's channel, so only the matching
            // update_* section is used.
            updateChannel = GameUtils.getApplicationMetaData(GaeaGame.CONTEXT, "gata_channel");
            if (!TextUtils.isEmpty(updateChannel)) {
                updateChannel = "update_" + updateChannel.replaceAll(" ", "").toLowerCase();
            } else {
                updateChannel = "update_gaea";
            }

            // Scans every top-level key for an exact match with updateChannel.
            while (keys.hasNext()) {
                String key = keys.next().toString();
                if (key.equals(updateChannel)) {
                    GaeaLog.i(TAG, "upadte_channel：" + key);
                    JSONObject updateObject = jsonObject.getJSONObject(key);
                    // A matching section without useUnConfig == 1 is ignored. A non-numeric
                    // useUnConfig makes getInt throw, the catch handles it, and true is still
                    // returned.
                    if (updateObject.has("useUnConfig") && updateObject.getInt("useUnConfig") == 1) {
                        if (updateObject.has("latest_version")) {
                            // 捆绑后的版本号字符串
                            latest_version = updateObject.getString("latest_version");
                            GaeaLog.i(TAG, "latest_version:" + latest_version);
                            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "LATEST_VERSION", latest_version);
                        }
                        if (updateObject.has("down_url")) {
                            down_url = updateObject.getString("down_url");
                            GaeaLog.i(TAG, "down_url:" + down_url);
                            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "DOWN_URL", down_url);
                        }
                        if (updateObject.has("marketPkg")) {
                            marketPkg = updateObject.getString("marketPkg");
                            GaeaLog.i(TAG, "marketPkg:" + marketPkg);
                            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "MARKETPKG", marketPkg);
                        }
                        if (updateObject.has("forced_update")) {
                            forced_update = updateObject.getString("forced_update");
                            GaeaLog.i(TAG, "forced_update:" + forced_update);
                            GaeaGameSharedPreferencesUtil.setString(GaeaGame.CONTEXT, "FORCED_UPDATE", forced_update);

                        }
                        // 6 is the update-prompt message; the context travels as its obj.
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = GaeaGame.CONTEXT;
                        GaeaGame.GaeaGameHandler.sendMessage(msg);
                        // Returns right after the first matching section.
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }

    /**
     * set the initial parameters
     */
    public static void setInitParameters() {
        _clientVersion = String.valueOf(GaeaGameUtil.getVersionName(GaeaGame.CONTEXT)).trim();
    }

    /**
     * <br>
     * Parsing operating parameters, open banner, update prompt
     */
    static void setOperationConfigParam(JSONObject jsonObject) {

        // The banner value goes to initOperationBanner as raw text; parse errors are logged and
        // gaea_version is still processed.
        if (!jsonObject.isNull("banner")) {
            try {
                String bannerStr = jsonObject.getString("banner");
                GaeaLog.i(TAG, "bannerStr = " + bannerStr);
                if (!TextUtils.isEmpty(bannerStr)) {
                    GaeaGameGaeaLoginNotice.initOperationBanner(GaeaGame.CONTEXT, bannerStr);
                }
            } catch (Exception e) {
                e.getStackTrace();
                GaeaLog.e(TAG, e.getMessage());
            }
        }

        // Unlike the init-path update section, these values only change the fields and are not
        // saved to preferences.
        if (!jsonObject.isNull("gaea_version")) {
            try {
                // getJSONObject throws if gaea_version is not an object, and the catch logs it.
                JSONObject versionObject = jsonObject.getJSONObject("gaea_version");
                if (versionObject.length() > 0 && !versionObject.equals("0")) {
                    if (versionObject.has("latest_version")) {
                        // 捆绑后的版本号字符串
                        latest_version = versionObject.getString("latest_version");
                        GaeaLog.i(TAG, "latest_version:" + latest_version);
                    }

                    if (versionObject.has("down_url")) {
                        down_url = versionObject.getString("down_url");
                        GaeaLog.i(TAG, "down_url:" + down_url);
                    }
                    if (versionObject.has("marketPkg")) {
                        marketPkg = versionObject.getString("marketPkg");
                        GaeaLog.i(TAG, "marketPkg:" + marketPkg);
                    }

                    if (versionObject.has("forced_update")) {
                        forced_update = versionObject.getString("forced_update");
                    }

                    // The update message is posted whenever gaea_version is a non-empty object,
                    // even if none of the four fields above were present.
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = GaeaGame.CONTEXT;
                    GaeaGame.GaeaGameHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.getStackTrace();
                GaeaLog.e(TAG, e.getMessage());
            }

        }
    }
}
