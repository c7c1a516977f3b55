/*
 * Builds the full passport and payment endpoint URLs by joining one shared host prefix with a
 * fixed relative path. initGameURLHost picks that prefix from GaeaConfig.platform_source and the
 * test flag, and stores it in the public static PASSPORT_HOST. Every getter reads PASSPORT_HOST at
 * call time, so initGameURLHost should run before any URL is requested. Until it runs, or when the
 * source is not recognised, the norravex production host is used.
 */
package com.welbetec.gaeagame.base.android.constant;

import com.welbetec.gaeagame.base.android.GaeaConfig;

/**
 * 接口地址
 *
 */

public class GameURL {

    /**
     * Each source has a production host and a test host, and every host ends with a slash so
     * relative paths can be appended directly.
     */
    private static final String PASSPORT_HOST_OVERSEAS = "https://passport.studio-a.example/";
    private static final String PASSPORT_HOST_TEST_OVERSEAS = "https://passport5.studio-a.example/";

    private static final String PASSPORT_HOST_NORRAVEX = "https://account.studio-b.example/";
    private static final String PASSPORT_HOST_TEST_NORRAVEX = "https://account5.studio-b.example/";

    /**
     * The douwu test host is the same string as its production host, so the test flag gives the
     * same URL for this source.
     */
    private static final String PASSPORT_HOST_DOUWU = "https://account2.studio-c.example:31098/";
    private static final String PASSPORT_HOST_TEST_DOUWU = "https://account2.studio-c.example:31098/";

    // 是否为测试环境
    private static final boolean IS_TEST_ENVIRONMENT = false;
    /**
     * Public and mutable: initGameURLHost overwrites it, and whatever value it holds when a getter
     * runs is the value that getter uses.
     */
    public static String PASSPORT_HOST =  PASSPORT_HOST_NORRAVEX;

    /**
     * GaeaConfig.platform_source must be non-null, or equals throws a NullPointerException. The
     * comparison is case-sensitive, so "Overseas" matches no branch and leaves the host unchanged.
     * Example: "overseas" with the flag false sets the overseas production host.
     */
    public static void initGameURLHost(){

        if (GaeaConfig.platform_source.equals("overseas")) {
            PASSPORT_HOST = IS_TEST_ENVIRONMENT? PASSPORT_HOST_TEST_OVERSEAS : PASSPORT_HOST_OVERSEAS;
        } else if (GaeaConfig.platform_source.equals("norravex")) {
            PASSPORT_HOST = IS_TEST_ENVIRONMENT? PASSPORT_HOST_TEST_NORRAVEX : PASSPORT_HOST_NORRAVEX;
        } else if (GaeaConfig.platform_source.equals("douwu")) {
            PASSPORT_HOST = IS_TEST_ENVIRONMENT? PASSPORT_HOST_TEST_DOUWU : PASSPORT_HOST_DOUWU;
        }
    }

    /**
     * Relative paths have no leading slash because the host already ends in one; for example,
     * getLoginURL yields the norravex host followed by api/login.
     */
    private static final String PASSPORT_INIT_URL_QUERY = "api/app-init";
    private static final String PASSPORT_APP_CONFIG_URL_QUERY = "api/app-config";
    private static final String PASSPORT_LOGIN_URL_QUERY = "api/login";
    private static final String PASSPORT_SOCIAL_LOGIN_URL_QUERY = "api/quick";
    private static final String PASSPORT_REGISTER_URL_QUERY = "api/register";
    private static final String PASSPORT_RESET_PW_URL_QUERY = "api/reset-password-apply";
    private static final String PASSPORT_USERCENTER_URL_QUERY = "ucenter/index";

