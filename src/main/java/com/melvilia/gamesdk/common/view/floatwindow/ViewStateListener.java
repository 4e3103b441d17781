package com.melvilia.gamesdk.common.view.floatwindow;

/**
 * What a FloatWindow reports; positions are the view's left and top in pixels.
 */
public interface ViewStateListener {

    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();

    /**
     * Same coordinates as onPositionUpdate: the view's left and top, in pixels.
     */
    void onMove(int x, int y);

    void onMoveUp();
}
