/*
 * Parses a passport answer once, in the constructor, and exposes its parts.
 */
package com.welbetec.gaeagame.lib.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A passport answer: {"code": int, "msg": "...", "data": {...}}.
 */
public class GaeaResponse {

    private int code;
    private String messageCN;
    private JSONObject responseJsonObject;
    private String responseString;

    public GaeaResponse(String response) throws JSONException {
        // Stored before parsing, so toString returns exactly the text that was received.
        responseString = response;
        JSONObject json = new JSONObject(response);
        // getInt throws if code is missing or not a number, and then no object is built.
        code = json.getInt("code");
        // A missing msg reads as "".
        messageCN = json.optString("msg");
        // Null when data is missing or is not a JSON object.
        responseJsonObject = json.optJSONObject("data");
    }

    public int getCode() {
        return code;
    }

    public String getMessageCN() {
        return messageCN;
    }

    public JSONObject getResponseJsonObject() {
        return responseJsonObject;
    }

    public String getResponseString() {
        return responseString;
    }

    @Override
    public String toString() {
        return responseString;
    }
}
