package com.welbetec.gaeagame.base.gaeagameaccount.notice;

import android.content.Context;

import com.welbetec.gaeagame.base.android.model.BannerItem;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banners of the login notice, built from the passport's answers.
 */
public class GaeaGameGaeaLoginNotice {
    private static final String TAG = GaeaGameGaeaLoginNotice.class.getSimpleName();

    /**
     * Each init call replaces this list with a new one and never edits the current list.
     */
    public static List<BannerItem> bannerItemList = new ArrayList<BannerItem>();

    /**
     * Banners of the app-config answer: a JSON array of {"image": url, "link": url}.
     */
    public static void initOperationBanner(Context context, String bannerStr) throws JSONException {
        // A malformed string throws here, before bannerItemList is touched, so the old banners
        // stay.
        JSONArray array = new JSONArray(bannerStr);
        List<BannerItem> list = new ArrayList<BannerItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // A missing image or link becomes an empty string rather than failing, so that item
            // still counts.
            list.add(new BannerItem(item.optString("image"), item.optString("link")));
        }
        bannerItemList = list;
        GaeaLog.i(TAG, "operation banners : " + list.size());
    }

    /**
     * Banners of the app-init answer: notice_images and notice_image_links, keyed alike.
     */
    public static void initOwnBanner(Context context, JSONObject imageJson, JSONObject linkJson) {
        List<BannerItem> list = new ArrayList<BannerItem>();
        // Banners follow imageJson's key order. A link key with no matching image key is dropped.
        Iterator<String> keys = imageJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Without linkJson, every banner gets an empty link.
            list.add(new BannerItem(imageJson.optString(key), linkJson == null ? "" : linkJson.optString(key)));
        }
        bannerItemList = list;
        GaeaLog.i(TAG, "own banners : " + list.size());
    }
}
