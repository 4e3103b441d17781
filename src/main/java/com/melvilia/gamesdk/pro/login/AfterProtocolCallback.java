package com.melvilia.gamesdk.pro.login;

/**
 * Told once the player has answered the user protocol page.
 */
public interface AfterProtocolCallback {

    /**
     * agreed is false when the player declined the protocol.
     */
    void onProtocolResult(boolean agreed);
}
