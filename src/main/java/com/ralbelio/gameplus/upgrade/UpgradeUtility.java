/*
 * Keeps the whole update state in static fields shared by its methods and the worker threads they
 * start. Configuration comes first, through InitUpdateConfig or the setters; a check then stores
 * the context, target version, package size, MD5 and download URL; startUpdate reads them on a new
 * thread, and stopUpdate only raises a flag that the download loop polls. A later check overwrites
 * what an earlier one stored, so a download started afterwards uses the newer values.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the version server for a new package, downloads it into CommonUtility's storage dir
 * (resuming a partial file), checks its MD5 and hands it to CommonUtility.install. Each step
 * reports its event through EventSubmit.
 *
 * Version check: GET verCtrlUrl?gameid=&channelid=&areaid=&packagename=&version= answers
 * {"version":..,"url":..,"size":..,"md5":..}; an update is needed when version differs from the
 * installed versionName. The package is fetched from url, with "Range: bytes=N-" for a partial file.
 */
public class UpgradeUtility {

	// 版本检查结果
	public static final int UPGRADE_STATE_NO_UPDATE = 0;
	public static final int UPGRADE_STATE_NEED_UPDATE = 1;
	// version server failures, reported as events 12/99/2/2, 12/99/2/3, 12/99/2/4
	public static final int UPGRADE_STATE_CONNECT_ERROR = -1;
	public static final int UPGRADE_STATE_HTTP_ERROR = -2;
	public static final int UPGRADE_STATE_DATA_ERROR = -3;

	public static String m_dataSubmitUrl = null;
	/**
	 * While this is still empty the built address has no scheme, so new URL fails and the check
	 * returns UPGRADE_STATE_CONNECT_ERROR.
	 */
	private static String m_strVerCtrlUrl = "";
	private static String m_strGameId = "";
	private static String m_strChannelId = "";

	// result of the last version check, used by startUpdate
	static String m_strTargetVersion = null;
	/**
	 * Null means no usable update: cleared at the start of each check and set only after size and
	 * MD5 were read.
	 */
	static String m_strDownloadUrl = null;
	static String m_strMD5 = null;
	static long m_lPackageSize = 0L;
	/**
	 * The server's answer body, or the text of the last failure, passed to callbacks as info.
	 */
	private static String m_strUpgradeInfo = "";

	/**
	 * Set by checkVersion and used by download for the storage directory, package name and
	 * install.
	 */
	private static Context m_context = null;
	/**
	 * Volatile because stopUpdate writes it on the caller's thread while the download thread reads
	 * it before each block.
	 */
	private static volatile boolean m_bStop = false;

	private static Logger myLog = null;

	/**
	 * Reads the JSON config {"gameid","channelid","datasubmiturl","verctrlurl"}; every key is
	 * required.
	 */
	public static void InitUpdateConfig(String strUpdateConfigBuf) throws Exception {
		// getString throws for a missing key after the keys before it were applied: without
		// verctrlurl, game, channel and submit URL are set while the version URL keeps its old
		// value.
		JSONObject jsonConfig = new JSONObject(strUpdateConfigBuf);
		SetGameId(jsonConfig.getString("gameid"));
		SetChannelId(jsonConfig.getString("channelid"));
		SetDataSubmitUrl(jsonConfig.getString("datasubmiturl"));
		SetVerCtrlUrl(jsonConfig.getString("verctrlurl"));
	}

	public static void SetGameId(String strGameId) {
		m_strGameId = strGameId;
		EventSubmit.getInstance().setStrAppID(strGameId);
	}

	public static void SetChannelId(String strChannelId) {
		m_strChannelId = strChannelId;
		EventSubmit.getInstance().setStrChannelID(strChannelId);
	}

	/**
	 * EventSubmit reads this once, at its first report.
	 */
	public static void SetDataSubmitUrl(String strDataSubmitUrl) {
		m_dataSubmitUrl = strDataSubmitUrl;
	}

	public static void SetVerCtrlUrl(String strVerCtrlUrl) {
		m_strVerCtrlUrl = strVerCtrlUrl;
	}

