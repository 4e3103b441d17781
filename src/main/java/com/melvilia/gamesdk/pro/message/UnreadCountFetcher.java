/*
 * Requests the unread count and passes it to the callback only when the answer reports success.
 */
package com.melvilia.gamesdk.pro.message;

import com.melvilia.gamesdk.common.utils.ResponseParser;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.http.ResponseCallback;

/**
 * Asks the platform server how many of the player's messages are unread.
 */
public class UnreadCountFetcher {

    public interface Callback {
        void onResult(int count);
    }

    public void fetch(final Callback callback) {
        new SdkApiClient().getUnreadCount(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (ResponseParser.isSuccess(response)) {
                    // optInt gives 0 when count is missing, so a success without a count reports
                    // zero.
                    callback.onResult(ResponseParser.getData(response).optInt("count"));
                }
            }

            // Errors are dropped and the callback is never called, so a caller must not wait on it
            // for an answer.
            @Override
            public void onError(Throwable ex, boolean isNetworkError) {
            }
        });
    }
}
