package com.melvilia.gamesdk.pro.net;

import com.melvilia.gamesdk.pro.api.SdkApiClient;

/**
 * Reports the SDK's events to the platform server.
 */
public class EventLogger {

    public static void log(String event, String value) {
        new SdkApiClient().logEvent(event, value);
    }

    public static void onExit() {
        // Exit is reported as the event "exit" with an empty value.
        log("exit", "");
    }
}
