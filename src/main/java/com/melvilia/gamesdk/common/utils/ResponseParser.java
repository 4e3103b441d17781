package com.melvilia.gamesdk.common.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the server's answers, {"code":…, "message":…, "data":{…}}; code 200 is success.
 */
public class ResponseParser {

    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            // Unreadable or null text reads as an empty object, so the code is "" and isSuccess is
            // false.
            return new JSONObject();
        }
    }

    public static boolean isSuccess(String response) {
        // optString turns a number code into text, so 200 and "200" both count.
        return "200".equals(getCode(response));
    }

    public static String getCode(String response) {
        // Each getter parses the text again.
        return parse(response).optString("code");
    }

    public static String getMessage(String response) {
        return parse(response).optString("message");
    }

    /**
     * The message to show for a failure; an answer without one gives a plain failure text.
     */
    public static String getErrorMessage(String response) {
        String message = getMessage(response);
        // A missing or empty message gives the plain failure text.
        return TextUtils.isEmpty(message) ? "请求失败，请稍后再试" : message;
    }

    /**
     * The data object; an answer without one gives an empty object.
     */
    public static JSONObject getData(String response) {
        JSONObject data = parse(response).optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