    private static final String PAY_GOODINFO_URL_QUERY = "api/get-good-info";
    private static final String PAY_GOOLGLE_WELFARE_URL_QUERY = "api/google-welfare-payment";
    private static final String PAY_GOOLGLE_PAYMNET_URL_QUERY = "api/google-payment";
    private static final String PAY_CREATE_ORDER_URL_QUERY = "api/create-order";
    private static final String PAY_MYCRARD_PAYMNET_URL_QUERY = "api/mycard-payment";
    private static final String PAY_MYCRARD_CREATE_ORDER_URL_QUERY = "api/mycard-auth-code";
    private static final String PAY_TWDGD_PAYMNET_URL_QUERY = "api/taiwan-mobile-payment";
    private static final String PAY_ONESTORE_PAYMNET_URL_QUERY = "api/one-store-payment";
    private static final String PAY_WEB_URL_QUERY = "pay-web/index";

    /**
     * The concatenation is redone on each call rather than cached, so the URLs follow any later
     * change to PASSPORT_HOST.
     */
    public static String getAppConfigURL() {
        return (PASSPORT_HOST + PASSPORT_APP_CONFIG_URL_QUERY);
    }

    public static String getInitURL() {
        return (PASSPORT_HOST + PASSPORT_INIT_URL_QUERY);
    }

    public static String getLoginURL() {
        return (PASSPORT_HOST + PASSPORT_LOGIN_URL_QUERY);
    }
    public static String getSocialLoginURL() {
        return (PASSPORT_HOST + PASSPORT_SOCIAL_LOGIN_URL_QUERY);
    }

    public static String getRegisterURL() {
        return (PASSPORT_HOST + PASSPORT_REGISTER_URL_QUERY);
    }

    public static String getResetPasswordURL() {
        return (PASSPORT_HOST + PASSPORT_RESET_PW_URL_QUERY);
    }

    public static String getUserCenterURL() {
        return (PASSPORT_HOST + PASSPORT_USERCENTER_URL_QUERY);
    }

    public static String getWebPayURL() {
        return (PASSPORT_HOST + PAY_WEB_URL_QUERY);
    }

    //支付接口
    public static String geGoodInfoURL() {
        return (PASSPORT_HOST + PAY_GOODINFO_URL_QUERY);
    }

    public static String getGoogleWelfareURL() {
        return (PASSPORT_HOST + PAY_GOOLGLE_WELFARE_URL_QUERY);
    }

    public static String getGooglePaymentURL() {
        return (PASSPORT_HOST + PAY_GOOLGLE_PAYMNET_URL_QUERY);
    }

    public static String getCreateOrderURL() {
        return (PASSPORT_HOST + PAY_CREATE_ORDER_URL_QUERY);
    }

    public static String getMyCardPaymentURL() {
        return (PASSPORT_HOST + PAY_MYCRARD_PAYMNET_URL_QUERY);
    }
    public static String getMyCardCreateOrderURL() {
        return (PASSPORT_HOST + PAY_MYCRARD_CREATE_ORDER_URL_QUERY);
    }

    public static String getTwDgdPaymentURL() {
        return (PASSPORT_HOST + PAY_TWDGD_PAYMNET_URL_QUERY);
    }

    public static String getOneStorePaymentURL() {
        return (PASSPORT_HOST + PAY_ONESTORE_PAYMNET_URL_QUERY);
    }


    //修改密码
    public static String getModifyPasswordURL() {
        // The user-center paths below are inline literals and, unlike the api paths, end with a
        // trailing slash.
        return (PASSPORT_HOST + "ucenter/modify-password/");
    }

    //绑定邮箱
    public static String getBindEmailURL() {
        return (PASSPORT_HOST + "ucenter/bind-email/");
    }

    //验证邮箱
    public static String getVerifyEmailURL() {
        return (PASSPORT_HOST + "ucenter/verify-email/");
    }

    //订单中心
    public static String getOrderCenterURL() {
        return (PASSPORT_HOST + "ucenter/order-list/");
    }

    //帮助中心
    public static String getCallCenterURL() {

        // Built on the same host prefix as the other user-center pages.
        return (PASSPORT_HOST + "ucenter/help/");
    }

}
