package com.tellalin.bmap.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.SeekBar;

import com.tellalin.bmap.rx.util.MathUtils;
import com.tellalin.bmap.rx.util.VelocityEstimator;
import com.tellalin.bmap.ui.R;

/**
 * A horizontally scrolled view that maps its scroll position to a progress value between a
 * minimum and a maximum, including fling and overscroll behavior.
 */
public class HorizontalProgressScroller extends FrameLayout {


    private float scale = 1.0f;
    private FlingTouchHandler touchHandler;
    private int minValue;
    private int maxValue;

    int progress;
    boolean tracking;
    OnClickListener clickListener;
    OnLongClickListener longClickListener;
    private ProgressListener progressListener;
    private VelocityEstimator smoother;
    private long lastUpdateTime;
    private boolean useView;

    public HorizontalProgressScroller(Context context) {
        super(context);
        initAttributes(null, 0, 0);
    }

    public HorizontalProgressScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
    }

    public HorizontalProgressScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public HorizontalProgressScroller(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = getContext();
        final TypedArray array = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.Wheel, defStyleAttr, defStyleRes);
        final int minValue = array.getInt(R.styleable.Wheel_minValue, 0);
        final int maxValue = array.getInt(R.styleable.Wheel_maxValue, 100);
        // The attribute is a speed, so the stored scale is its inverse; the default is 1.0 because
        // scale starts at 1.0. A speed of 2 gives a scale of 0.5, so a 400 px wide view has a 200
        // px scroll range.
        final float s = array.getFloat(R.styleable.Wheel_scrollSpeed, 1.0f / this.scale);
        this.scale = 1.0f / s;
        final int overScrollDistance = array.getDimensionPixelSize(R.styleable.Wheel_overScrollDistance, 0);
        final int maxFlingSpeed = array.getDimensionPixelSize(R.styleable.Wheel_maxFlingSpeed, 0);
        array.recycle();

        // Opening the limits to the full int range first means setMin and setMax only clamp
        // against each other. With defaults, setMin(0) is checked against Integer.MAX_VALUE and
        // then setMax(100) against 0.
        this.minValue = Integer.MIN_VALUE;
        this.maxValue = Integer.MAX_VALUE;
        setMin(minValue);
        setMax(maxValue);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The fling speed cap is scaled like the scroll range, so it is measured in scroll pixels.
        // A 0 attribute is raised inside the handler to twice the system minimum fling velocity.
        touchHandler = new FlingTouchHandler(context,
                overScrollDistance,
                Math.round(maxFlingSpeed * this.scale));
        // The overrides below store listeners in fields and never call super, so these calls leave
        // the View's own click state unchanged.
        setOnClickListener(null);
        setOnLongClickListener(null);
        setClipToPadding(false);
        // A 0x0 placeholder child keeps getChildCount() above zero. fling() and the ACTION_CANCEL
        // spring-back only run when there is a child.
        addView(new View(context),
                new ViewGroup.LayoutParams(0, 0));
        setAccessibilityDelegate(new AccessibilityDelegate());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are reset to null once inflation finishes, so any assigned before this point
        // are dropped.
        setOnClickListener(null);
        setOnLongClickListener(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width, and with it the scroll range, may have changed, so the scroll position is
        // rebuilt from the stored progress.
        updateScrollOffset();
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Connect a progress listener to monitor progress changes.
     */
    public void setProgressListener(ProgressListener listener) {
        if (progressListener != listener) {
            progressListener = listener;
        }
    }

    /**
     * The minimum allowing progress.  Values below this will be clamped.
     *
     * @param minValue The minimum value.  Values less than this value
     *                 will be clamped to this value.
     */
    public void setMin(int minValue) {
        // Keeps min never above max. The current progress is not re-clamped here.
        if (minValue > maxValue) minValue = maxValue;
        if (this.minValue != minValue) {
            this.minValue = minValue;
        }
    }

    /**
     * The maximum allowed progress.  Values above this will be clamped.
     *
     * @param maxValue The maximum value.  Values above this value will
     *                 be clamped to this value.
     */
    public void setMax(int maxValue) {
        // Keeps max never below min. The current progress is not re-clamped here.
        if (maxValue < minValue) maxValue = minValue;
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
        }
    }

    /**
     * @return Returns the current progress.
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Sets the current progress and updates the scroll position
     * without triggering a callback.
     *
     * @param progress The new progress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateScrollOffset();
    }

    /**
     * p is the rounded progress and position is the unrounded value. The listener fires only when
     * the clamped progress actually changes. The smoother receives the position as an offset from
     * min, and only while smoothing is active.
     */
    void setProgressFromPosition(int p, float position) {
        final int min = this.minValue;
        final int max = this.maxValue;
        final int progress = MathUtils.clamp(p, min, max);
        if (this.progress != progress) {
            this.progress = progress;
            notifyProgressChanged(progress);
        }
        position = MathUtils.clamp(position, min, max);
        if (smoother != null) updateSmoothing(position - min);
    }

    /**
     * Maps progress to scroll pixels in reverse: max progress is scroll 0 and min progress is the
     * full scroll range. With width 400, scale 1, min 0, max 100 and progress 25, the position is
     * 400 / 100 * 75 = 300.
     */
    void updateScrollOffset() {
        final float scrollRange = getScrollRange();
        // Before layout the width is 0, so the previous scroll position is kept.
        if (scrollRange == 0) return;

        final int minValue = this.minValue;
        final int maxValue = this.maxValue;
        final int progress = this.progress;
        final int range = maxValue - minValue;

        final float scrollAmount = scrollRange / range * (maxValue - progress);
        final int scrollPosition = Math.round(scrollAmount);
        touchHandler.setScrollPosition(scrollPosition);
    }

    private void notifyProgressChanged(int progress) {
        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }
    }

    float getScaledScrollRange() {
        return getWidth() * this.scale;
    }

    int getScrollRange() {
        return Math.round(getScaledScrollRange());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHandler.onInterceptTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A new gesture clears tracking, so startTracking fires again once this gesture settles.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.tracking = false;
        }
        return touchHandler.onTouch(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The scroll position is kept in the touch handler's currentX rather than applied by the
        // View here.
        touchHandler.onOverScrolled(scrollX, clampedX);
    }

    @Override
    public void computeScroll() {
        // Called while drawing, and advances any running fling or spring-back one frame.
        touchHandler.continueFling();
    }

    /**
     * This is the inverse of updateScrollOffset. scrollX 300 of 400 gives fraction 0.75 and
     * position 100 - 100 * 0.75 = 25.
     */
    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        final float fraction = scrollX / (float) getScrollRange();
        final float range = this.maxValue - this.minValue;
        float position = this.maxValue - range * fraction;
        // Smoothing must be started before setProgressFromPosition, which only samples while an
        // estimator exists.
        startSmoothing();
        setProgressFromPosition(Math.round(position), position);
    }

    /**
     * Trigger the tracking start (debounce)
     */
    void startTracking() {
        if (this.tracking) return;
        tracking = true;
        notifyProgressChanged(getProgress()); // debounce touch start notification
        if (progressListener != null) {
            progressListener.onTrackingStarted();
        }
        stopSmoothing();
    }

    /**
     * An existing estimator is kept, so samples accumulate across consecutive scroll changes until
     * tracking starts.
     */
    void startSmoothing() {
        if (smoother != null) return;
        smoother = new VelocityEstimator(4);
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    private void stopSmoothing() {
        if (smoother == null) return;
        smoother = null;
        lastUpdateTime = 0;
    }

    private void updateSmoothing(float offset) {
        final long time = SystemClock.uptimeMillis();
        // Takes at most one sample per uptimeMillis tick, so no two samples share a timestamp.
        if (time == lastUpdateTime) return;
        lastUpdateTime = time;
        smoother.addSample(offset);
    }


    public void setUseView(boolean use) {
        this.useView = use;
    }

    /**
     * Adds scroll backward/forward accessibility actions while the view
     * is enabled and has accessibility focus, depending on whether the
     * progress can still move in that direction.
     *
     * @param info
     */
    @TargetApi(21)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (!isUseViewEnabled()) {
            return;
        }

        if (isAccessibilityFocused()) {
            int progress = getProgress();
            if (progress > minValue) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            }
            if (progress < maxValue) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {

        if (isUseViewEnabled()) {
            boolean changed = false;
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                // Accessibility steps move progress by 5 units, clamped to the limits. Forward
                // from 98 with max 100 gives 100.
                int progress = MathUtils.clamp(getProgress() - 5, minValue, maxValue);
                setProgressFromPosition(progress, progress);
                changed = true;
            } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                int progress = MathUtils.clamp(getProgress() + 5, minValue, maxValue);
                setProgressFromPosition(progress, progress);
                changed = true;
            }

            if (changed) {
                updateScrollOffset();
                updateAccessibilityDescription(true);
                return true;
            }
        }

        // The result of super is returned when no scroll action was handled above.
        return super.performAccessibilityAction(action, arguments);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported as a SeekBar so accessibility services present it as an adjustable control.
        return SeekBar.class.getName();
    }


    /**
     * Update the accessibility description for this view.
     */
    public void updateAccessibilityDescription(boolean forceAnnouncement) {

        // While disabled, only the disabled text is set and nothing is announced.
        if (!isUseViewEnabled()) {
            setContentDescription(getContext().getString(R.string.ear_balance_disabled));
            return;
        }

        String balanceDesc = getBalanceDescription(progress);



        String description = balanceDesc;
        // Below API 24 the description is wrapped in a separate resource string
        if (Build.VERSION.SDK_INT < 24) {
            description = getContext().getString(R.string.ear_balance_below_nougat, balanceDesc);
        }

        setContentDescription(description);
        if (forceAnnouncement) {
            // The announcement uses the unwrapped text, even below API 24.
            announceForAccessibility(balanceDesc);
        }
        // Set this view to not allow focus
        setFocusable(false);
    }

    private String getBalanceDescription(int progress) {

        // The middle is min plus half the range width, using integer division. With min 0 and max
        // 100 it is 50, and progress 30 gives the negative label with distance 20.
        int midRange = minValue + (maxValue-minValue)/2;
        int adjustedValue = Math.abs(progress - midRange);

        // Default description, used when the progress is exactly at the middle
        String description = getContext().getString(R.string.ear_balance_nougat_and_above, adjustedValue);

        // Below or above the middle: direction label followed by the distance from the middle
        if (progress < midRange) {
            description = getContext().getString(R.string.ear_balance_desc_neg) + ", " + String.valueOf(adjustedValue);
        } else if (progress > midRange) {
            description = getContext().getString(R.string.ear_balance_desc_pos) + ", " + String.valueOf(adjustedValue);
        }

        // At the minimum or maximum, wrap the description in the "maximum" string
        if (progress == minValue || progress == maxValue) {
            description = getContext().getString(R.string.ear_balance_maximum_string, description);
        }

        return description;
    }

    private boolean isUseViewEnabled() {
        return useView;
    }

    public interface ProgressListener {
        /**
         * Notification that the progress has changed.
         *
         * @param progress The current progress.
         */
        boolean onProgressChanged(int progress);

        /**
         * Notification that the user has started to track the progress.
         */
        void onTrackingStarted();
    }

    /**
     * This class makes it possible for this view to be controlled
     * by dragging a finger horizontally.
     */
    private final class FlingTouchHandler {
        /**
         * Scroller for freewheeling (flinging).
         */
        private final OverScroller scroller;
        /**
         * Tracker for the finger.
         */
        private VelocityTracker velocityTracker;
        /**
         * Used to reject small flings.
         */
        private final int minFlingVelocity;
        /**
         * Cap fling velocity since the user is out of control.
         */
        private final int maxFlingVelocity;
        /**
         * Used as the overscroll limit while dragging. overScrollRange holds the same value and is
         * used during flings.
         */
        private final int overScrollDistance;
        private final int overScrollRange;
        /**
         * Position drift (from some given scroll position)
         * to ignore before we forgive a touch as a scroll.
         */
        private int touchSlop;
        /**
         * Previous finger x position.
         */
        private int lastTouchX;
        /**
         * Finger being tracked.
         */
        private int activePointerId;
        /**
         * Is the finger dragging?
         */
        private boolean dragging;
        /**
         * Current scroll position.
         */
        private int currentX;

        /**
         * Configure the handler.
         *
         * @param context            Used to get the touch slop and fling velocity constants.
         * @param overScrollDistance Amount of pixels to allow free-form
         *                           scrolling (unbound) before returning to the stop.
         */
        FlingTouchHandler(Context context, int overScrollDistance, int maxFlingVelocity) {
            scroller = new OverScroller(context);

            final ViewConfiguration config = ViewConfiguration.get(context);
            this.touchSlop = config.getScaledTouchSlop();
            this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
            // Keeps the cap between twice the system minimum and the system maximum. If the system
            // minimum is 50 px/s, a 0 argument yields 100 px/s.
            this.maxFlingVelocity = MathUtils.clamp(maxFlingVelocity,
                    minFlingVelocity * 2,
                    config.getScaledMaximumFlingVelocity());


            this.overScrollDistance = overScrollDistance;
            this.overScrollRange = overScrollDistance;
        }

        void setScrollPosition(final int position) {
            if (this.currentX != position) {
                this.currentX = position;
            }
        }

        boolean onInterceptTouch(MotionEvent ev) {
            int action = ev.getAction();
            // Once a drag is under way, further moves are intercepted without rechecking slop.
            if (action == MotionEvent.ACTION_MOVE && dragging) {
                return true;
            }

            // Nothing to scroll: don't intercept.
            if (HorizontalProgressScroller.this.getScrollX() == 0 && !HorizontalProgressScroller.this.canScrollHorizontally(1)) {
                return false;
            }

            final int actionMask = action & MotionEvent.ACTION_MASK;

            switch (actionMask) {
                case MotionEvent.ACTION_MOVE:
                    final int activeId = this.activePointerId;
                    if (activeId == -1) {
                        break;
                    }
                    final int pointerIndex = ev.findPointerIndex(activeId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    final int x = (int) ev.getX(pointerIndex);
                    final int xDiff = Math.abs(x - lastTouchX);
                    // A drag starts only past the touch slop. Parents are then told not to
                    // intercept, so an enclosing scroller cannot take over the gesture.
                    if (xDiff > touchSlop) {
                        dragging = true;
                        lastTouchX = x;
                        obtainVelocityTracker();
                        this.velocityTracker.addMovement(ev);
                        ViewParent parent = HorizontalProgressScroller.this.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN: {
                    final int downX = (int) ev.getX();
                    lastTouchX = downX;
                    this.activePointerId = ev.getPointerId(0);
                    resetVelocityTracker();
                    velocityTracker.addMovement(ev);
                    // A touch that lands on a running fling is intercepted at once so it can catch
                    // the fling.
                    dragging = !scroller.isFinished();
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    activePointerId = -1;
                    recycleVelocityTracker();

                    // Returns the position into [0, scroll range] if it was left overscrolled. The
                    // invalidate lets computeScroll drive the spring-back.
                    if (scroller.springBack(currentX, 0, 0, getScrollRange(), 0, 0)) {
                        postInvalidateOnAnimation();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    break;
            }

            /**
             * The only time we want to intercept motion events is if we are in the
             * drag mode.
             */
            return dragging;
        }

        private void resetVelocityTracker() {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                this.velocityTracker.clear();
            }
        }

        private void obtainVelocityTracker() {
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
         * Processing a touch event (dragging).
         *
         * @param ev Touch interaction.
         * @return {@code true} to indicate the event was consumed.
         */
        boolean onTouch(MotionEvent ev) {
            // While disabled, events are still consumed but have no effect.
            if (!isUseViewEnabled()) {
                return true;
            }
            int action;
            int x;
            int deltaMotionX;
            obtainVelocityTracker();
            // A copy of the event is fed to the velocity tracker after the switch and recycled at
            // the end.
            MotionEvent vtev = MotionEvent.obtain(ev);

            action = ev.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dragging = !scroller.isFinished();
                    if (dragging) {
                        final ViewParent parent = HorizontalProgressScroller.this.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    // If being flinged and user touches, abort animation
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    // Remember where the motion event started
                    lastTouchX = (int) ev.getX();
                    activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // x holds the pointer index first, then that pointer's coordinate.
                    x = ev.findPointerIndex(activePointerId);
                    if (x == -1) break;
                    x = (int) ev.getX(x);
                    deltaMotionX = lastTouchX - x;

                    if (!dragging
                            && Math.abs(deltaMotionX) > touchSlop) {

                        final ViewParent parent = HorizontalProgressScroller.this.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        // The slop is removed from the first delta so content doesn't jump by it.
                        // A slop of 8 and a delta of 20 scroll by 12.
                        dragging = true;
                        if (deltaMotionX > 0) {
                            deltaMotionX -= touchSlop;
                        } else {
                            deltaMotionX += touchSlop;
                        }
                    }
                    if (dragging) {
                        lastTouchX = x;

                        // overScrollBy returns true when clamped at a bound. Velocity collected
                        // while pushing against the edge is then discarded.
                        if (HorizontalProgressScroller.this.overScrollBy(deltaMotionX, 0,
                                this.currentX, 0,
                                getScrollRange(), 0,
                                this.overScrollDistance, 0,
                                true)) {
                            this.velocityTracker.clear();
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // 1000 gives pixels per second, capped at maxFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);

                        if (Math.abs(initialVelocity) > minFlingVelocity) {
                            // Negated because the finger moving right lowers scrollX, matching
                            // deltaMotionX = lastTouchX - x.
                            flingIfInRange(-initialVelocity);
                        } else if (scroller.springBack(this.currentX, 0, 0, getScrollRange(), 0, 0)) {
                            postInvalidateOnAnimation();
                        }

                        activePointerId = -1;
                        // If a fling was started, tracking begins later from continueFling when it
                        // finishes.
                        endDrag();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && getChildCount() > 0) {
                        if (scroller.springBack(currentX, 0, 0, getScrollRange(), 0, 0)) {
                            postInvalidateOnAnimation();
                        }
                        activePointerId = -1;
                        endDrag();
                    }
                    break;
                // The newest finger becomes the tracked pointer.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int index = ev.getActionIndex();
                    lastTouchX = (int) ev.getX(index);
                    activePointerId = ev.getPointerId(index);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    // Re-reads the anchor from whichever pointer is active after onPointerUp.
                    lastTouchX = (int) ev.getX(ev.findPointerIndex(activePointerId));
                    break;
            }

            if (velocityTracker != null) {
                velocityTracker.addMovement(vtev);
            }
            vtev.recycle();
            return true;
        }

        /**
         * Starts a fling motion across the view.
         * Assumes the sign has already been calculated for the direction.
         *
         * @param velocity Pixels per second for the flinging motion.
         */
        private void fling(int velocity) {
            if (getChildCount() > 0) {
                final int upperBound = getScrollRange();
                // A fling may overshoot either bound by up to half the view width.
                final int maxSlop = HorizontalProgressScroller.this.getWidth() / 2;
                scroller.fling(currentX, 0, velocity, 0, 0, upperBound, 0, 0, maxSlop, 0);
                postInvalidateOnAnimation();
            }
        }

        /**
         * Fling with the given velocity, or with none when already at a bound
         * and moving further past it.
         *
         * @param velocity The velocity to potentially fling.
         */
        private void flingIfInRange(final int velocity) {
            // A fling from 0 further downward, or from the scroll range further upward, becomes
            // velocity 0. currentX 0 with velocity -300 gives 0. A zero velocity is still passed
            // to fling rather than skipping it.
            final boolean mightOverScroll = currentX > 0 || velocity > 0;
            final boolean shouldFling = currentX < getScrollRange() || velocity < 0;
            final boolean isRealFling = shouldFling && mightOverScroll;

            fling(isRealFling ? velocity : 0);
        }

        /**
         * Conclude the drag and, if no fling is running, start tracking.
         */
        private void endDrag() {
            dragging = false;
            recycleVelocityTracker();
            if (scroller.isFinished()) {
                startTracking();
            }
        }

        private void onPointerUp(MotionEvent ev) {
            final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int pointerId = ev.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
                // This was our active pointer going up. Choose a new
                // active pointer and adjust accordingly.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                lastTouchX = (int) ev.getX(newPointerIndex);
                this.activePointerId = ev.getPointerId(newPointerIndex);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
            }
        }

        void continueFling() {
            // computeScrollOffset returns false once the scroller has finished. Tracking then
            // starts, unless a finger is dragging.
            if (scroller.computeScrollOffset()) {
                final int oldX = currentX;
                final int newX = scroller.getCurrX();
                if (oldX != newX) {
                    final int maxRange = getScrollRange();
                    // Passing false as the touch flag marks this as fling movement. The result
                    // arrives in onOverScrolled, which updates currentX.
                    HorizontalProgressScroller.this.overScrollBy(newX - oldX, 0, oldX, 0, maxRange, 0, overScrollRange, 0, false);
                    onScrollChanged(currentX, 0, oldX, 0);
                }

                // If the scroll bars did not invalidate, another frame is requested so the fling
                // keeps advancing.
                if (!awakenScrollBars()) {
                    postInvalidateOnAnimation();
                }
            } else if (!dragging) {
                startTracking();
            }
        }

        void onOverScrolled(final int newX, final boolean clampedX) {
            if (!scroller.isFinished()) {
                int oldX = currentX;
                this.currentX = newX;
                invalidate();
                onScrollChanged(currentX, 0, oldX, 0);
                // Hitting a bound mid-fling turns the fling into a spring-back.
                if (clampedX) {
                    scroller.springBack(currentX, 0, 0, getScrollRange(), 0, 0);
                }
            } else {
                // Without a running animation, listeners are notified only when the position
                // actually moves.
                applyScrollPosition(newX);
            }
            HorizontalProgressScroller.this.awakenScrollBars();
        }

        private void applyScrollPosition(int newX) {
            if (this.currentX != newX) {
                int oldX = currentX;
                this.currentX = newX;
                onScrollChanged(currentX, 0, oldX, 0);
            }
        }
    }
}
