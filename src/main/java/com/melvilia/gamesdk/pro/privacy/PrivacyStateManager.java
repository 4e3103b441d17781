package com.melvilia.gamesdk.pro.privacy;

import android.app.Activity;

/**
 * Privacy checks run before the flow continues after login.
 */
public class PrivacyStateManager {

    public interface PrivacyStateListener {
        /**
         * @param flag true when a privacy step holds the flow after login
         */
        void onResult(boolean flag);
    }

    private static final PrivacyStateManager instance = new PrivacyStateManager();

    public static PrivacyStateManager getInstance() {
        return instance;
    }

    /**
     * Does nothing with the activity.
     */
    public void attach(Activity activity) {
    }

    public void check(Activity activity, PrivacyStateListener listener) {
        // Answers at once with false, so the flow after login is never held here.
        listener.onResult(false);
    }
}