	public static void setMainActivity(Activity activity) {
		CommonUtility.setMainActivity(activity);
	}

	/**
	 * The unknown-sources settings screen returns here (request code GET_UNKNOWN_APP_SOURCES).
	 */
	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		CommonUtility.onActivityResult(context, requestCode, resultCode, data);
	}

	/**
	 * 0 no network, 1 wifi, 2 mobile, 3 unknown mobile (CommonUtility.isNetworkAvailable); with
	 * showDialog a dialog tells the user when there is no network.
	 */
	public static int checkNetworkStatus(Context context, boolean showDialog) {
		int nResult = CommonUtility.isNetworkAvailable(context);
		getLogger().debug("checkNetworkStatus:[" + nResult + "]");
		// The code is returned whether or not the dialog was shown.
		if (0 == nResult && showDialog) {
			new AlertDialog.Builder(context)
					.setTitle(getResString(context, "gapk_update_title"))
					.setMessage(getResString(context, "gapk_update_no_network"))
					.setPositiveButton(getResString(context, "gapk_update_ok"), null)
					.show();
		}
		return nResult;
	}

	public static int InitUpgrade(Context context, int nTimeout, String strAreaId) {
		// Blocks the caller for the whole check, up to nTimeout ms to connect and again to read,
		// and returns its state.
		return checkVersion(context, nTimeout, strAreaId);
	}

	public static int InitUpgrade(Context context, int nTimeout) {
		return checkVersion(context, nTimeout, "");
	}

	public static void InitUpgradeAsync(Context context, UpgradeCallback callback) {
		InitUpgradeAsync(context, 3000, "", callback);
	}

	/**
	 * Checks on a worker thread; the callback hears onUpgradeInfoResult there with the state and
	 * the server's answer (or the error).
	 */
	public static void InitUpgradeAsync(final Context context, final int nTimeout, final String strAreaId,
			final UpgradeCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int nState = checkVersion(context, nTimeout, strAreaId);
				// Runs on the worker thread, so a callback touching views must post to the main
				// thread itself, as AutoUpgradeCallback does.
				callback.onUpgradeInfoResult(nState, m_strUpgradeInfo);
			}
		}).start();
	}

	/**
	 * Downloads the package found by the last check on a worker thread; the callback hears the
	 * download and MD5 events there.
	 */
	public static void startUpdate(final UpgradeCallback callback) {
		// Null after no check, a no-update answer or a failed check; onError then runs on the
		// calling thread.
		if (null == m_strDownloadUrl) {
			callback.onError("no update found, check for updates first");
			return;
		}
		// Cleared before the thread starts so an earlier stopUpdate does not end the new download
		// at once.
		m_bStop = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(callback);
			}
		}).start();
	}

	/**
	 * The running download stops at its next block and reports onDownloadCancel.
	 */
	public static void stopUpdate() {
		getLogger().debug("stopUpdate");
		m_bStop = true;
	}

	private static int checkVersion(Context context, int nTimeout, String strAreaId) {
		m_context = context;
		// Cleared first so that any failure or a no-update answer leaves startUpdate refusing.
		m_strDownloadUrl = null;
		String strPackageName = context.getPackageName();
		String strCurrentVersion = null;
		try {
			strCurrentVersion = context.getPackageManager().getPackageInfo(strPackageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			getLogger().error("checkVersion no package info:[" + e.getMessage() + "]");
		}
		EventSubmit event = EventSubmit.getInstance();
		event.Init(context);
		event.setPackageName(strPackageName);
		event.setAPKCurrentVersion(strCurrentVersion);

		// The five query parameters are appended to the configured URL in this order and
		// percent-encoded by Uri.Builder; the area id may be empty.
		String strUrl = Uri.parse(m_strVerCtrlUrl).buildUpon()
				.appendQueryParameter("gameid", m_strGameId)
				.appendQueryParameter("channelid", m_strChannelId)
				.appendQueryParameter("areaid", strAreaId)
				.appendQueryParameter("packagename", strPackageName)
				.appendQueryParameter("version", strCurrentVersion)
				.build().toString();
		getLogger().debug("checkVersion url:[" + strUrl + "]");

		HttpURLConnection conn = null;
		try {
			int nCode;
			try {
				URL url = new URL(strUrl);
				// The host is recorded before connecting so the failure reports below carry it.
				event.setServerIP(url.getHost());
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(nTimeout);
				conn.setReadTimeout(nTimeout);
				// getResponseCode opens the connection and sends the request, so connect and read
				// timeouts surface here as IOException.
				nCode = conn.getResponseCode();
			} catch (IOException e) {
				// Covers a malformed URL, an unknown host and timeouts alike, all reported as
				// event 12/99/2/2.
				m_strUpgradeInfo = "version server unreachable: " + e.getMessage();
				event.sendReport("12", "99", "2", "2", m_strUpgradeInfo);
				return UPGRADE_STATE_CONNECT_ERROR;
			}
			// Any code but 200, such as 206 or 304, counts as an HTTP error, with the code
			// recorded for the report.
			if (HttpURLConnection.HTTP_OK != nCode) {
				m_strUpgradeInfo = "version server answered http " + nCode;
				event.setStrHttpResCode(Integer.toString(nCode));
				event.sendReport("12", "99", "2", "3");
				return UPGRADE_STATE_HTTP_ERROR;
			}
			try {
				m_strUpgradeInfo = readText(conn.getInputStream());
				JSONObject jsonVersion = new JSONObject(m_strUpgradeInfo);
				m_strTargetVersion = jsonVersion.getString("version");
				event.setAPKTargetVersion(m_strTargetVersion);
				// Plain string comparison, not compareVersion: any other version string, older or
				// newer, means an update.
				if (m_strTargetVersion.equals(strCurrentVersion)) {
					getLogger().debug("checkVersion: no update");
					return UPGRADE_STATE_NO_UPDATE;
				}
				// Read only when an update is needed; a missing size, md5 or url makes the answer
				// unreadable, and url comes last so m_strDownloadUrl stays null in that case.
				m_lPackageSize = jsonVersion.getLong("size");
				m_strMD5 = jsonVersion.getString("md5");
				m_strDownloadUrl = jsonVersion.getString("url");
			} catch (IOException | JSONException e) {
				m_strUpgradeInfo = "version server answer unreadable: " + e.getMessage();
				event.sendReport("12", "99", "2", "4", m_strUpgradeInfo);
				return UPGRADE_STATE_DATA_ERROR;
			}
		} finally {
			// Runs on every return above, so the connection is closed after failures as well.
			if (conn != null) {
				conn.disconnect();
			}
		}
		getLogger().debug("checkVersion: update to [" + m_strTargetVersion + "]");
		return UPGRADE_STATE_NEED_UPDATE;
	}

	private static void download(final UpgradeCallback callback) {
		// The directory is joined to the file name without a separator, so it has to end with one;
		// package com.example.game at version 2.1 is stored as com.example.game_2.1.apk inside it.
		String strDir = CommonUtility.getStoreageDir(m_context);
		if (0 == strDir.length()) {
			callback.onError("no storage for the download");
			return;
		}
		new File(strDir).mkdirs();
		final String strApkPath = strDir + m_context.getPackageName() + "_" + m_strTargetVersion + ".apk";

		// 0 无 1 片段 2 成功: a partial file is resumed, a complete one is only checked
		long lDone = 0L;
		// A partial or complete file is kept and its length counted as done; for a complete file
		// lDone equals the package size, so no request is made and only the MD5 is checked.
		if (0 != CommonUtility.checkFileExits(strApkPath, m_lPackageSize)) {
			lDone = CommonUtility.getFileLen(strApkPath);
		}
		// Bytes already on disk before this run, so the download report counts only what this run
		// fetched.
		long lStart = lDone;
		// Only the missing bytes need room: a 100 MB package with 40 MB on disk needs
		// getSDCardInfo to report at least 60 MB.
		if (CommonUtility.getSDCardInfo() < m_lPackageSize - lDone) {
			callback.onError("not enough storage space for the download");
			return;
		}

		EventSubmit event = EventSubmit.getInstance();
		callback.onDownloadStart();
		event.sendReport("12", "2", "0", "4");

		// Kept when the stream ends early without an exception, or when the stop flag ends the
		// loop.
		String strError = "download incomplete";
		if (lDone < m_lPackageSize) {
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(m_strDownloadUrl).openConnection();
				if (lDone > 0) {
					conn.setRequestProperty("Range", "bytes=" + lDone + "-");
				}
				int nCode = conn.getResponseCode();
				// 206 keeps appending to the partial file; any code other than 200 or 206 becomes
				// an IOException and the partial file is left as it was.
				if (HttpURLConnection.HTTP_OK == nCode) {
					// the server sends the whole file: start over
					lDone = 0L;
					lStart = 0L;
				} else if (HttpURLConnection.HTTP_PARTIAL != nCode) {
					throw new IOException("http " + nCode);
				}
				in = conn.getInputStream();
				// Appends only when resuming; with lDone at 0 the file is created or truncated.
				out = new FileOutputStream(strApkPath, lDone > 0);
				byte[] buffer = new byte[8192];
				int nRead;
				// The stop flag is checked before each read of up to 8192 bytes, end of stream
				// also ends the loop, and progress is reported after every block.
				while (!m_bStop && (nRead = in.read(buffer)) > 0) {
					out.write(buffer, 0, nRead);
					lDone += nRead;
					callback.onDownloadChange(lDone, m_lPackageSize);
				}
			} catch (IOException e) {
				strError = e.toString();
			} finally {
				closeQuietly(in);
				closeQuietly(out);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// Counts this run only: going from 40 MB to 100 MB reports 60 MB.
		event.setDownloadBytes(lDone - lStart);

		// A short file is kept for the next start to resume; a raised stop flag is reported as a
		// cancel, anything else as a failed download.
		if (lDone < m_lPackageSize) {
			if (m_bStop) {
				getLogger().debug("download stopped at " + lDone);
				event.sendReport("12", "2", "0", "7", "cancel");
				callback.onDownloadCancel();
			} else {
				getLogger().error("download fail:[" + strError + "]");
				event.sendReport("12", "2", "0", "7", strError);
				callback.onDownloadFinish(false, strError);
			}
			return;
		}
		event.sendReport("12", "2", "0", "6");
		// Reported as finished before the MD5 check, so success here does not yet mean the file is
		// usable.
		callback.onDownloadFinish(true, strApkPath);

		callback.onMD5CheckStart();
		String strFileMD5 = null;
		try {
			strFileMD5 = CommonUtility.fileMD5(strApkPath);
		} catch (IOException e) {
			getLogger().error("download md5 fail:[" + e.getMessage() + "]");
		}
		// If hashing failed, strFileMD5 is null and the check fails; letter case in the hex digits
		// is ignored.
		boolean bPass = m_strMD5.equalsIgnoreCase(strFileMD5);
		callback.onMD5CheckFinish(bPass, strApkPath);
		if (!bPass) {
			// a bad file is dropped so the next start downloads it again
			new File(strApkPath).delete();
			callback.onResetDownload(strApkPath);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Installed on the main thread, with the context stored by the last check.
				CommonUtility.install(m_context, strApkPath);
			}
		});
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int nRead;
			// Reads until the end of the stream and decodes the whole body as UTF-8; the stream is
			// closed even when reading fails.
			while ((nRead = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, nRead);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void closeQuietly(java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// A failed close is only logged at debug level, so it does not change the result
				// of the check or download.
				getLogger().debug("close fail:[" + e.getMessage() + "]");
			}
		}
	}

	static String getResString(Context context, String strName) {
		// The string must exist under that name in the app's own package.
		return context.getString(context.getResources().getIdentifier(strName, "string", context.getPackageName()));
	}

	private static Logger getLogger() {
		if (null == myLog) {
			// Created on first use.
			myLog = Logger.getLogger(UpgradeUtility.class);
		}
		return myLog;
	}
}
