/*
 * Drives the check-and-update flow on the main thread with AlertDialogs. The static entry posts to
 * the main looper, checks the network and starts an asynchronous version check whose results reach
 * this object's hooks through m_callback, an AutoUpgradeCallback that posts them to the main
 * thread. A needed update goes through onNeedUpate and confirmMobileDownload to startDownload,
 * which opens the progress dialog before calling UpgradeUtility.startUpdate; progress, completion
 * and errors then update or close that dialog.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Update with the built-in dialogs: checks for a new version, asks before updating, warns before
 * a download over mobile data larger than nMobileDownloadMaxValue bytes, shows the progress; the
 * install follows the download as in startUpdate.
 */
public class ApkUpdateByVerCtrlWithUIInterface extends GApkUpdateCustomCallback {

	private final Context m_context;
	private final int m_nMobileDownloadMaxValue;
	private AlertDialog m_progressDialog = null;
	private ProgressBar m_progressBar = null;
	private TextView m_progressText = null;
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	/**
	 * Overrides the one event AutoUpgradeCallback leaves empty: the download runs on a worker
	 * thread, so each block's counts are posted here to redraw the progress on the main thread.
	 */
	private final AutoUpgradeCallback m_callback = new AutoUpgradeCallback(this) {
		@Override
		public void onDownloadChange(final long currentSize, final long totalSize) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					showProgress(currentSize, totalSize);
				}
			});
		}
	};

	private ApkUpdateByVerCtrlWithUIInterface(Context context, int nMobileDownloadMaxValue) {
		m_context = context;
		m_nMobileDownloadMaxValue = nMobileDownloadMaxValue;
	}

	/**
	 * May be called from any thread; the flow runs on the main thread.
	 */
	public static void GApkUpdateByVerCtrlWithUI(final Context context, final String areaID,
			final int nMobileDownloadMaxValue) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// With no network the dialog from checkNetworkStatus is shown and the flow ends
				// here.
				if (0 == UpgradeUtility.checkNetworkStatus(context, true)) {
					return;
				}
				ApkUpdateByVerCtrlWithUIInterface ui = new ApkUpdateByVerCtrlWithUIInterface(context,
						nMobileDownloadMaxValue);
				// A fresh instance per call; the check waits up to 3000 ms to connect and again to
				// read.
				UpgradeUtility.InitUpgradeAsync(context, 3000, areaID, ui.m_callback);
			}
		});
	}

	@Override
	public void onNeedUpate(String strDownloadUrl, final int nSize) {
		new AlertDialog.Builder(m_context)
				.setTitle(getString("gapk_update_title"))
				.setMessage(m_context.getString(getId("gapk_update_need", "string"),
						UpgradeUtility.m_strTargetVersion, Formatter.formatFileSize(m_context, nSize)))
				.setCancelable(false)
				.setNegativeButton(getString("gapk_update_later"), null)
				.setPositiveButton(getString("gapk_update_ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button goes on; the negative button just closes the
						// dialog and ends the flow.
						confirmMobileDownload(nSize);
					}
				})
				.show();
	}

	@Override
	public void onNotNeedUpate() {
		getLogger().debug("no update");
	}

	@Override
	public void onDownloadComplete() {
		dismissProgress();
	}

	@Override
	public void onUpdateError(int nErrorCode, String utf8Msg) {
		dismissProgress();
		new AlertDialog.Builder(m_context)
				.setTitle(getString("gapk_update_title"))
				.setMessage(m_context.getString(getId("gapk_update_failed", "string"), utf8Msg))
				.setPositiveButton(getString("gapk_update_ok"), null)
				.show();
	}

	// 2, 3: mobile data
	private void confirmMobileDownload(int nSize) {
		int nNetwork = UpgradeUtility.checkNetworkStatus(m_context, false);
		// Codes 2 and 3 are mobile connections, and the warning needs a size strictly above the
		// limit: 30000000 bytes against a limit of 20000000 on mobile asks first, while on wifi
		// (1) or at exactly the limit the download starts at once.
		if ((2 == nNetwork || 3 == nNetwork) && nSize > m_nMobileDownloadMaxValue) {
			new AlertDialog.Builder(m_context)
					.setTitle(getString("gapk_update_title"))
					.setMessage(m_context.getString(getId("gapk_update_mobile", "string"),
							Formatter.formatFileSize(m_context, nSize)))
					.setCancelable(false)
					.setNegativeButton(getString("gapk_update_later"), null)
					.setPositiveButton(getString("gapk_update_ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startDownload();
						}
					})
					.show();
		} else {
			startDownload();
		}
	}

	private void startDownload() {
		View view = LayoutInflater.from(m_context).inflate(getId("gapk_update_progress", "layout"), null);
		m_progressBar = (ProgressBar) view.findViewById(getId("gapk_update_progress_bar", "id"));
		m_progressText = (TextView) view.findViewById(getId("gapk_update_progress_text", "id"));
		// Not cancelable, so it stays until onDownloadComplete or onUpdateError dismisses it.
		m_progressDialog = new AlertDialog.Builder(m_context)
				.setTitle(getString("gapk_update_downloading"))
				.setView(view)
				.setCancelable(false)
				.show();
		// startUpdate uses the URL, size and MD5 stored by the check that led to this dialog.
		UpgradeUtility.startUpdate(m_callback);
	}

	private void showProgress(long currentSize, long totalSize) {
		// Percent from the byte counts: 5242880 of 20971520 gives 524288000 / 20971520 = 25.
		int nPercent = (int) (currentSize * 100 / totalSize);
		m_progressBar.setProgress(nPercent);
		m_progressText.setText(Formatter.formatFileSize(m_context, currentSize) + " / "
				+ Formatter.formatFileSize(m_context, totalSize));
	}

	private void dismissProgress() {
		// An error can arrive before any download, for example from the version check, when no
		// dialog exists; clearing the field makes a second call do nothing.
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
	}

	private String getString(String strName) {
		return UpgradeUtility.getResString(m_context, strName);
	}

	private int getId(String strName, String strType) {
		// Looks resources up by name in the app's own package; getIdentifier gives 0 for a name
		// that is not there.
		return m_context.getResources().getIdentifier(strName, strType, m_context.getPackageName());
	}
}
