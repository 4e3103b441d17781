package com.melvilia.gamesdk.pro.http;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Code and texts of a request that failed before the server answered.
 */
public class ErrorParser {

    public static final String CODE_REQUEST_FAILED = "-1";

    /**
     * Every failure gets the same code, and the throwable is not inspected.
     */
    public static String getCode(Throwable ex) {
        return CODE_REQUEST_FAILED;
    }

    public static String getMessage(Throwable ex) {
        // This falls back to toString when there is no message, so the text is never null.
        return ex.getMessage() == null ? ex.toString() : ex.getMessage();
    }

    /**
     * The text to show the player.
     */
    public static String getErrorMessage(Throwable ex) {
        // An IOException gets a fixed network text, and any other failure shows its own message.
        return ex instanceof IOException ? "网络异常，请检查网络后重试" : getMessage(ex);
    }

    /**
     * The failure as a server answer, for the paths that handle answers only.
     */
    public static String toResponse(Throwable ex) {
        try {
            return new JSONObject().put("code", getCode(ex)).put("message", getErrorMessage(ex)).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
