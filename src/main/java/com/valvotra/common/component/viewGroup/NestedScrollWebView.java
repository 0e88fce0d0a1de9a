/*
 * Lets a WebView take part in nested vertical scrolling, so an enclosing parent can react to drags
 * and flings. Every NestedScrollingChild call is forwarded to one NestedScrollingChildHelper.
 * onTouchEvent turns raw-Y moves into pre-scroll and scroll dispatches around the WebView's own
 * handling, and on release it may start a fling. The fling runs through an OverScroller that
 * computeScroll advances frame by frame, reporting each step to the parent as a non-touch nested
 * scroll until the scroller finishes. lastMotionY, lastFlingY, the velocity tracker and the two
 * int[2] buffers carry state between these steps, so a gesture relies on DOWN coming before MOVE
 * and UP or CANCEL.
 */
package com.valvotra.common.component.viewGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    private NestedScrollingChildHelper nestedScrollingHelper;
    /**
     * Reused buffers filled during dispatchNestedPreScroll: index 1 of scrollConsumed holds the
     * vertical pixels the parent took, and scrollOffset receives the view's shift in the window.
     */
    private final int[]          scrollConsumed = new int[2];
    private final int[]          scrollOffset   = new int[2];
    /**
     * Raw screen Y of the previous touch event; screen coordinates keep the delta correct even if
     * the parent moves this view during the nested scroll.
     */
    private int                  lastMotionY;
    private VelocityTracker      velocityTracker;
    /**
     * Fling speed bounds in pixels per second, scaled for the display; a release at or below the
     * minimum starts no fling, and faster ones are capped at the maximum.
     */
    private int                  minimumFlingVelocity;
    private int                  maximumFlingVelocity;
    private OverScroller         scroller;
    /**
     * Scroller Y reached at the previous computeScroll frame, so each frame reports only the step
     * since then.
     */
    private int                  lastFlingY;

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        // Enabled here so that the helper looks for a nested scrolling parent when
        // startNestedScroll is called.
        setNestedScrollingEnabled(true);

        scroller = new OverScroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Created lazily and dropped after each UP or CANCEL, so every gesture starts with fresh
     * velocity samples.
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The NestedScrollingChild methods below only delegate to the helper, which keeps track of the
     * current parent.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Typed variants report the fling as TYPE_NON_TOUCH, which the helper tracks separately from
     * the touch-driven scroll.
     */
    public boolean startNestedScrollWithType(int axes, int type) {
        return nestedScrollingHelper.startNestedScroll(axes, type);
    }

    public void stopNestedScrollWithType(int type) {
        nestedScrollingHelper.stopNestedScroll(type);
    }

    public boolean dispatchNestedScrollWithType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow,type);
    }

    public boolean hasNestedScrollingParent(int type) {
        return nestedScrollingHelper.hasNestedScrollingParent(type);
    }

    /**
     * Works on a copy of the event so its location can be shifted by what the parent consumed
     * without changing the caller's event; each path recycles the copy before returning.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initVelocityTracker();
        MotionEvent ev = MotionEvent.obtain(event);
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second (units of 1000 ms), clamped to the maximum fling
                // speed.
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();

                // The sign is flipped because a finger moving down gives a positive velocity but
                // should move the scroll position toward the top; with a minimum of 150, a
                // velocity of -2000 leads to fling(2000).
                if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                    fling(-initialVelocity);
                }
                stopNestedScroll();
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_DOWN:
                // Tells the parent that a vertical drag may follow, and stops any running fling so
                // the touch takes over.
                lastMotionY = (int) event.getRawY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                velocityTracker.addMovement(ev);
                // computeScrollOffset runs first so the scroller's finished state matches the
                // current time before it is checked.
                scroller.computeScrollOffset();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int y = (int) event.getRawY();
                // dy is positive when the finger moves up; the parent may take part of it first,
                // and the copied event is shifted by that amount so the WebView sees only the
                // rest.
                int dy = lastMotionY - y;
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    ev.offsetLocation(0, scrollConsumed[1]);
                    dy -= scrollConsumed[1];
                }
                lastMotionY = y;

                // Part of the move that scrolls past the top is passed on to the parent
                int unconsumedY = dy;

                // While the page is already scrolled (oldY != 0), the WebView keeps the move
                // except any part that would pass the top. With oldY 30 and dy -50, newScrollY is
                // -20, so 20 px go to the parent and the event is shifted by -20. At oldY 0 the
                // whole dy is reported as unconsumed.
                final int oldY = getScrollY();
                final int newScrollY = oldY + dy;
                if (oldY != 0) {
                    if (newScrollY < 0) {
                        unconsumedY = newScrollY;
                        ev.offsetLocation(0, newScrollY);
                    } else {
                        unconsumedY = 0;
                    }
                }

                velocityTracker.addMovement(ev);
                boolean ret = super.onTouchEvent(ev);

                // Reports the split to the parent: dy - unconsumedY is the part kept by the
                // WebView. This case returns here, so the super call at the end does not run a
                // second time for MOVE.
                dispatchNestedScroll(0, dy - unconsumedY, 0, unconsumedY, scrollOffset);
                ev.recycle();
                return ret;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                recycleVelocityTracker();
                break;
        }
        // DOWN, UP, CANCEL and any other action reach the WebView here once, after the bookkeeping
        // above.
        boolean handled = super.onTouchEvent(ev);
        ev.recycle();
        return handled;
    }

    /**
     * Starts a non-touch nested scroll and a scroller fling from the current scroll position with
     * unbounded vertical limits; the scroller only produces positions, and computeScroll turns
     * them into steps for the parent.
     */
    public void fling(int velocityY) {
        startNestedScrollWithType(ViewCompat.SCROLL_AXIS_VERTICAL,ViewCompat.TYPE_NON_TOUCH);
        scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0,
                Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        // Baseline for the first frame, so its dy is measured from where the fling began.
        lastFlingY = getScrollY();
        // Requests the next animation frame, which leads to computeScroll.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            final int y = scroller.getCurrY();
            int dy = y - lastFlingY;
            if (dy != 0) {
                final int oldY = getScrollY();

                int consumedY = 0;
                int unconsumedY = dy;
                // Mirrors the touch split: with oldY 40 and dy -100, newScrollY is -60, so
                // consumedY is -40 (the distance to the top) and -60 goes to the parent; at oldY 0
                // the whole step is unconsumed.
                if (oldY != 0) {
                    consumedY = dy;
                    unconsumedY = 0;

                    final int newScrollY = oldY + dy;
                    if (newScrollY < 0) {
                        unconsumedY = newScrollY;
                        consumedY = -oldY;
                    }
                }

                // No offset array is passed, since no touch event has to be adjusted during a
                // fling.
                dispatchNestedScrollWithType(0, consumedY, 0, unconsumedY, null, ViewCompat.TYPE_NON_TOUCH);
            }

            lastFlingY = y;
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            if (hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)) {
                stopNestedScrollWithType(ViewCompat.TYPE_NON_TOUCH);
            }
            lastFlingY = 0;
        }
    }
}
