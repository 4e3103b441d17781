package com.melvilia.gamesdk.openapi;

/**
 * One method covers both outcomes; isClickExit tells them apart.
 */
public interface OnExitCallback {

    /**
     * @param isClickExit true when the player confirmed the exit
     */
    void onExitCallback(boolean isClickExit);
}
