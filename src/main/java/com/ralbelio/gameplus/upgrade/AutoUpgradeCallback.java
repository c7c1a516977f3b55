/*
 * Adapts the worker-thread events of UpgradeUtility to a GApkUpdateCustomCallback: the check
 * result, cancel, failed download, failed MD5 and other errors are posted to the main looper,
 * while download start, MD5 start and reset are only logged.
 */
package com.ralbelio.gameplus.upgrade;

import android.os.Handler;
import android.os.Looper;

/**
 * Turns the upgrade events into the four hooks of a GApkUpdateCustomCallback, called on the main
 * thread. Check failures pass their state (below 0) as the error code, the download's own failures
 * the codes below.
 */
public class AutoUpgradeCallback implements UpgradeCallback {

	public static final int ERROR_DOWNLOAD = 1;
	public static final int ERROR_MD5 = 2;
	public static final int ERROR_CANCEL = 3;
	public static final int ERROR_OTHER = 4;

	private final GApkUpdateCustomCallback m_customCallback;
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	public AutoUpgradeCallback(GApkUpdateCustomCallback customCallback) {
		m_customCallback = customCallback;
	}

	@Override
	public void onUpgradeInfoResult(final int state, final String info) {
		m_customCallback.getLogger().debug("onUpgradeInfoResult:[" + state + "]");
		// URL and size are read on the calling thread before posting, so the hook gets the values
		// of this check even if the static fields change before the main thread runs it.
		final String strDownloadUrl = UpgradeUtility.m_strDownloadUrl;
		final int nSize = (int) UpgradeUtility.m_lPackageSize;
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				if (UpgradeUtility.UPGRADE_STATE_NEED_UPDATE == state) {
					m_customCallback.onNeedUpate(strDownloadUrl, nSize);
				} else if (UpgradeUtility.UPGRADE_STATE_NO_UPDATE == state) {
					m_customCallback.onNotNeedUpate();
				} else {
					// The negative states of the check, -1 to -3, land here with the error text as
					// the message.
					m_customCallback.onUpdateError(state, info);
				}
			}
		});
	}

	@Override
	public void onDownloadStart() {
		m_customCallback.getLogger().debug("onDownloadStart");
	}

	@Override
	public void onDownloadChange(long currentSize, long totalSize) {
	}

	@Override
	public void onDownloadCancel() {
		postError(ERROR_CANCEL, "cancel");
	}

	@Override
	public void onDownloadFinish(boolean bSuccess, String uri) {
		// A successful download is not passed on, since completion waits for the MD5 result.
		if (!bSuccess) {
			postError(ERROR_DOWNLOAD, uri);
		}
	}

	@Override
	public void onMD5CheckStart() {
		m_customCallback.getLogger().debug("onMD5CheckStart");
	}

	@Override
	public void onMD5CheckFinish(boolean bPass, String uri) {
		if (!bPass) {
			postError(ERROR_MD5, uri);
			return;
		}
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				// Reached only when the MD5 matched; UpgradeUtility then posts the install itself.
				m_customCallback.onDownloadComplete();
			}
		});
	}

	@Override
	public void onResetDownload(String uri) {
		m_customCallback.getLogger().debug("onResetDownload:[" + uri + "]");
	}

	@Override
	public void onError(String info) {
		// Raised for faults outside the download loop, such as startUpdate with no update found or
		// no storage directory.
		postError(ERROR_OTHER, info);
	}

	private void postError(final int nErrorCode, final String strMsg) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				m_customCallback.onUpdateError(nErrorCode, strMsg);
			}
		});
	}
}
