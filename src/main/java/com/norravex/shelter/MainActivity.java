/*
 * Hosts the Unity player as the app's main activity and connects it to the login, payment,
 * sharing, analytics, upgrade and push services. onCreate asks for storage permission, registers
 * the activity with the upgrade helper, starts the Gata agent, may load newer native libraries
 * from private storage, and then sets up notch-aware full screen. The public methods report their
 * outcome to the Unity object SDKMsgHandler through UnitySendMessage as JSON, with a code field
 * holding Result_Success, Result_Failed or Result_Cancel. GaeaLogin does nothing until GaeaInit
 * has succeeded, and pay, user centre and submit calls return silently unless GaeaGame reports a
 * login.
 */
package com.norravex.shelter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;

import com.norravex.screenUtil.HwNotchUtils;
import com.norravex.screenUtil.OppoNotchUtils;
import com.norravex.screenUtil.RomUtils;
import com.norravex.screenUtil.VivoNotchUtils;
import com.norravex.screenUtil.XiaomiNotchUtils;
import com.welbetec.gaeagame.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.IGaeaInitCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.android.IGaeaPayCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaProductCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaShareCallbackListener;
import com.welbetec.gaeagame.base.permission.PermissionListener;
import com.welbetec.gaeagame.base.permission.PermissionsUtil;
import com.welbetec.gaeagame.login.GaeaGameLogin;
import com.gata.android.gatasdkbase.GATAAgent;
import com.ralbelio.gameplus.upgrade.UpgradeUtility;
import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Flag values for GaeaGataSubmit; each one picks which Gata call is made and which JSON fields
     * are read.
     */
    public static final int EVENT_USER_LOGIN = 1;
    public static final int EVENT_CREATE_ROLE = 2;
    public static final int EVENT_ROLE_LOGIN = 3;
    public static final int EVENT_ROLE_LOGOUT = 4;
    public static final int EVENT_ROLE_UPGRADE = 5;
    /**
     * Filled from the sign field of a successful login, and also registered with Gata as the
     * device token.
     */
    private String loginSign;
    private String userId;
    private Activity m_activity;
    private Context m_context;
    /**
     * Set only in GaeaInit's success callback; while it is false, GaeaLogin returns at once.
     */
    private boolean isInit = false;
    /**
     * Sent in the platform field of sharePhotoCallback so Unity can tell the two photo shares
     * apart.
     */
    private final int Share_Facebook = 6;
    private final int Share_Ins = 7;

    /**
     * Codes for the code field of the JSON sent to Unity; a failed init sends the SDK's own error
     * code instead.
     */
    private final int Result_Cancel = -2;
    private final int Result_Failed = -1;
    private final int Result_Success = 0;
    /**
     * Extra key that must be present, together with a message id, for onNewIntent to forward the
     * intent as a push message.
     */
    private final static String EXTRA_FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so the upgrade helper, the result handlers and the audio code all receive this
        // activity.
        m_activity = this;

        //防止重复创建Unity
        if (mUnityPlayer != null) {
            // An existing player is quit and cleared so that super.onCreate starts without one.
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onCreate(savedInstanceState);
        Debug.Log("OnCreate!");
        //获取权限，拒绝则finish activity并退出游戏
        CheckAndGetPermission();
        // Must be set before CheckLoadSoFiles, which reads the cache, files and package name
        // through it.
        m_context = getApplicationContext();

        //初始化升级所需MainActivity
        UpgradeUtility.setMainActivity(m_activity);
        GataInit();

        //检测是否有独立新的资源包
        try {
            // An IOException from copying the version file is only printed; start-up then goes on
            // without loading patched libraries.
            CheckLoadSoFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SolveFileSafe();
        SetFullScreen();
    }

    public void CheckAndGetPermission() {
        // Only the two external storage permissions are requested, and the granted callback does
        // nothing.
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
            }

            @Override
            public void permissionDenied(String[] permissions) {
                //权限被拒绝
                MainActivity.this.finish();
                System.exit(0);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    //机型名称以及刘海高度
    private String PhoneType = "未知";
    /**
     * Stays -1 unless a vendor helper finds a notch, so -1 means no measured height rather than a
     * zero-height notch.
     */
    private int notchTop = -1;

    /*********以下刘海屏适配*********/
    public void SetFullScreen() {
        //安卓 9 以上 适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PhoneType = "[安卓 9以上]";
            SetNormalFullScreen();
        }
        //三星 安卓 8.1 按照9的方式适配
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && RomUtils.isSamsung()) {
            PhoneType = "三星";
            SetNormalFullScreen();
        }
        //小米
        else if (RomUtils.isXiaomi()) {
            PhoneType = "小米";
            // The vendor helpers are used only when they report a notch; otherwise the window is
            // left as it is and notchTop stays -1.
            if (XiaomiNotchUtils.hasNotch(this)) {
                XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
                notchTop = XiaomiNotchUtils.getNotchHeight(this);
            }
        }
        //华为
        else if (RomUtils.isHuawei()) {
            PhoneType = "华为";
            if (HwNotchUtils.hasNotch(this)) {
                HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
                // Only the first element of the returned size array is stored as the notch height.
                notchTop = HwNotchUtils.getNotchSize(this)[0];

            }
        }
        //联想
        else if (RomUtils.isLenovo()) {
            // Lenovo is only labelled; the window is not changed and notchTop stays -1.
            PhoneType = "联想";
        }
        //OPPO
        else if (RomUtils.isOppo()) {
            PhoneType = "OPPO";
            if (OppoNotchUtils.hasNotch(this)) {
                // On OPPO and VIVO the height is read before the window is switched to full screen
                // with system UI.
                notchTop = OppoNotchUtils.getNotch(this);
                OppoNotchUtils.setFullScreenWithSystemUI(getWindow(), true);
            }
        }
        //VIVO
        else if (RomUtils.isVivo()) {
            PhoneType = "VIVO";
            if (VivoNotchUtils.hasNotch(this)) {
                notchTop = VivoNotchUtils.getNotch(this);
                VivoNotchUtils.setFullScreenWithSystemUI(getWindow(), true);
            }
        }
    }

    //安卓9 以上手机进入全面屏模式
    @TargetApi(Build.VERSION_CODES.P)
    private void SetNormalFullScreen() {
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw under the status bar, and
        // SHORT_EDGES lets it extend into the cutout. setAttributes is called again so the changed
        // params are applied to the window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
    }

    /*********以上刘海屏适配*********/
    //以下fix file:// exposed beyond app
    public void SolveFileSafe() {
        // Installs a VM policy built from a fresh builder, which replaces any VM policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    //修复部分手机音乐播放失败问题
    private Boolean fixMusicPlayPatch = false;
    /**
     * -1 means nothing has been saved yet; it is only overwritten by a non-zero volume read in
     * onPause.
     */
    private int bakVolume = -1;
    public void SetAndroidFixMusicPlayPatch()
    {
        fixMusicPlayPatch = true;
        System.out.println("Set AndroidFixMusicPlayPatch");
    }

    /**
     * Checks whether a downloaded resource set is newer than the one bundled in the APK and, if
     * the newest set is in the private files directory, loads its native libraries. The bundled
     * local_version.dat is first copied into the cache directory so that its version can be read
     * from a file path.
     */
    private void CheckLoadSoFiles() throws IOException
    {
        String versionFile = "local_version.dat";
        String localpath = String.format("%s", m_context.getCacheDir());
        String versionFilePathApk = localpath + "/" + versionFile;

        UtilTool.CopyFiles(m_context, versionFile, versionFilePathApk);

        //读取apk包内的local_version版本号
        if (!UtilTool.IsFileExist(versionFilePathApk))
        {
            System.out.println("version file in apk read fail " + versionFilePathApk);
            return;
        }
        String versionApk =  UtilTool.GetVersionDataInFile(versionFilePathApk);
        System.out.println("versionApk=" + versionApk);

        //获取数据目录
        File sdCard = Environment.getExternalStorageDirectory();
        // App-specific directory on external storage; its counterpart sResDir_Data below is under
        // the private files directory.
        String sResDir_SdCard = String.format("%s/Android/data/%s/files/ResDir", sdCard.getAbsolutePath(), m_context.getPackageName());

        String sResDir_Data = String.format("%s/ResDir", m_context.getFilesDir());

        boolean isVerionFileInDataValid = false;
        String versionFileInData = "";
        String versionFilePathData = sResDir_Data + "/res/local_version.dat";
        if (UtilTool.IsFileExist(versionFilePathData))
        {
            isVerionFileInDataValid = true;
            versionFileInData = UtilTool.GetVersionDataInFile(versionFilePathData);
        }

        boolean isVerionFileInSdCardValid = false;
        String versionFileInSdCard = "";
        String versionFilePathSdCard = sResDir_SdCard + "/res/local_version.dat";
        if (UtilTool.IsFileExist(versionFilePathSdCard))
        {
            isVerionFileInSdCardValid = true;
            versionFileInSdCard = UtilTool.GetVersionDataInFile(versionFilePathSdCard);
        }

        String sResDir = "";

        // The newer of the data and SD card sets is picked first, and a tie goes to data. It is
        // used only if it ranks above the APK. For example, with APK 1.0.5, data 1.0.7 and SD
        // 1.0.6, data is picked and loaded. With APK 1.0.8 the method returns and the bundled
        // files stay in use.
        if (isVerionFileInDataValid && isVerionFileInSdCardValid)
        {
            int compareResult = UtilTool.compareVersion(versionFileInData, versionFileInSdCard);
            if (compareResult >= 0)
            {
                if (UtilTool.compareVersion(versionApk,versionFileInData) >= 0)
                {
                    System.out.println("apk version > data version " + versionApk + "-" + versionFileInData
                            + "-" + versionFileInSdCard);
                    return;
                }

                sResDir = sResDir_Data;
            }
            else
            {
                if (UtilTool.compareVersion(versionApk,versionFileInSdCard) >= 0)
                {
                    System.out.println("apk version > sdcard version " + versionApk + "-" + versionFileInSdCard
                            + "-" + versionFileInData);
                    return;
                }

                sResDir = sResDir_SdCard;
            }
        }
        else if (isVerionFileInDataValid)
        {
            if (UtilTool.compareVersion(versionApk,versionFileInData) >= 0)
            {
                System.out.println("apk version > data version " + versionApk + "-" + versionFileInData);
                return;
            }

            sResDir = sResDir_Data;
        }
        else if (isVerionFileInSdCardValid)
        {
            if (UtilTool.compareVersion(versionApk,versionFileInSdCard) >= 0)
            {
                System.out.println("apk version > sdcard version " + versionApk + "-" + versionFileInSdCard);
                return;
            }

            sResDir = sResDir_SdCard;
        }
        else
        {

            // Neither directory holds a version file, so nothing has been downloaded and the APK
            // contents are used.
            return;
        }

        System.out.println("so update start, sResDir=" + sResDir);

        //so库只从应用私有目录加载：SD卡目录其他应用也能写入
        if (sResDir.equals(sResDir_Data))
        {
            File dir = new File(sResDir);
            File files[] = dir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; both that
            // case and an empty directory skip loading.
            if (files != null && files.length != 0)
            {
                //加载so库目录
                String sLibsDir = sResDir + "/libs";

                // The only name passed to loadPatchDirSo in this list is libil2cpp.so.
                List<String> canOverwriteList = new ArrayList<>();
                canOverwriteList.add("libil2cpp.so");

                // The APK version bytes and the patch version path are handed over before
                // loadPatchDirSo, so the loader has both versions when it runs.
                GUpdateSoInterface.setAPKVersionBuf(GUpdateSoInterface.readFile(versionFilePathApk));
                GUpdateSoInterface.setPatchVerPath(sResDir + "/res/local_version.dat");
                GUpdateSoInterface.loadPatchDirSo(m_context, sLibsDir, canOverwriteList);

                // IL2CPP metadata is taken from the other subfolder of the same libs directory.
                GIL2CppHotUpdateInterface.SetGlobalMetaDataPatchDirEx(sLibsDir + "/other");
            }
        }

        System.out.println("so update finish");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复音量
        if (fixMusicPlayPatch && bakVolume > 0)
        {
            System.out.println("resume volume "+ bakVolume);
            AudioManager audioManager = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,bakVolume,0);
        }
    }
    @Override
    protected void onPause() {
        // Muting happens before super.onPause. For example, at volume 7 the value 7 is saved and
        // the stream is set to 0, and onResume sets it back to 7. A volume of 0 is not saved.
        if (fixMusicPlayPatch)
        {
            //强制静音
            AudioManager audioManager = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume > 0) {
                bakVolume = volume;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                System.out.println("pause volume "+ bakVolume);
            }
        }
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        Debug.Log("OnNewIntent");
        super.onNewIntent(intent);
        // google.message_id is tried first and then message_id; the intent is forwarded only when
        // both a from extra and one of these ids are present.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String from = extras.getString(EXTRA_FROM);
            String messageID = extras.getString(EXTRA_MESSAGE_ID_KEY);
            if (messageID == null) {
                messageID = extras.getString(EXTRA_MESSAGE_ID_KEY_SERVER);
            }
            Debug.Log("Message id :  " + messageID);
            if (from != null && messageID != null) {
                //转发推送消息给Firebase处理
                Intent messageIntent = new Intent(this,
                        MessageForwardingService.class);
                // The receive action, a copy of all extras and the data URI let
                // MessageForwardingService treat the intent as an incoming push message.
                messageIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
                messageIntent.putExtras(intent);
                messageIntent.setData(intent.getData());
                this.startService(messageIntent);
            } else {
                Debug.Log("from null or messageid");
            }
            // The activity's stored intent is replaced only when extras exist; with no extras,
            // getIntent keeps returning the earlier intent.
            this.setIntent(intent);
        } else {
            Debug.Log("extras null");
        }
    }

    private static final String EXTRA_MESSAGE_ID_KEY = "google.message_id";

    private static final String EXTRA_MESSAGE_ID_KEY_SERVER = "message_id";

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both helpers receive every result, because requestCode is not filtered here.
        UpgradeUtility.onActivityResult(m_activity, requestCode, resultCode, intent);
        GaeaGame.gaeaOnActivityResult(m_activity, requestCode, resultCode, intent);
    }


    /**
     * @param code 1:中文 2:英文 3:繁體 4:日文 5:韩文，其他为英文
     */
    private String GetLanguage(int code) {
        Debug.Log("语言-[" + code + "]");
        // Example: 3 gives zh-Hant-TW, while 0, 6 or any negative value falls through to en, the
        // same as 2.
        if (code == 1)
            return "zh-CN";
        else if (code == 2)
            return "en";
        else if (code == 3)
            return "zh-Hant-TW";
        else if (code == 4)
            return "ja-JP";
        else if (code == 5)
            return "ko-KR";
        else return "en";
    }

    /**
     * GaeaInit...
     *
     * @param languageCode
     */
    public void GaeaInit(final int languageCode) {
        // The language is set before init, and the log reads the GaeaConfig fields only after
        // setLanguage.
        GaeaGame.setLanguage(this, GetLanguage(languageCode));
        Debug.Log("   gameid-> " + GaeaConfig.game_id + "   language-> " + GaeaConfig.language + "   AppId_fb-> " + GaeaConfig.AppId_fb);
        final Activity activity = MainActivity.this;

        // init is posted to the UI thread; if the caller is already on it, runOnUiThread runs it
        // immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaeaGame.init(activity, new IGaeaInitCallbackListener() {
                    @Override
                    public void onFail(int code, String error) {
                        Debug.Log("初始化失败 " + code + "    " + error);
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("code", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The failure JSON carries the SDK's error code, not Result_Failed. If put
                        // throws, Unity receives an empty object.
                        UnityPlayer.UnitySendMessage("SDKMsgHandler", "initresultcallback", jb.toString());

                    }

                    @Override
                    public void onSuccess(String data) {
                        Debug.Log("初始化成功");
                        // isInit is set before Unity is told, so a GaeaLogin made in reply already
                        // passes its check.
                        isInit = true;
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("code", Result_Success);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage("SDKMsgHandler", "initresultcallback", jb.toString());
                    }
                });
            }
        });
    }

    /**
     * Login ...
     */
    public void GaeaLogin() {
        if (!isInit) {
            Debug.Log("没有初始化成功");
            // Returns without sending anything to Unity, so Unity gets no loginresultcallback.
            return;
        }

        GaeaGame.showGaeaLoginCenter(this, new IGaeaLoginCenterListener() {

            @Override
            public void onSuccess(String platform, String openId, String data) {
                Debug.Log("登录成功!    " + platform + "     " + openId);
                try {
                    // optString gives an empty string for a missing field. If data is not valid
                    // JSON, userId and loginSign keep their old values and no token is registered,
                    // but Unity still receives the raw data.
                    JSONObject jb = new JSONObject(data);
                    userId = jb.optString("user_id");
                    loginSign = jb.optString("sign");

                    //登录即添加token
                    GataDeviceToken(loginSign);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Debug.Log("json解析异常" + e);
                }
                Debug.Log("登录结果 userid " + userId);
                // The login payload is passed to Unity unchanged, whether or not it parsed.
                UnityPlayer.UnitySendMessage("SDKMsgHandler", "loginresultcallback", data);
            }
        });
    }

    /**
     * GaeaLogout
     */
    public void GaeaLogout() throws JSONException {
        // Always reports Result_Success once the logout call returns; a JSONException from put
        // goes to the caller.
        GaeaGameLogin.getInstance().gaeaLoginCenterLogout(this);
        JSONObject jb = new JSONObject();
        jb.put("code", Result_Success);
        UnityPlayer.UnitySendMessage("SDKMsgHandler", "logoutresultcallback", jb.toString());
    }

    /**
     * GaeaPay
     *
     * @param serverId
     * @param roleId
     * @param gameOrder
     * @param productId
     * @param payExt
     */
    public void GaeaPay(final String serverId, final String roleId, final String gameOrder, final String productId, final String payExt) {
        // Returns without a callback when no login is reported.
        if (!GaeaGame.isLogin()) {
            return;
        }
        Debug.Log("支付信息 " + serverId + " " + roleId + " " + gameOrder + " " + productId + " " + payExt);
        // Every outcome reaches Unity through payresultcallback, and its orderId field carries the
        // game's own gameOrder together with the productId.
        GaeaGame.gaeaPay(MainActivity.this, serverId, roleId, gameOrder, productId, payExt, new IGaeaPayCallbackListener() {
            @Override
            public void onSuccess(String orderId) {
                Debug.Log("支付成功");
                JSONObject jb = new JSONObject();
                try {
                    jb.put("code", Result_Success);
                    jb.put("msg", "arg0");
                    jb.put("orderId", gameOrder);
                    jb.put("productId", productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("SDKMsgHandler", "payresultcallback", jb.toString());
            }

            @Override
            public void onCancel(String msg) {
                Debug.Log("支付取消");
                JSONObject jb = new JSONObject();
                try {
                    jb.put("code", Result_Cancel);
                    jb.put("msg", msg);
                    jb.put("orderId", gameOrder);
                    jb.put("productId", productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("SDKMsgHandler", "payresultcallback", jb.toString());
            }

            @Override
            public void onError(int code, String msg) {
                Debug.Log("支付失败\ue1e4" + code + "    " + msg);
                JSONObject jb = new JSONObject();
                try {
                    jb.put("code", Result_Failed);
                    jb.put("msg", msg);
                    jb.put("orderId", gameOrder);
                    jb.put("productId", productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("SDKMsgHandler", "payresultcallback", jb.toString());
            }
        });
    }

    /**
     * 谷歌商店商品信息
     *
     * @param mallKeys 逗号分隔的商品id
     */
    public void GaeaGoogleProductInfo(String mallKeys) {
        // Example: "a,b,c" gives three SKUs. Spaces are not trimmed, so "a, b" gives "a" and " b",
        // and an empty string gives a single empty SKU.
        String mallKeyArr[] = mallKeys.split(",");
        ArrayList<String> skus = new ArrayList<String>(); // skus字段列表
        for (int i = 0; i < mallKeyArr.length; i++) {
            skus.add(mallKeyArr[i]);
        }

        GaeaGame.googleProductInfo(this, skus, new IGaeaProductCallbackListener() {

            @Override
            public void onSuccess(String data) {
                Debug.Log("获取谷歌商店商品成功！");
                UnityPlayer.UnitySendMessage("SDKMsgHandler", "getstoreproductsresultcallback", data);
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are only logged, so Unity gets no getstoreproductsresultcallback on
                // failure.
                Debug.Log("获取谷歌商店商品失败！" + code + ", " + msg);
            }
        });
    }

    /**
     * FacebookShareLink...
     *
     * @param link
     */
    public void FacebookShareLink(String link) {
        // All three outcomes are only logged, and nothing is sent to Unity.
        GaeaGame.shareFBLink(this, link, new IGaeaShareCallbackListener() {

            @Override
            public void onSuccess(String data) {
                Debug.Log("分享链接成功");
            }

            @Override
            public void onError(int code, String msg) {
                Debug.Log("分享链接失败 " + code + "    " + msg);
            }

            @Override
            public void onCancel(String data) {
                Debug.Log("分享链接被取消");
            }
        });
    }

    /**
     * FacebookSharePhoto...
     *
     * @param path
     */
    public void FacebookSharePhoto(String path) throws JSONException {
        // A missing file is only logged and Unity gets no callback. Otherwise code starts as
        // Result_Failed and becomes Result_Success only if shareFBPhoto returns without throwing.
        File file = new File(path);
        int code = Result_Success;
        if (!file.exists()) {
            Debug.Log("不存在分享文件 " + path);
        } else {

            Uri uri = Uri.fromFile(file);
            code = Result_Failed;
            try {
                GaeaGame.shareFBPhoto(this, uri);
                code = Result_Success;
            } catch (Exception e) {
                Debug.Log("分享图片失败 " + e);
            }

            JSONObject jb = new JSONObject();
            jb.put("code", code);
            jb.put("platform", Share_Facebook);
            UnityPlayer.UnitySendMessage("SDKMsgHandler", "sharePhotoCallback", jb.toString());
        }

    }

    /***
     * InsSharePhoto...
     */
    public void InsSharePhoto(String path) throws JSONException {
        // Same flow as FacebookSharePhoto, with Share_Ins in the platform field.
        File file = new File(path);
        int code = Result_Success;

        if (!file.exists()) {
            Debug.Log("不存在分享文件 " + path);
        } else {
            Uri uri = Uri.fromFile(file);

            code = Result_Failed;
            try {
                GaeaGame.shareInsPhoto(this, uri);
                code = Result_Success;
            } catch (Exception e) {
                Debug.Log("分享图片失败 " + e);
            }

            JSONObject jb = new JSONObject();
            jb.put("code", code);
            jb.put("platform", Share_Ins);
            UnityPlayer.UnitySendMessage("SDKMsgHandler", "sharePhotoCallback", jb.toString());
        }

    }

    /**
     * GaeaShowUserCenter...
     */
    public void GaeaShowUserCenter(String serverId, String serverName, String roleId, String roleName) throws JSONException {
        // Returns silently when not logged in; otherwise the code is sent through
        // sharePhotoCallback with no platform field.
        if (!GaeaGame.isLogin()) {
            return;
        }
        Debug.Log("显示用户中心 " + serverId + " " + serverName + " " + roleId + " " + roleName);
        int code = Result_Success;
        try {
            GaeaGame.createUserCenter(this, serverId, serverName, roleId, roleName);
            code = Result_Success;
        } catch (Exception e) {
            Debug.Log("打开用户中心异常 " + e);
            code = Result_Failed;
        }
        JSONObject jb = new JSONObject();
        jb.put("code", code);
        UnityPlayer.UnitySendMessage("SDKMsgHandler", "sharePhotoCallback", jb.toString());
    }


    /**
     * GaeaSubmitData ...
     */
    public void GaeaSubmitData(String eventName, String serverId, String roleId, String level) throws JSONException {
        // Dropped silently when no login is reported; otherwise the four strings are passed
        // straight to gaeaAdPlayGame.
        if (!GaeaGame.isLogin()) {
            return;
        }
        Debug.Log("事件上报 " + eventName + " " + serverId + " " + roleId + " " + level);
        GaeaGame.gaeaAdPlayGame(this, eventName, serverId, roleId, level);
    }

    /**
     * 向Gata上报统计事件，flag取EVENT_*常量
     */
    public void GaeaGataSubmit(int flag, String json) {
        // Returns without reporting when Gata is not initialised or when json does not parse.
        if (!GATAAgent.isInitialized()) {
            Debug.Log("Gata 没有初始化");
            return;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Debug.Log("数据统计     " + flag + "    " + json);

        // Missing numbers read as 0. For example, flag 3 with
        // {"roleId":42,"serverId":7,"level":10} calls roleLogin("42","7",10), and an unknown flag
        // does nothing.
        if (flag == EVENT_USER_LOGIN) {
            String userId = jsonObj.optString("userId");
            GATAAgent.gaeaLogin(userId);
        } else if (flag == EVENT_CREATE_ROLE) {
            Long roleId = jsonObj.optLong("roleId");
            int serverId = jsonObj.optInt("serverId");
            GATAAgent.roleCreate(String.valueOf(roleId), String.valueOf(serverId));
        } else if (flag == EVENT_ROLE_LOGIN) {
            Long roleId = jsonObj.optLong("roleId");
            int serverId = jsonObj.optInt("serverId");
            int level = jsonObj.optInt("level");
            GATAAgent.roleLogin(String.valueOf(roleId), String.valueOf(serverId), level);
        } else if (flag == EVENT_ROLE_LOGOUT) {
            GATAAgent.roleLogout();
        } else if (flag == EVENT_ROLE_UPGRADE) {
            int level = jsonObj.optInt("level");
            GATAAgent.setLevel(level);
        }
    }

    public void GataInit() {
        try {
            // Collection settings are applied before initGATA, and any exception is only logged so
            // onCreate can go on.
            GATAAgent.setCollectDeviceInfo(false);
            GATAAgent.setCollectAndroidID(true);
            GATAAgent.initGATA(this);
        } catch (Exception e) {
            Debug.Log("Gata初始化异常 " + e);
        }
    }


    public void GataDeviceToken(String deviceToken) {
        // The token is dropped when Gata is not initialised; it is not queued for later.
        if (GATAAgent.isInitialized()) {

            GATAAgent.registDeviceToken(deviceToken);
            Debug.Log("Gata_DeviceToken");

        }
    }


    public void Evaluate(String googleUrl) {
        // Opens the URL with any app that handles ACTION_VIEW; if none does, startActivity throws
        // ActivityNotFoundException.
        Intent goMarket = new Intent(Intent.ACTION_VIEW);
        goMarket.setData(Uri.parse(googleUrl));
        startActivity(goMarket);
    }

    public void RestartAPP(int delayTime) {
        // Passes the application context from onCreate and the delay unchanged to the restart
        // helper.
        AndroidSystemUtil.RestartAPP(m_context, delayTime);
    }

}
