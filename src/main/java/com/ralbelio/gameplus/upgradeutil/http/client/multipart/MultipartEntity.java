package com.ralbelio.gameplus.upgradeutil.http.client.multipart;

/**
 * Multipart request body; its parts report upload progress through CallBackInfo.
 */
public class MultipartEntity {

    /**
     * Progress information shared by the parts of one body.
     */
    public static class CallBackInfo {
    }
}
