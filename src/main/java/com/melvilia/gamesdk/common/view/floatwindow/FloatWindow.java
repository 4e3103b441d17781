/*
 * Keeps one draggable view in an activity's decor view, tracked in the static current field that
 * build sets and destroy clears. The Builder collects the view, size, start position, move type
 * and slide animation. build replaces any earlier window, and the window places itself on its
 * first show. A touch either counts as a tap and goes to performClick, or, past the touch slop, as
 * a drag that moves the view within the screen. With MOVE_SLIDE, a finished drag animates the view
 * to the nearer edge. A ViewStateListener, if set, hears shows, hides, moves, position updates,
 * the slide animation and dismissal.
 */
package com.melvilia.gamesdk.common.view.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view floating over the activity that the player can drag; there is one at a time. Built with
 * with(context)…build(), then shown on an activity.
 */
public class FloatWindow {

    /**
     * Screen-type arguments for Builder.setX and setY: they pick the screen size that the ratio
     * scales.
     */
    public static final int SCREEN_WIDTH = 0;
    public static final int SCREEN_HEIGHT = 1;
    public static final int MOVE_SLIDE = 3;

    /**
     * The only live window. Touches on any other window are ignored.
     */
    private static FloatWindow current;

    private final Builder builder;
    private ViewStateListener listener;
    /**
     * Current left and top in pixels, kept within the screen by place().
     */
    private int x;
    private int y;
    /**
     * Pointer and view position at ACTION_DOWN; each drag move is measured from these.
     */
    private float downX;
    private float downY;
    private int downLeft;
    private int downTop;
    /**
     * Becomes true once the pointer passes the touch slop. It decides whether lifting the finger
     * is a tap or the end of a drag.
     */
    private boolean dragging;

    private FloatWindow(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatWindow get() {
        return current;
    }

    /**
     * Removes the current window for good.
     */
    public static void destroy() {
        // current is cleared before the view is removed, so touches arriving meanwhile are ignored
        // and a later get() returns null.
        FloatWindow window = current;
        current = null;
        if (window != null) {
            ViewGroup parent = (ViewGroup) window.builder.view.getParent();
            if (parent != null) {
                parent.removeView(window.builder.view);
            }
            if (window.listener != null) {
                window.listener.onDismiss();
            }
        }
    }

    public FloatWindow setViewStateListener(ViewStateListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(Activity activity) {
        View view = builder.view;
        // The view is attached and given its touch listener only on the first show; later shows
        // just make it visible again.
        if (view.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(builder.width, builder.height));
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onTouchEvent(v, event);
                }
            });
            // The builder's start position is clamped to the screen here, for the first time.
            place(x, y);
        }
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * The view stays attached, so a later show() only changes visibility.
     */
    public void hide() {
        builder.view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onHide();
        }
    }

    private boolean onTouchEvent(View v, MotionEvent event) {
        // A replaced or destroyed window stops taking touches, so they fall through to the view
        // itself.
        if (current != this) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = x;
                downTop = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // With a slop of 8 px, a move of 5 px across and 3 px down stays a tap. Once a
                // drag starts, even small moves follow.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (!dragging && Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    break;
                }
                dragging = true;
                // The position is the down position plus the whole offset, not a step per event,
                // so int rounding does not build up.
                moveTo(downLeft + (int) dx, downTop + (int) dy);
                if (listener != null) {
                    listener.onMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap runs performClick only on ACTION_UP; a cancelled touch without a drag does
                // nothing.
                if (!dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    break;
                }
                if (listener != null) {
                    listener.onMoveUp();
                }
                // Slides only if this window was not replaced during the drag.
                if (current == this && builder.moveType == MOVE_SLIDE) {
                    slideToSide();
                }
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Settles the view on the nearer side of the screen.
     */
    private void slideToSide() {
        int screenWidth = Util.getScreenWidth(builder.context);
        // The view's centre decides the side. On a 1080 px screen with a 100 px view, x = 400
        // gives a centre of 450 < 540, so it goes to 0; x = 600 gives 650, so it goes to 980.
        int target = x + builder.width / 2 < screenWidth / 2 ? 0 : screenWidth - builder.width;
        ValueAnimator animator = ValueAnimator.ofInt(x, target).setDuration(builder.duration);
        if (builder.interpolator != null) {
            animator.setInterpolator(builder.interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only x animates; y stays where the drag left it.
                moveTo((Integer) animation.getAnimatedValue(), y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onMoveAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onMoveAnimEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Puts the view at a place kept inside the screen.
     */
    private void place(int left, int top) {
        // On a 1080 px screen with a 100 px view, left 1200 becomes 980 and left −20 becomes 0. A
        // view wider than the screen gets 0.
        x = Math.max(0, Math.min(left, Util.getScreenWidth(builder.context) - builder.width));
        y = Math.max(0, Math.min(top, Util.getScreenHeight(builder.context) - builder.height));
        builder.view.setX(x);
        builder.view.setY(y);
    }

    /**
     * Moves the view and reports where it is.
     */
    private void moveTo(int left, int top) {
        // Unlike a bare place(), this also tells the listener the new position.
        place(left, top);
        if (listener != null) {
            listener.onPositionUpdate(x, y);
        }
    }

    /**
     * Collects the window's settings; the view must be set before the built window is shown or
     * destroyed.
     */
    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int startX;
        private int startY;
        private int moveType;
        private long duration;
        private TimeInterpolator interpolator;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * The start left as a share of the screen's width (SCREEN_WIDTH) or height (SCREEN_HEIGHT).
         */
        public Builder setX(int screenType, float ratio) {
            // The ratio scales the screen size at the moment of this call: SCREEN_WIDTH with 0.5
            // on a 1080 px screen gives 540.
            startX = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            startY = (int) (screenSize(screenType) * ratio);
            return this;
        }

        private int screenSize(int screenType) {
            return screenType == SCREEN_WIDTH ? Util.getScreenWidth(context) : Util.getScreenHeight(context);
        }

        /**
         * MOVE_SLIDE settles the view on the nearer side after a drag.
         */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            // Only MOVE_SLIDE makes the window slide after a drag.
            this.moveType = moveType;
            return this;
        }

        /**
         * Duration and optional interpolator of the slide to the side; with no interpolator,
         * ValueAnimator's default is used.
         */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * The view lives in the activity's window, so it is never shown on the desktop.
         */
        public Builder setDesktopShow(boolean desktopShow) {
            return this;
        }

        /**
         * Replaces the window built before, if any.
         */
        public FloatWindow build() {
            // Removes any earlier window first, whose listener hears onDismiss, then makes the new
            // one current.
            destroy();
            FloatWindow window = new FloatWindow(this);
            window.x = startX;
            window.y = startY;
            current = window;
            return window;
        }
    }
}
