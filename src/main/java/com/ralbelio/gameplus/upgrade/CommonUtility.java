/*
 * Supports an app self-update flow on Android: it hashes files and strings with MD5, checks
 * storage, network and partial downloads, builds a device id, and launches the system installer
 * for a downloaded APK. install stores the APK path in a static field, and the install helpers
 * read that field later, so install must run first. On Android O and above it may first open the
 * unknown-sources settings screen through the activity given to setMainActivity; the host activity
 * must forward the result to onActivityResult, which resumes the install. Device ids and the
 * logger are cached in static fields, shared by every caller in the process.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class CommonUtility {

    /**
     * 备注： android O 权限处理
     */
    static final int INSTALL_PACKAGES_REQUESTCODE = 102385 ;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * resume the install.
     */
    static final int GET_UNKNOWN_APP_SOURCES = 195462 ;

    /**
     * Process-wide caches filled by getImei and getAndroidId; an empty or null value makes the
     * next call query the system again.
     */
    public static  String strImei = null ;
    public static String strAndroidID = null ;

    private static Logger myLog = null ;

    /**
     * Streams the whole file through a DigestInputStream in 256 KB reads, so the file is never
     * held in memory at once. Returns the 32-character lowercase hex digest, or null when MD5 is
     * unavailable. A missing or unreadable file throws IOException to the caller after both
     * streams are closed.
     */
    public static String fileMD5(String inputFile) throws IOException{
        // 缓冲区大小（这个可以抽出一个参数）
        int bufferSize = 256 * 1024;
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try{
            // 拿到一个MD5转换器（同样，这里可以换成SHA1）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 使用DigestInputStream
            fileInputStream = new FileInputStream(inputFile);
            // Every read through this wrapper also updates messageDigest; the loop below only has
            // to drain the stream until read returns -1.
            digestInputStream = new DigestInputStream(fileInputStream,messageDigest);
            // read的过程中进行MD5处理，直到读完文件
            byte[] buffer = new byte[bufferSize];
            while (digestInputStream.read(buffer) > 0);
            // 获取最终的MessageDigest
            MessageDigest digest = digestInputStream.getMessageDigest();
            byte[] resultByteArray = digest.digest();
            String strValue = byteArrayToHex(resultByteArray);
            getLogger().debug("fileMD5 Gen OK:["+strValue+"]");
            return strValue;
        }
        catch (NoSuchAlgorithmException ex) {
            getLogger().error("fileMD5 Gen Fail:[No Such Algorithm Exception:"+ex.getMessage()+"]");
            return null ;
        }
        finally {
            if (digestInputStream != null) {
                digestInputStream.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset, so the same text gives the same
     * hex only with the same charset. A null input throws NullPointerException; a missing MD5
     * algorithm gives null.
     */
    public static String stringMD5(String strText) {
        try {
            // 拿到一个MD5转换器（同样，这里可以换成SHA1）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] inputByteArray = strText.getBytes();
            messageDigest.update(inputByteArray);
            byte[] resultByteArray = messageDigest.digest();
            String strValue = byteArrayToHex(resultByteArray);
            return strValue;
        }
        catch (NoSuchAlgorithmException ex) {
            getLogger().error("stringMD5 Gen Fail:[No Such Algorithm Exception:" + ex.getMessage() + "]");
            return null;
        }
    }

    /**
     * Turns each byte into two lowercase hex digits in array order. Example: byte -1 masks to 255
     * and gives "ff"; byte 10 gives "a", padded to "0a". An empty array gives "", and a 16-byte
     * MD5 gives 32 characters.
     */
    public static String byteArrayToHex(byte[] byteArray) {
        String strDigest = "" ;
        for (int i = 0; i < byteArray.length; i ++) {
            // 每个字节转为两位16进制字符
            String strTmp = Integer.toHexString(byteArray[i] & 0xFF);
            if (strTmp.length() == 1) {
                strDigest += "0" + strTmp;
            } else {
                strDigest += strTmp;
            }
        }
        return strDigest;
    }


    /**
     * APK path saved by install and read by androidDefaultInstall, androidNougatInstall and,
     * through them, the activity-result path.
     */
    static  String sm_strApkFilePath = null ;

    /**
     *包安装
     * @param strApkFilePath //更新包路径
     */
    public static boolean install(Context context ,String strApkFilePath) {
        // Returns false only when the path is not an existing non-empty regular file; otherwise it
        // starts one of three install paths and returns true, whether or not the user finishes the
        // install.
        getLogger().debug("into package install.");
        // The EventSubmit call comes before any check, so it runs even when the file is later
        // rejected.
        EventSubmit.getInstance().sendReport("12", "02", "00", "08");

        // The path is stored before validation, so a rejected path still replaces the previous
        // one.
        sm_strApkFilePath = strApkFilePath;
        File file = new File(strApkFilePath);
        if (null == file || !file.exists() || !file.isFile() || 0 >= file.length()) {
            getLogger().error("install Fail:[File Error]");
            return false ;
        }

        getLogger().debug("apk file is valid.");

        // Makes the APK world-readable so the installer process can open it. exec is not waited
        // on, and an IOException is only printed.
        String command = "chmod " + "644" + " "
                + file.getPath();
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }


        getLogger().debug("android os version: "+Build.VERSION.SDK_INT);

        int nTargetAppTargetVersion = context.getApplicationInfo().targetSdkVersion ;
        getLogger().debug("targert version: "+nTargetAppTargetVersion);

        // Both the device and this app's target SDK must reach a level for its path to be used.
        // Example: device on API 26 with target 25 fails the first test and takes the Nougat
        // (FileProvider) path; device on API 23 takes the default file-Uri path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nTargetAppTargetVersion >= Build.VERSION_CODES.O) {
            // android o 以上 权限
            getLogger().debug("into androidOreoCheckPermissonAndInstall");
            androidOreoCheckPermissonAndInstall(context);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&  nTargetAppTargetVersion >= Build.VERSION_CODES.N) {
            getLogger().debug("into androidNougatInstall");
            androidNougatInstall(context);
        } else {
            getLogger().debug("into androidDefaultInstall");
            androidDefaultInstall(context) ;
        }

        return true ;
    }

    /**
     * Must be called before an install on Android O and above; without it the unknown-sources
     * screen cannot be opened and the install stops silently.
     */
    protected static void setMainActivity(Activity activity){
        sm_mainActivity = activity;
    }

    private static Activity sm_mainActivity = null ;

    /**
     * If the app may already install packages, it installs at once; otherwise it opens the system
     * screen where the user grants that, and the install resumes in onActivityResult. When no main
     * activity is set, only a log line is written.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void androidOreoCheckPermissonAndInstall(Context context) {
        boolean bHaveInstallPermission = false;
        int nTargetAppTargetVersion = context.getApplicationInfo().targetSdkVersion ;

        getLogger().debug("android target version is: "+ nTargetAppTargetVersion );

        if(nTargetAppTargetVersion >= Build.VERSION_CODES.O) {
            // 判断是否有安装未知来源应用的权限
            PackageManager packageManager = context.getPackageManager();
            boolean bHasInstallPermission = packageManager.canRequestPackageInstalls();

            // 有权限
            if (bHasInstallPermission) {
                bHaveInstallPermission = true;
                getLogger().debug("have the install permission");
                androidNougatInstall(context);
            }
        }

        //无权限 申请权限
        if (!bHaveInstallPermission) {
            getLogger().debug("开始设置未知来源应用安装权限。");
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            // The package: Uri opens the settings page for this app only, not the general list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            try{
                if(null != sm_mainActivity){
                    sm_mainActivity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    getLogger().debug("设置未知来源应用安装权限调用完毕。");
                }else{
                    getLogger().debug("main activity is null, invalid param.");
                }
            }catch (Exception e){
                getLogger().debug(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches ACTION_VIEW with a plain file Uri for the stored APK; this path is used only below
     * Android N or for apps targeting below N. A failure to start the activity is logged and
     * otherwise ignored.
     */
    public static void androidDefaultInstall(Context context) {
        Intent intentPackageInstall = new Intent();
        Uri uri = Uri.fromFile(new File(sm_strApkFilePath));
        intentPackageInstall.setDataAndType(uri, "application/vnd.android.package-archive");
        intentPackageInstall.setAction(Intent.ACTION_VIEW);
        intentPackageInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentPackageInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentPackageInstall.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentPackageInstall.putExtra("return-data", false);

        // 系统安装器可用时直接指定安装页面
        if(checkSystemInstallerExported(context)) {
            getLogger().debug("checkInstallerExist ok");
            intentPackageInstall.setClassName("com.android.packageinstaller",
                    "com.android.packageinstaller.PackageInstallerActivity");
        }

        try{
            context.startActivity(intentPackageInstall);
            getLogger().debug("start androidDefaultInstall");
        }catch(Exception e) {
            getLogger().debug(e.getMessage());
        }

    }

    /**
     * Wraps the stored APK in a content Uri from FileProvider and grants the installer read
     * access, as file Uris cannot be shared from Android N onward. The authority is this app's
     * package name plus ".update.fileprovider", which must match a FileProvider declared in the
     * manifest, or getUriForFile throws and the failure is only logged.
     */
    public static void androidNougatInstall(Context context) {
        File file = new File(sm_strApkFilePath);
        Intent intentPackageInstall = new Intent();
        Uri uri = null;

        // get application packageName from context
        String packageName = context.getPackageName();
        CharSequence uriName = TextUtils.concat(packageName, ".update.fileprovider");
        String strUri = uriName.toString();
        getLogger().debug("current uri name is : "+strUri);
        try {
            uri = FileProvider.getUriForFile(context, strUri, file);
        }
        catch(Exception e) {
            getLogger().debug(e.getMessage());
        }

        intentPackageInstall.setAction(Intent.ACTION_VIEW);
        intentPackageInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentPackageInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentPackageInstall.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentPackageInstall.setDataAndType(uri, "application/vnd.android.package-archive");
        intentPackageInstall.putExtra("return-data", false);

        // Same installer pinning as androidDefaultInstall.
        if(checkSystemInstallerExported(context)) {
            getLogger().debug("checkInstallerExist ok");
            intentPackageInstall.setClassName("com.android.packageinstaller",
                    "com.android.packageinstaller.PackageInstallerActivity");
        }

        try{
            context.startActivity(intentPackageInstall);
            getLogger().debug("start androidNougatInstall");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查是否系统安装器有效
     */
    private static boolean checkSystemInstallerExported(Context context) {
        // Returns true only when the platform installer activity resolves as a default-category
        // activity and is marked exported; a missing activity gives false.
        boolean bExported = false;
        Intent intent = new Intent();
        intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity" );
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != info) {
            // 当包名com.android.packageinstaller 的PackageInstallerActivity 的exported 属性设置成true时，可以做为安装器
            bExported = info.activityInfo.exported;
        }

        getLogger().debug("checkSystemInstallerExported exported: " + bExported);
        return bExported;
    }

    /**
     * Must be called from the host activity's onActivityResult; any request code other than the
     * unknown-sources one is ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected static void onActivityResult(Context context ,int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case GET_UNKNOWN_APP_SOURCES: {
                // 从未知应用源返回,注意这里只是返回并没有获取到权限
                getLogger().debug("onActivityResult code: " + resultCode);
                // A confirmed return (RESULT_OK) from the settings screen goes straight to the
                // FileProvider install; any other result re-runs the permission check, which
                // either installs or opens the settings screen again.
                if(Activity.RESULT_OK == resultCode) {
                    androidNougatInstall(context);
                }
                else{
                    androidOreoCheckPermissonAndInstall(context);
                }
                break;
            }
        }
    }

    /**
     * Thin wrapper over SDK_INT, which fixes the install path chosen in install.
     */
    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    // 0无网络，1有效连接，2无效连接，3未知
    public static int isNetworkAvailable(Context context) {
        // Returns 0 for no active or unavailable network, 1 for Wi-Fi, 2 for each mobile type
        // listed in the switch (LTE included), and 3 for unknown or unlisted mobile types. Any
        // other connection type, such as Ethernet, also returns 0. Example: an active LTE
        // connection returns 2.
        int nResult = 0 ;
        //获得ConnectivityManager对象
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取ConnectivityManager对象对应的NetworkInfo对象
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            nResult = 0;
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //当前使用无线网络
                nResult = 1;
            } else if ( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                //当前使用2G/3G/4G网络
                int type = telephonyManager.getNetworkType();
                System.out.println("网络类型: type:" + type);
                // NETWORK_TYPE_UNKNOWN shares the default branch, so newer mobile types not listed
                // here also return 3.
                switch(type){
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        nResult = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS://2G网络
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE://2G网络
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA://2G网络
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT://2G网络
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A://3G网络
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0://3G网络
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        nResult = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        nResult = 2;
                        break;//3G网络
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        nResult = 2;
                        break;//3G网络
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        nResult = 2;
                        break;//3G网络
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        nResult = 2;
                        break;//3G网络
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        nResult = 2;
                        break;//3G网络
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        nResult = 2;
                        break;//4G网络
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        nResult = 2;
                        break;//3G网络
                }
            } else {
                //当前无网络连接,请在设置中打开网络
                nResult = 0;
            }
        }//end if
        return nResult;
    }

    // 获取文件下载的目录地址
    public static String getStoreageDir(Context context) {
        // Starts empty so that any exception, such as getExternalFilesDir giving null, returns "".
        // The result ends in a separator so callers can append a file name directly.
        String strPath = "";
        try {
            strPath = context.getExternalFilesDir(null).getAbsolutePath();
            strPath += File.separator + "GAPKUpdateService" + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strPath;
    }

    /**
     * Same subfolder layout but under the shared external storage root, with no exception
     * handling.
     */
    public static String getStoreageDir() {
        String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        strPath += File.separator + "GAPKUpdateService" + File.separator;

        return strPath;
    }

    // 获取sdcard中剩余空间大小
    public static long getSDCardInfo(){
        // Returns free bytes on mounted external storage, or 0 when it is not mounted.
        long lFreeSpace = 0L ;
        String sd = Environment.getExternalStorageState();
        if (sd.equals(Environment.MEDIA_MOUNTED)) {

            //取得sdcard文件路径
            File pathFile = Environment.getExternalStorageDirectory();

            StatFs statFs = new StatFs(
                    pathFile.getPath());

            // 获取SDCard上每个block的SIZE
            long lBlockSize = statFs.getBlockSize();

            // (剩余Block数量 * Block SIZE) 得到SDCard剩余的大小
            lFreeSpace = statFs.getFreeBlocks() * lBlockSize;

        }
        else{
            getLogger().debug("getExternalStorageState not mounted!");
        }

        if(0 >= lFreeSpace){
            getLogger().debug("getSDCardInfo return false!");
        }

        return lFreeSpace;
    }

    /**
     * Gives 0 for a missing path or a directory, so callers cannot tell an empty file from no
     * file.
     */
    public static long getFileLen(String strFilePath) {
        File checkFile = new File(strFilePath);

        long lFileLen = 0L;
        if (checkFile.isFile() && checkFile.exists()) {
            lFileLen = checkFile.length();
        }
        return lFileLen;
    }

    // 针对离线版，当存在文件时，返回值
    // 0 无 1 片段 2 成功
    public static int checkFileExits(String strFilePath, long lFileSize) {
        // Compares the local file with the expected size lFileSize. Example with lFileSize 1000:
        // length 0 gives 0, 400 gives 1, 1000 gives 2, and 1200 deletes the file and gives 0 so
        // the download restarts. With lFileSize 0 and no file the first branch wins and returns 0.
        File checkFile = new File(strFilePath);
        int nResult = 0;

        long lFileLen = 0L;
        if (checkFile.isFile() && checkFile.exists()) {
            lFileLen = checkFile.length();
        }


        if( 0 == lFileLen) {
            nResult = 0;
            getLogger().debug("checkFileExits,FileLen[ 0 ],Return 0");
        }else if(0 < lFileLen && lFileLen < lFileSize) {
            nResult = 1;
            getLogger().debug("checkFileExits,FileLen[" + lFileLen + "],Return 1");
        }else if(lFileLen == lFileSize) {
            nResult = 2;
            getLogger().debug("checkFileExits,FileLen[" + lFileLen + "],Return 2");
        }else{
            nResult = 0;
            boolean bDelResult = checkFile.delete();
            if(bDelResult){
                getLogger().debug("checkFileExits,FileLen[" + lFileLen + "],Del OK,Return 0");
            }
            else{
                getLogger().debug("checkFileExits,FileLen[" + lFileLen + "],Del Fail,Return 0");
            }
        }

        return nResult ;
    }

    /**
     * Joins IMEI and Android ID with "-", replacing either empty part by a fixed placeholder so
     * the result always has both halves. The locals hide the static caches of the same names; the
     * caches are filled by getImei and getAndroidId.
     */
    public static String getDeviceId(final Context act) {
        String strImei  = getImei(act);
        String strAndroidID = getAndroidId(act);

        if(null == strImei || 0 == strImei.length()) {
            strImei = "000000000000000";
        }
        if(null == strAndroidID || 0 == strAndroidID.length()) {
            strAndroidID = "0000000000000000";
        }

        String strResult = strImei + "-" + strAndroidID;
        getLogger().debug("CommonUtility getDeviceId:[" + strResult + "]");
        return strResult;
    }


    // 返回判断是否有sd卡写权限 只能做读写判断用
    public static boolean getSdcardWriteAuthority(Context context) {
        boolean result = false;
        try {
            String baseDir = context.getExternalFilesDir(null).getAbsolutePath();
            baseDir += File.separator + "GAPKUpdateService" + File.separator;
            String path = baseDir + "write_test.flag";
            File f = new File(baseDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            File ff = new File(path);
            if (ff.exists()) {
                ff.delete();
                return true;
            } else {
                result = ff.createNewFile();
                if (ff.exists()) {
                    ff.delete();
                }
            }
        } catch (Exception e) {
            System.out.println("getSdcardWriteAuthority err! " + e);
            if (!result) {
                getLogger().debug("getSdcardWriteAuthority return false!");
            }
            return result;
        }
        return result;
    }

    // 返回判断是否有sd卡写权限 只能做读写判断用
    public static boolean getSdcardWriteAuthority() {
        boolean result = false;
        try {
            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            baseDir += File.separator + "GAPKUpdateService" + File.separator;
            String path = baseDir + "write_test.flag";
            File f = new File(baseDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            File ff = new File(path);
            if (ff.exists()) {
                ff.delete();
                return true;
            } else {
                result = ff.createNewFile();
                if (ff.exists()) {
                    ff.delete();
                }
            }
        } catch (Exception e) {
            System.out.println("getSdcardWriteAuthority err! " + e);
            if (!result) {
                getLogger().debug("getSdcardWriteAuthority return false!");
            }
            return result;
        }
        return result;
    }

    /**
     * Returns the cached value when it is non-empty; otherwise it asks TelephonyManager and caches
     * the answer.
     */
    private static String getImei(final Context act) {
        if (null == CommonUtility.strImei || 0 == CommonUtility.strImei.length()) {
            try {
                //deprecated getDeviceId()
                TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
                // The value is cached in a static field, so the telephony service is queried at
                // most once per process once it returns a non-empty id; an exception leaves an
                // empty string, which is asked for again next time.
                CommonUtility.strImei = tm.getDeviceId();
            } catch (Exception ex) {
                getLogger().error("CommonUtility getDeviceId Exception:[" + ex.getMessage() + "]");
                CommonUtility.strImei = "";
            }
        }

        return CommonUtility.strImei;
    }

    /**
     * Same caching rule as getImei, using the secure ANDROID_ID setting; an exception stores "" so
     * the next call retries.
     */
    private static String getAndroidId(final Context act) {
        if (null == CommonUtility.strAndroidID || 0 == CommonUtility.strAndroidID.length()) {
            //deprecated Settings.Secure.ANDROID_ID
            try {
                CommonUtility.strAndroidID = ""
                        + Settings.Secure.getString(
                        act.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                getLogger().error("CommonUtility getDeviceId Exception:[" + ex.getMessage() + "]");
                CommonUtility.strAndroidID = "" ;
            }
        }
        return CommonUtility.strAndroidID;
    }

    /**
     * Creates the log4j logger on first use and reuses it; there is no locking, so two threads may
     * each create one, and both get a logger for this class.
     */
    private static Logger getLogger(){
        if(null == myLog) {
            myLog = Logger.getLogger(CommonUtility.class);
        }
        return myLog;
    }
}
