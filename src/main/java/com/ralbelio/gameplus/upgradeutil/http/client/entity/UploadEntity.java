/*
 * Lets an upload entity accept a handler that receives its progress.
 */
package com.ralbelio.gameplus.upgradeutil.http.client.entity;

import com.ralbelio.gameplus.upgradeutil.http.callback.RequestCallBackHandler;

public interface UploadEntity {
    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
