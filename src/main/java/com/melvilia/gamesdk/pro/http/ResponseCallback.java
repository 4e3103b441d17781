package com.melvilia.gamesdk.pro.http;

/**
 * The answer of a request, always delivered on the main thread.
 */
public interface ResponseCallback<T> {

    /**
     * This is called for any answer the server gave, including failed ones. Callers check the code
     * themselves.
     */
    void onSuccess(T response);

    /**
     * @param isNetworkError true when the server could not be reached or read
     */
    void onError(Throwable ex, boolean isNetworkError);
}
