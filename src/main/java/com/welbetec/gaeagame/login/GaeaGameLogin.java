/*
 * Holds the single login object, which keeps the caller's login listener and a handler tied to the
 * main thread's looper. A request to show the login page stores the listener, then posts a message
 * to that handler with what set to 1 and the context as obj, so that step runs on the main thread
 * whatever thread made the call. The destroy method tears down dialog and view state kept in
 * static or singleton fields of the other login classes. It then drops the listener and clears
 * pending handler messages. Logout is handed straight to another class.
 */
package com.welbetec.gaeagame.login;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.lib.log.GaeaLog;

/**
 * <b> 개아닷컴 로그인페이지 SDK</b>
 */
public class GaeaGameLogin {

    private static final String TAG = GaeaGameLogin.class.getSimpleName();
    /**
     * Read at click time by the icon grid in GaeaGameLoginCenter through getInstance(). It is set
     * by showGaeaLoginCenter and nulled on destroy, so a click after destroy passes null on.
     */
    public IGaeaLoginCenterListener iGaeaLoginCenterListener;
    private GaeaGameLoginHandler loginHandler;

    /**
     * Private, so the only instance is the one the holder creates. init runs here so the handler
     * exists before the first showGaeaLoginCenter call.
     */
    private GaeaGameLogin() {
        init();
    }

    /**
     * 单例模式
     *
     * @return GaeaGameLogin
     */
    public static final GaeaGameLogin getInstance() {
        // The JVM creates INSTANCE once, on first use of the nested holder class. Class
        // initialisation makes this lazy creation thread-safe without locking.
        return GaeaGameLoginHolder.INSTANCE;
    }

    /**
     * 개아닷컴계정 로그아웃 (API)
     *
     * @param context Context
     */
    public void gaeaLoginCenterLogout(Context context) {
        GaeaGameLogout.logout(context);
    }

    /**
     * 로그인 페이지 창의 라이프 싸이클 onDestroy 
     */
    public void gaeaSDKonDestory(Context context) {
        // An exception in any step is logged here rather than thrown, but the steps after it are
        // skipped.
        try {
            // GaeaGameLoginCenter
            if (GaeaGameLoginCenter.dialogLoginCenter != null) {
                GaeaLog.i("Dialog diss", "GaeaGameGaeaLoginCenter");
                GaeaGameLoginCenter.dialogLoginCenter.dismiss();
                // Nulled after dismissing, so the null checks here and on the next destroy call no
                // longer see this dialog.
                GaeaGameLoginCenter.dialogLoginCenter = null;
            }

            if (GaeaGameLoginRegist.getInstance().dialogLoginCenter != null) {
                GaeaLog.i("Dialog diss", "GaeaGameLoginRegist");
                GaeaGameLoginRegist.getInstance().dialogLoginCenter.dismiss();
                GaeaGameLoginRegist.getInstance().dialogLoginCenter = null;
            }

            if (GaeaGameLoginRegist.getInstance().dialogLoginCenter != null) {
                GaeaLog.i("Dialog diss", "GaeaGameLoginRegist");
                GaeaGameLoginRegist.getInstance().dialogLoginCenter.dismiss();
                GaeaGameLoginRegist.getInstance().dialogLoginCenter = null;
            }

            if (GaeaGameUserAgreementPolicyDialog.getInstance().userAgreementDialog != null) {
                GaeaLog.i("Dialog diss", "GaeaGameUserAgreementPolicyDialog");
                GaeaGameUserAgreementPolicyDialog.getInstance().userAgreementDialog
                        .dismiss();
                GaeaGameUserAgreementPolicyDialog.getInstance().userAgreementDialog = null;
            }

            if (GaeaGameLoginCenter.btnBack != null) {
                GaeaGameLoginCenter.btnBack = null;
            }

            if (GaeaGameLoginCenter.gv_logincenter != null) {
                GaeaGameLoginCenter.gv_logincenter.removeAllViewsInLayout();
                GaeaGameLoginCenter.gv_logincenter = null;
            }
            if (GaeaGameLoginCenter.loginIconGvAdapter != null) {
                GaeaGameLoginCenter.loginIconGvAdapter = null;
            }

            GaeaGameLoginCenterTwice.getInstance().onDestroy();

            if (GaeaGameAccountLoginManager.iNeedDismissDialog != null) {
                GaeaGameAccountLoginManager.iNeedDismissDialog.dismiss();
                GaeaGameAccountLoginManager.iNeedDismissDialog = null;
            }

            if (iGaeaLoginCenterListener != null) {
                iGaeaLoginCenterListener = null;
            }

            if (loginHandler != null) {
                // A null token removes every pending callback and message, so a show request
                // queued before destroy does not run after it. The handler itself is kept, so the
                // singleton can still be used later.
                loginHandler.removeCallbacksAndMessages(null);
            }



        } catch (Exception e) {
            GaeaLog.e(TAG, e.toString());
        }
    }

    public void init() {
        // init is public and may run again; an existing handler is reused rather than replaced.
        if (loginHandler == null) {
            loginHandler = new GaeaGameLoginHandler(Looper.getMainLooper());
        }
    }

    /**
     * 개아닷컴 로그인 페이지.
     *
     * @param context                  Context
     * @param iGaeaLoginCenterListener IGaeaLoginCenterListener
     */
    public void showGaeaLoginCenter(Context context,
                                    IGaeaLoginCenterListener iGaeaLoginCenterListener) {
        this.iGaeaLoginCenterListener = iGaeaLoginCenterListener;

        // The handler picks its action from what; the context travels as obj.
        Message message = new Message();
        message.what = 1;
        message.obj = context;
        loginHandler.sendMessage(message);
    }


    private static class GaeaGameLoginHolder {
        private static final GaeaGameLogin INSTANCE = new GaeaGameLogin();
    }
}
