/*
 * Listener for the stages of an upgrade: the check result, the download with its size-based
 * progress, the MD5 check that follows it, resets and errors.
 */
package com.ralbelio.gameplus.upgrade;

public interface UpgradeCallback {
	public void onUpgradeInfoResult(int state, String info);

	public void onDownloadStart();

	public void onDownloadChange(long currentSize, long totalSize);

	public void onDownloadCancel();

	public void onDownloadFinish(boolean bSuccess, String uri);

	public void onMD5CheckStart();

	public void onMD5CheckFinish(boolean bPass, String uri);

	public void onResetDownload(String uri);

	public void onError(String info);
}
