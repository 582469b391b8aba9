/*
 * A FrameLayout that turns vertical drags, flings, taps and accessibility scroll actions into an
 * integer value between a minimum and a maximum, drawing crests along a sine curve so the range
 * looks like a turning wheel. Touch input goes through ScrollController, whose pixel offset is
 * turned back into a value in onScrollChanged and stored by applyValue; setProgress runs the
 * opposite mapping through updateScrollPosition. Optional child views, named by attributes, sit
 * above and below the wheel, show the value or mark zero, and are moved by translation whenever
 * the value or the bounds change. DataAnimator changes min, max and progress frame by frame, and
 * custom touch handling is off while it runs. Listeners hear each integer change, plus one settled
 * notification from finishScroll.
 */
package com.tellalin.bmap.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.TextView;

import com.tellalin.bmap.rx.util.MathUtils;
import com.tellalin.bmap.rx.util.VelocityEstimator;
import com.tellalin.bmap.ui.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A wheel view. This is like a seekbar using a rotary motion as a gesture.
 */
public class Wheel extends FrameLayout {
    /**
     * Layout params for the wheel's children; both flags are read from XML and default to false.
     * rightOfWheel makes positionAlignedView place the child just right of the scroll bounds, and
     * alignValueView adds the child to the views moved vertically with the value view.
     */
    public static class WheelLayoutParams extends FrameLayout.LayoutParams {
        public boolean rightOfWheel;
        public boolean alignValueView;

        public WheelLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray ta = c.obtainStyledAttributes(attrs, AppResources.WheelStyleable.Wheel_Layout);
            rightOfWheel = ta.getBoolean(AppResources.WheelStyleable.Wheel_Layout_layout_rightOfWheel, false);
            alignValueView = ta.getBoolean(AppResources.WheelStyleable
                    .Wheel_Layout_layout_alignValueView, false);
            ta.recycle();
        }

        public WheelLayoutParams(int width, int height) {
            super(width, height);
        }

        public WheelLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public WheelLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public WheelLayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Passes taps and long presses to the wheel. It returns false from onDown, onScroll and
     * onFling, so dragging stays with ScrollController. onTouchEvent only feeds it events that
     * land inside the scroll bounds while no interception or animation is in effect.
     */
    private final class GestureHandler implements GestureDetector.OnGestureListener {
        GestureHandler() {
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longClickListener != null) {
                longClickListener.onLongClick(Wheel.this);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The step runs before the click listener and does not depend on it. The return value
            // only reports whether a click listener consumed the tap, and that lets onTouchEvent
            // skip ScrollController.handleTouch for the event.
            handleTap(e);

            if (clickListener != null) {
                clickListener.onClick(Wheel.this);
                return true;
            }
            return false;
        }

        private void handleTap(MotionEvent e) {
            // splitY is the vertical centre last computed for the value view, so a tap at or above
            // it steps up by clickIncrement and a tap below it steps down, both animated. Without
            // a value view splitY stays 0, and nearly every tap steps down.
            step((splitY >= e.getY()), true);
        }
    }

    /**
     * A controller to handle scrolling and overscroll behaviour.
     */
    private final class ScrollController {
        /**
         * True while the current gesture is treated as a scroll. It is set once movement passes
         * touchSlop or when a touch lands on a scroller that is still running, and it is cleared
         * on up, on cancel and in stopDragging.
         */
        private boolean dragging;
        /**
         * Y of the active pointer at the last consumed move, in view coordinates; each move
         * scrolls by the difference from this value.
         */
        private int lastTouchY;

        /**
         * Id of the pointer being followed, or -1 when none is tracked; onPointerUp hands tracking
         * to another pointer when this one lifts.
         */
        private int activePointerId;
        private final OverScroller scroller;

        private VelocityTracker velocityTracker;
        /**
         * Scroll position in pixels, kept here rather than in the View's own scrollY. Offset 0
         * maps to the lowest effective value and getScrollRange() to the highest, and over-scroll
         * may carry it past both ends.
         */
        private int scrollOffset;

        private int touchSlop;
        private final int minFlingVelocity;
        private final int maxFlingVelocity;

        private final int dragOverScroll;
        private final int flingOverScroll;

        ScrollController(Context context, int overScroll, int maxFlingVelocity) {
            scroller = new OverScroller(context);

            // speed and distances from Android's scroller
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            // The requested maximum is held between twice the system minimum fling velocity and
            // the system maximum, so a zero attribute still yields a ceiling above the fling
            // threshold.
            this.maxFlingVelocity = MathUtils.clamp(maxFlingVelocity,
                    minFlingVelocity * 2, configuration.getScaledMaximumFlingVelocity());

            // Drags and flings share one over-scroll distance in pixels; overScrollBy clamps the
            // offset to at most that far beyond either end.
            dragOverScroll = overScroll;
            flingOverScroll = overScroll;
        }

        /**
         * Sets the offset only, without calling onScrollChanged, so updateScrollPosition can match
         * it to the progress without feeding back into applyValue.
         */
        void setScrollOffset(int value) {
            if (value != scrollOffset) {
                scrollOffset = value;
            }
        }

        /**
         * See {@link ViewGroup#onInterceptTouchEvent(MotionEvent)}.
         * @param ev the motion event being dispatched to the group.
         * @return true if the touch should be intercepted for the wheel.
         */
        boolean interceptTouch(MotionEvent ev) {
            final int action = ev.getAction();
            if ((action == MotionEvent.ACTION_MOVE) && dragging) {
                // Already dragging: keep the move events.
                return true;
            }

            // With an empty scroll range (no laid-out height) and the view's own scrollY at 0
            // there is nothing to drag, so events pass to the children untouched.
            if (getScrollY() == 0 && !canScrollVertically(+1)) {
                return false;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    // A down outside the scroll bounds drops all tracking state, so the MOVE
                    // branch ignores the rest of this gesture.
                    if (!containsPoint(x, y)) {
                        dragging = false;
                        activePointerId = -1;
                        recycleVelocityTracker();
                        break;
                    }

                    lastTouchY = y;
                    activePointerId = ev.getPointerId(0);

                    resetVelocityTracker();
                    velocityTracker.addMovement(ev);

                    // A down on a scroller that is still flinging or springing back is intercepted
                    // at once, so the user can catch it; otherwise interception waits for the slop
                    // test on moves.
                    dragging = !scroller.isFinished();
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    final int activePointerId = this.activePointerId;
                    if (activePointerId == -1) {
                        // Not currently tracking a pointer as the user has removed its finger
                        // from the screen.
                        break;
                    }

                    final int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        // The active pointer is not part of this event.
                        break;
                    }
                    int y = (int) ev.getY(pointerIndex);
                    // Once the finger travels more than touchSlop vertically, the gesture becomes
                    // a drag, the events are taken from the children and the parent is told not to
                    // intercept. lastTouchY is updated here so handleTouch measures later moves
                    // from this point.
                    if (Math.abs(y - lastTouchY) > touchSlop) {
                        dragging = true;
                        lastTouchY = y;

                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);

                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    this.activePointerId = -1;
                    recycleVelocityTracker();
                    // springBack returns true only when the offset lies outside 0..range. In that
                    // case a redraw triggers computeScroll, and continueScroll animates the offset
                    // back inside.
                    if (scroller.springBack(0, scrollOffset, 0, 0, 0, getScrollRange())) {
                        postInvalidateOnAnimation();
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    break;
            }

            // Returning true makes the framework send a cancel to the child and route the later
            // events of the gesture to onTouchEvent.
            return dragging;
        }

        /**
         * Reuses an existing tracker and clears its old samples, so the velocity of a new gesture
         * is not mixed with the previous one.
         */
        private void resetVelocityTracker() {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
        }

        private void ensureVelocityTracker() {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
        }

        /**
         * VelocityTracker instances come from a pool; recycle returns this one, and the null
         * forces a fresh obtain next time.
         */
        private void recycleVelocityTracker() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        /**
         * See {@link View#onTouchEvent(MotionEvent)}.
         * @param ev the motion event being dispatched to the group.
         * @return true if the event is handled.
         */
        boolean handleTouch(MotionEvent ev) {
            // An earlier up, or interceptTouch, may have recycled the tracker, so it is recreated
            // before this event is recorded.
            ensureVelocityTracker();

            // The event is recorded from this copy at the end of the method, after the switch may
            // have cleared or recycled the tracker; the copy is then recycled.
            final MotionEvent vtev = MotionEvent.obtain(ev);

            final int actionMasked = ev.getActionMasked();

            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    // A touch on a scroller that is still moving becomes a drag straight away, and
                    // the animation stops where it is, so the value freezes under the finger.
                    dragging = !scroller.isFinished();
                    if (dragging) {
                        // Keep the parent (e.g. ScrollView) from snatching control away
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }

                    // Remember where the motion event started
                    lastTouchY = (int) ev.getY();
                    activePointerId = ev.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    final int activePointerIndex = ev.findPointerIndex(activePointerId);
                    if (activePointerIndex == -1) {
                        break;
                    }

                    final int y = (int) ev.getY(activePointerIndex);
                    int deltaY = lastTouchY - y;
                    // On the first move past touchSlop the slop is taken off the delta, so the
                    // wheel starts from where the threshold was crossed instead of jumping.
                    // Example: touchSlop 8 and a 20 px upward move give deltaY 20, reduced to 12.
                    if (!dragging && Math.abs(deltaY) > touchSlop) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        dragging = true;
                        if (deltaY > 0) {
                            deltaY -= touchSlop;
                        } else {
                            deltaY += touchSlop;
                        }
                    }

                    if (dragging) {
                        // Scroll to follow the motion event
                        lastTouchY = y;

                        final int range = getScrollRange();
                        // overScrollBy adds deltaY to scrollOffset, clamps the sum to
                        // dragOverScroll past 0 or range, and hands the result to onOverScrolled.
                        // That stores the offset and converts it to a value through
                        // onScrollChanged. A true result means the clamp was hit.
                        if (overScrollBy(0, deltaY, 0, scrollOffset, 0, range, 0, dragOverScroll,
                                true)) {
                            // Break our velocity if we hit a scroll barrier.
                            velocityTracker.clear();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        final VelocityTracker velocityTracker = this.velocityTracker;
                        // Velocity is measured in pixels per second and capped at
                        // maxFlingVelocity. Its sign is flipped for flingOrSpring because an
                        // upward finger motion has a negative y velocity but increases
                        // scrollOffset.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);

                        // A slow release does not fling; springBack only moves the offset if it
                        // was left in the over-scroll zone.
                        if (Math.abs(initialVelocity) > minFlingVelocity) {
                            flingOrSpring(-initialVelocity);
                        } else if (scroller.springBack(0, scrollOffset, 0, 0, 0, getScrollRange())) {
                            postInvalidateOnAnimation();
                        }

                        activePointerId = -1;
                        // stopDragging recycles the tracker, so the addMovement at the end of this
                        // call is skipped.
                        stopDragging();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // With no child views this does nothing.
                    if (dragging && getChildCount() > 0) {
                        if (scroller.springBack(0, scrollOffset, 0, 0, 0, getScrollRange())) {
                            postInvalidateOnAnimation();
                        }
                        activePointerId = -1;
                        stopDragging();
                    }
                    break;

                // A second finger takes over tracking, and lastTouchY resets to it so the next
                // move does not jump by the distance between the fingers.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    final int index = ev.getActionIndex();
                    lastTouchY = (int) ev.getY(index);
                    activePointerId = ev.getPointerId(index);
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    // After onPointerUp, lastTouchY is read again from whichever pointer is now
                    // active, looked up by its id in this event.
                    lastTouchY = (int) ev.getY(ev.findPointerIndex(activePointerId));
                    break;
            }

            if (velocityTracker != null) {
                velocityTracker.addMovement(vtev);
            }
            vtev.recycle();
            // Always true, so once the wheel gets a touch stream it keeps it until the gesture
            // ends.
            return true;
        }

        private void fling(int velocityY) {
            if (getChildCount() > 0) {
                int range = getScrollRange();

                // Half the scroll bounds height is allowed as fling overshoot. For bounds 300 px
                // tall, a fling may run 150 px past either end before springing back.
                int pageHeight = scrollBounds.height() / 2;

                scroller.fling(0, scrollOffset, 0, velocityY, 0, 0, 0, range, 0, pageHeight);

                postInvalidateOnAnimation();
            } else if (scroller.springBack(0, scrollOffset, 0, 0, 0, getScrollRange())) {
                postInvalidateOnAnimation();
            }
        }

        private void flingOrSpring(int velocityY) {
            // When the offset is already at or beyond an end and the release points further out,
            // the velocity is zeroed, so no outward fling is started from there.
            boolean flingDismiss = ((scrollOffset <= 0 && velocityY <= 0) ||
                    (scrollOffset >= getScrollRange() && velocityY >= 0));
            if (flingDismiss) {
                velocityY = 0;
            }

            fling(velocityY);
        }

        /**
         * If no fling or spring was started, the scroll is finished now; otherwise continueScroll
         * calls finishScroll once the scroller runs out.
         */
        private void stopDragging() {
            dragging = false;
            recycleVelocityTracker();
            if (scroller.isFinished()) {
                finishScroll(true);
            }
        }

        private void onPointerUp(MotionEvent ev) {
            final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                    MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int pointerId = ev.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
                // This was our active pointer going up. Choose a new
                // active pointer and adjust accordingly.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                // Index 1 is used when index 0 lifts, and index 0 otherwise, so the new active
                // pointer is one of the first two in the event.
                lastTouchY = (int) ev.getY(newPointerIndex);
                activePointerId = ev.getPointerId(newPointerIndex);
                // Samples from the lifted pointer would distort the fling velocity, so the tracker
                // starts over.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
            }
        }

        /**
         * See {@link View#computeScroll()}.
         */
        void continueScroll() {
            // computeScrollOffset moves the fling or spring to the current time and returns false
            // once it has finished.
            if (scroller.computeScrollOffset()) {
                final int oldY = scrollOffset;
                final int y = scroller.getCurrY();

                if (oldY != y) {
                    final int scrollRange = getScrollRange();

                    // The scroller's new position is applied as a delta through overScrollBy,
                    // clamped to flingOverScroll beyond the range, and onOverScrolled stores it.
                    // onScrollChanged is then called again with the stored offset, so the value
                    // may be applied twice in one frame with the same offset.
                    overScrollBy(0, y - oldY, 0, oldY, 0, scrollRange, 0, flingOverScroll, false);
                    onScrollChanged(0, scrollOffset, 0, oldY);
                }

                if (!awakenScrollBars()) {
                    // Schedule another frame to keep the scroll going.
                    postInvalidateOnAnimation();
                }
            } else {
                // The end of a fling or spring produces the settled notification, but not while a
                // finger still holds the wheel.
                if (!dragging) {
                    finishScroll(true);
                }
            }
        }

        /**
         * Receives offsets from onOverScrolled. While the scroller runs, it writes the offset and
         * converts it to a value even when the offset is unchanged, and it restarts a spring back
         * when the offset was clamped. With the scroller idle, only a real change is applied.
         */
        void setScrollOffsetSilently(int scrollOffset, boolean maybeScroll) {
            if (!scroller.isFinished()) {
                final int oldY = this.scrollOffset;
                this.scrollOffset = scrollOffset;
                invalidate();
                onScrollChanged(0, this.scrollOffset, 0, oldY);
                if (maybeScroll) {
                    scroller.springBack(0, this.scrollOffset, 0, 0, 0, getScrollRange());
                }
            } else {
                updateScrollOffset(scrollOffset);
            }

            awakenScrollBars();
        }

        private void updateScrollOffset(int scrollOffset) {
            if (this.scrollOffset != scrollOffset) {
                final int oldY = this.scrollOffset;
                this.scrollOffset = scrollOffset;
                onScrollChanged(0, this.scrollOffset, 0, oldY);
            }
        }
    }

    /**
     * A listener for value changes.
     */
    public interface ValueListener {
        /**
         * Called when the value changed.
         *
         * @param wheel the wheel.
         * @param oldValue the old value.
         * @param newValue the new value.
         * @param fromUser whether the change was from user input.
         * @return true if the change was processed. This prevents further notifications
         *          from occurring.
         */
        boolean onValueChanged(Wheel wheel, int oldValue, int newValue, boolean fromUser);
    }

    /**
     * The color to draw the crests.
     */
    private int crestTint;

    /**
     * The color to draw the zero value mark.
     */
    private int zeroTint;

    /**
     * The current progress position.
     *
     * This is always an integer.
     */
    int progress;

    /**
     * The current float value of the progress. This is typically the same as the
     * progress but can be a fractional value when scrolling.
     */
    private float position;

    /**
     * The splitting position between the top range half and the bottom range half.
     */
    float splitY;

    /**
     * The drawable for a crest marks.
     */
    private Drawable crestDrawable;
    /**
     * Area where crests are drawn and touches are accepted, in this view's coordinates; its height
     * sets the scroll range.
     */
    private final Rect scrollBounds = new Rect();
    /**
     * The view's last frame in parent coordinates, kept so adjustBounds can move scrollBounds by
     * how far each edge shifted.
     */
    private final Rect layoutBounds = new Rect();
    /**
     * Reused for each crest in dispatchDraw so drawing does not allocate.
     */
    private final Rect crestBounds = new Rect();

    /**
     * Child ids read from attributes, where 0 means the role is not used; bindChildViews resolves
     * them into the view fields below.
     */
    private int topViewId;
    private int bottomViewId;
    private int valueViewId;
    private int zeroMarkViewId;

    private View topView;
    private View bottomView;
    private View valueView;
    private View zeroMarkView;

    /**
     * True while a short scale animation on the top or bottom view is running, so trackSpeed does
     * not restart it on every frame.
     */
    private boolean leftScaling;
    private boolean rightScaling;

    private ScrollController scrollController;
    private android.support.v4.view.GestureDetectorCompat gestureDetector;
    private ValueListener valueListener;
    private ValueListener progressListener;

    /**
     * Result of the last onInterceptTouchEvent; when it is true, onTouchEvent skips the tap
     * detector.
     */
    private boolean intercepted;
    /**
     * Uptime in milliseconds of the last speed sample; samples taken in the same millisecond are
     * dropped.
     */
    private long lastFrameTime;
    private DataAnimator animator;
    /**
     * Non-null only between beginSpeedTracking and endSpeedTracking, and applyValue feeds it only
     * during that time.
     */
    private VelocityEstimator speedSmoother;
    /**
     * Children with alignValueView set; they move vertically together with the value view.
     */
    private final List<View> alignedViews = new ArrayList<>();

    private int clickIncrement;
    private int minValue;
    private int maxValue;
    /**
     * Extends the usable range below min when positive or above max when negative; see
     * getMinWithOffset and getMaxWithOffset.
     */
    private int minMaxOffset;
    /**
     * Multiplier on the scroll bounds height that gives the drag range in pixels; it also scales
     * the fling ceiling and the speed-driven scaling of the side views.
     */
    private float scrollSpeed = 1.0f;
    /**
     * settling limits the settled notification to one per gesture or animation; animating is true
     * while a DataAnimator runs and turns off the custom touch handling.
     */
    boolean settling;
    boolean animating;

    /**
     * Stored by the overridden setters instead of the View's own, and invoked only from
     * GestureHandler.
     */
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converts foreign params when a child is added with params that fail checkLayoutParams.
        return toWheelParams(p);
    }

    public Wheel(Context context) {
        super(context);
        readAttributes(null, 0, 0);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0, 0);
    }

    public Wheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public Wheel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every constructor ends here: the method reads styling and range attributes, then builds the
     * scroll controller and the gesture detector.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs,
                AppResources.WheelStyleable.Wheel, defStyleAttr, defStyleRes);

        crestDrawable = ta.getDrawable(AppResources.WheelStyleable.Wheel_crestDrawable);
        // Without a styled crest drawable, the built-in wheel_tick drawable is used; wrapping it
        // lets DrawableCompat.setTint recolour it for each crest in dispatchDraw.
        if (crestDrawable == null) {
            crestDrawable = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(),
                        AppResources.Drawables.wheel_tick, context.getTheme());
        }

        if (crestDrawable != null) {
            crestDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(crestDrawable);
            crestTint = ta.getColor(AppResources.WheelStyleable.Wheel_crestTint, 0XFF8E8E8E);
            zeroTint = ta.getColor(AppResources.WheelStyleable.Wheel_zeroTint, 0XFFD9A400);
        }

        int min = ta.getInt(AppResources.WheelStyleable.Wheel_minValue, -50);
        int max = ta.getInt(AppResources.WheelStyleable.Wheel_maxValue, 100);
        int minMaxOffset = ta.getInt(AppResources.WheelStyleable.Wheel_minMaxOffset, 0);
        int progress = ta.getInt(AppResources.WheelStyleable.Wheel_progress, 0);

        topViewId = ta.getResourceId(AppResources.WheelStyleable.Wheel_topView, 0);
        bottomViewId = ta.getResourceId(AppResources.WheelStyleable.Wheel_bottomView, 0);
        valueViewId = ta.getResourceId(AppResources.WheelStyleable.Wheel_valueView, 0);
        zeroMarkViewId = ta.getResourceId(AppResources.WheelStyleable.Wheel_zeroMarkView, 0);
        clickIncrement = ta.getInt(AppResources.WheelStyleable.Wheel_clickIncrement, 5);
        // The attribute is the inverse of scrollSpeed: a value of 2 gives scrollSpeed 0.5, which
        // halves the pixel range, so half the finger travel covers the whole value range. The
        // default, 1 / scrollSpeed, gives 1 because the field starts at 1.
        scrollSpeed = 1 / ta.getFloat(AppResources.WheelStyleable.Wheel_scrollSpeed, 1 / scrollSpeed);

        final int overScrollDistance = ta.getDimensionPixelSize(
                AppResources.WheelStyleable.Wheel_overScrollDistance, 0);
        final int maxFlingSpeed = ta.getDimensionPixelSize(
                AppResources.WheelStyleable.Wheel_maxFlingSpeed, 0);

        ta.recycle();

        // The limits start at the int extremes so setMin is not clamped by a stale max; setMax
        // then clamps against the new min, so an attribute max below min becomes min.
        minValue = Integer.MIN_VALUE;
        maxValue = Integer.MAX_VALUE;
        this.progress = 0;
        position = 0;

        setMin(min);
        setMax(max);
        setMinMaxOffset(minMaxOffset);
        // No listener or value view is bound yet, so this change reaches nobody; onFinishInflate
        // repeats the notification after binding.
        applyValue(progress, progress, true);
        // ALWAYS makes overScrollBy honour the configured over-scroll distances.
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        // The controller is built after setMin and setMax. Their updateScrollPosition calls return
        // early because the bounds are still empty, so they never touch the controller before it
        // exists.
        scrollController = new ScrollController(context, overScrollDistance,
                Math.round(maxFlingSpeed * scrollSpeed));

        // These call the overridden setters, which only clear the stored listeners.
        setOnClickListener(null);
        setOnLongClickListener(null);
        gestureDetector = new android.support.v4.view.GestureDetectorCompat(context, new GestureHandler());
        setClipToPadding(false);

        setAccessibilityDelegate(new View.AccessibilityDelegate());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only at this point, so the ids are resolved here and the current value is
        // sent to the newly bound value view.
        bindChildViews();
        notifyValueChanged(progress, progress, false);

        // Any click listeners stored before inflation finished are cleared.
        setOnClickListener(null);
        setOnLongClickListener(null);

        // Add any views that might have been added before onFinishInflate();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            collectAlignedView(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        collectAlignedView(child);
    }

    private void collectAlignedView(View v) {
        // Runs only once the value view is bound, so children added during inflation are skipped
        // here and picked up by the loop in onFinishInflate. The wheel's own role views are left
        // out, and the cast relies on ViewGroup having replaced any params that fail
        // checkLayoutParams.
        if (valueView != null && v != topView && v != bottomView && v != valueView && v != zeroMarkView) {
            final WheelLayoutParams wheelParams = (WheelLayoutParams) v.getLayoutParams();
            if (wheelParams.alignValueView) {
                alignedViews.add(v);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        alignedViews.remove(child);
        super.onViewRemoved(child);
    }

    @Override
    public WheelLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new WheelLayoutParams(getContext(), attrs);
    }

    @Override
    protected WheelLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the wheel.
        return new WheelLayoutParams(WheelLayoutParams.MATCH_PARENT, WheelLayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type is rejected, so ViewGroup replaces it through
        // generateLayoutParams(ViewGroup.LayoutParams) when the child is added.
        return p instanceof WheelLayoutParams;
    }

    /**
     * Overloads are picked by static type, so the casts select the richest copy constructor: frame
     * params keep gravity and margins, margin params keep margins, and the other branches keep
     * only width and height.
     */
    protected WheelLayoutParams toWheelParams(ViewGroup.LayoutParams p) {
        if (p instanceof WheelLayoutParams) {
            return new WheelLayoutParams(p);

        } else if (p instanceof FrameLayout.LayoutParams) {
            return new WheelLayoutParams((FrameLayout.LayoutParams) p);

        } else if (p instanceof MarginLayoutParams) {
            return new WheelLayoutParams((MarginLayoutParams) p);

        } else {
            return new WheelLayoutParams(p);
        }
    }

    /**
     * Resolves the role views from their ids. The top, value and zero mark views are forced to top
     * vertical gravity and the bottom view to bottom, keeping the horizontal gravity bits; their
     * final vertical place comes from translations set later.
     */
    private void bindChildViews() {
        if (topViewId != 0) {
            topView = findViewById(topViewId);
            final WheelLayoutParams layoutParams = (WheelLayoutParams) topView.getLayoutParams();
            layoutParams.gravity = (layoutParams.gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP;
            topView.setLayoutParams(layoutParams);
        }

        if (bottomViewId != 0) {
            bottomView = findViewById(bottomViewId);
            final WheelLayoutParams layoutParams = (WheelLayoutParams) bottomView.getLayoutParams();
            layoutParams.gravity = (layoutParams.gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.BOTTOM;
            bottomView.setLayoutParams(layoutParams);
        }

        if (valueViewId != 0) {
            valueView = findViewById(valueViewId);
            // A value view that implements ValueListener receives the notifications directly; a
            // plain TextView gets a listener that writes the new value as text. Other view types
            // show nothing on their own.
            if (valueView instanceof ValueListener) {
                valueListener = (ValueListener) valueView;

            } else if (valueView instanceof TextView) {
                valueListener = (wheel, oldValue, newValue, fromUser) -> {
                    ((TextView) valueView).setText(String.format(Locale.getDefault(), "%s", newValue));
                    return false;
                };
            }
            final WheelLayoutParams layoutParams = (WheelLayoutParams) valueView.getLayoutParams();
            layoutParams.gravity = (layoutParams.gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP;
            valueView.setLayoutParams(layoutParams);
        }

        if (zeroMarkViewId != 0) {
            zeroMarkView = findViewById(zeroMarkViewId);
            final WheelLayoutParams layoutParams = (WheelLayoutParams) zeroMarkView.getLayoutParams();
            layoutParams.gravity = (layoutParams.gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP;
            zeroMarkView.setLayoutParams(layoutParams);

            // Tapping the zero mark animates the progress to 0 and replaces any running animator.
            zeroMarkView.setOnClickListener((view) -> {
                Wheel.this.createAnimator().setEndProgress(0).build(true).start();
            });
        }
    }

    @Override
    protected void measureChildWithMargins(View child,
                                           int parentWidthMeasureSpec,
                                           int widthUsed,
                                           int parentHeightMeasureSpec,
                                           int heightUsed) {
        WheelLayoutParams layoutParams = (WheelLayoutParams) child.getLayoutParams();
        // Top and bottom views with a MATCH_PARENT width are measured with an unspecified width,
        // so they keep their natural width, and positionSideViews then centres them over the
        // scroll bounds. All other children, and those two with any other width, measure as in
        // FrameLayout.
        if ((child != topView && child != bottomView) || layoutParams.width != WheelLayoutParams.MATCH_PARENT) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);

        } else {
            final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + layoutParams.topMargin +
                            layoutParams.bottomMargin + heightUsed, layoutParams.height);

            // Measure the width unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are recomputed only when the frame changed; moving children alone repositions
        // nothing here.
        if (changed) {
            applyLayout(left, top, right, bottom);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // During layout the framework calls onSizeChanged before onLayout, so this shift is
        // followed by a full recompute in onLayout.
        if (width != oldWidth || height != oldHeight) {
            adjustBounds();
        }
    }

    private void applyLayout(int left, int top, int right, int bottom) {
        computeBounds(left, top, right, bottom);
        refreshLayout();
    }

    /**
     * Moves each scrollBounds edge by the distance the matching frame edge moved. Example: if the
     * view grows 40 px taller with its top fixed, offsetB is 40 and scrollBounds.bottom moves down
     * 40 while the other edges stay.
     */
    private void adjustBounds() {
        final int offsetX = getLeft() - layoutBounds.left;
        final int offsetY = getTop() - layoutBounds.top;
        final int offsetR = getRight() - layoutBounds.right;
        final int offsetB = getBottom() - layoutBounds.bottom;
        scrollBounds.left = scrollBounds.left + offsetX;
        scrollBounds.top = scrollBounds.top + offsetY;
        scrollBounds.right = scrollBounds.right + offsetR;
        scrollBounds.bottom = scrollBounds.bottom + offsetB;

        layoutBounds.set(getLeft(), getTop(), getRight(), getBottom());
        refreshLayout();
    }

    /**
     * Reapplies every translation that depends on the bounds and redraws the crest area.
     */
    private void refreshLayout() {
        positionSideViews();
        updateValueViews();
        updateZeroMarkPosition();

        invalidate(scrollBounds);
    }

    /**
     * Translates the top and bottom views so their centres line up with the centre of the scroll
     * bounds. Example: bounds from x 100 to 300 (centre 200) and a top view from 0 to 120 (centre
     * 60) give translationX 140.
     */
    private void positionSideViews() {
        if (topView != null) {
            final int centerX = (topView.getLeft() + topView.getRight()) / 2;
            int offsetX = scrollBounds.centerX() - centerX;
            topView.setTranslationX(offsetX);
        }

        if (bottomView != null) {
            final int centerX = (bottomView.getLeft() + bottomView.getRight()) / 2;
            int offsetX = scrollBounds.centerX() - centerX;
            bottomView.setTranslationX(offsetX);
        }
    }

    /**
     * Horizontally the scroll bounds run from the smaller of valueMax and zeroMax (each 0 when its
     * view is absent) to the larger of valueMin and zeroMin (each the width when absent), so with
     * neither view they span the full width. Vertically they run from below the top view to above
     * the bottom view, margins included, or over the full height.
     */
    private void computeBounds(int left, int top, int right, int bottom) {
        final int width = right - left;
        int valueMin = width;
        int valueMax = 0;
        if (valueView != null) {
            WheelLayoutParams layoutParams = (WheelLayoutParams) valueView.getLayoutParams();
            valueMin = valueView.getLeft() - layoutParams.leftMargin;
            valueMax = valueView.getRight() + layoutParams.rightMargin;
        }

        int zeroMin = width;
        int zeroMax = 0;
        if (zeroMarkView != null) {
            WheelLayoutParams layoutParams = (WheelLayoutParams) zeroMarkView.getLayoutParams();
            zeroMin = zeroMarkView.getLeft() - layoutParams.leftMargin;
            zeroMax = zeroMarkView.getRight() + layoutParams.rightMargin;
        }

        final int scrollerMin = Math.min(valueMax, zeroMax);
        final int scrollerMax = Math.max(valueMin, zeroMin);

        final int sideHeight = bottom - top;
        int scrollerTop = 0;
        int scrollerBottom = sideHeight;

        if (topView != null) {
            WheelLayoutParams layoutParams = (WheelLayoutParams) topView.getLayoutParams();
            scrollerTop = topView.getBottom() + layoutParams.bottomMargin;
        }

        if (bottomView != null) {
            WheelLayoutParams layoutParams = (WheelLayoutParams) bottomView.getLayoutParams();
            scrollerBottom = bottomView.getTop() - layoutParams.topMargin;
        }

        // The actual scrolling bounds area.
        scrollBounds.set(scrollerMin, scrollerTop, scrollerMax, scrollerBottom);
        layoutBounds.set(left, top, right, bottom);
        // Runs after the new bounds are set, so the offset matches the current progress in the new
        // range.
        updateScrollPosition();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Crests are drawn first, and super.dispatchDraw then draws the children over them.
        if (crestDrawable != null) {
            int lastTint = 0;

            // Draw a crest every 5 degrees on the visible half of the wheel.
            for (int crestPos = 0; crestPos <= 355; crestPos += 5) {
                // Each crest angle is shifted by the wheel angle, and only crests landing strictly
                // between 90 and 270 degrees, where sine falls from the top of the bounds to the
                // bottom, are drawn. Example: angle 90 puts crestPos 90 at 180 degrees, the
                // vertical centre.
                float r = (getAngle() + crestPos) % 360;
                boolean inRange = r > 90 && r < 270;
                if (inRange) {
                    // The crest at crestPos 90 gets zeroTint and every other crest gets crestTint;
                    // setTint runs only when the colour switches between consecutive drawn crests.
                    final int nextTint = (crestPos == 90) ? zeroTint : crestTint;
                    if (lastTint != nextTint) {
                        android.support.v4.graphics.drawable.DrawableCompat.setTint(crestDrawable, nextTint);
                        lastTint = nextTint;
                    }

                    drawCrest(canvas, (float) crestPos);
                }
            }
        }

        super.dispatchDraw(canvas);
    }

    /**
     * Maps position linearly onto 20..160 degrees across min..max, without the offset. Example:
     * min -50, max 100 and position 25 give 20 + 140 * 75 / 150 = 90. Position is a float, so the
     * division is in floating point.
     */
    private float getAngle() {
        return 20 + 140 * ((position - minValue) / (maxValue - minValue));
    }

    /**
     * Each crest covers 2.5 degrees of the curve. Sine decreases between 90 and 270, so the +1.25
     * offset gives the smaller y and is used as the top edge.
     */
    private void drawCrest(Canvas canvas, float pos) {
        final float halfCrestHeight = 1.25f;

        float topOffset = computeCrestOffset(pos, halfCrestHeight);
        float bottomOffset = computeCrestOffset(pos, -halfCrestHeight);

        crestBounds.set(scrollBounds.left,
                Math.round(topOffset + scrollBounds.top),
                scrollBounds.right,
                Math.round(bottomOffset + scrollBounds.top));
        crestDrawable.setBounds(crestBounds);
        crestDrawable.draw(canvas);
    }

    /**
     * Returns a y offset from the top of the bounds: sin(pos + delta + angle) + 1 lies in 0..2 and
     * is scaled by half the bounds height, rounded down. Example: bounds 300 tall and a total
     * angle of 180 give 150 * 1 = 150.
     */
    private float computeCrestOffset(float pos, float delta) {
        final double sinP = Math.sin(Math.toRadians(pos + delta + getAngle())) + 1.0f;
        return (scrollBounds.height() / 2) * (float) sinP;
    }

    public void setProgressListener(ValueListener listener) {
        // Replacing the listener at once reports the current value as an unchanged change, so the
        // new listener starts in step with the wheel.
        if (progressListener != listener) {
            progressListener = listener;
            notifyValueChanged(progress, progress, false);
        }
    }

    public int getMin() {
        return minValue;
    }

    /**
     * A min above max is pulled down to max. Changing it clamps the progress again and moves the
     * zero mark and value views, because the angle mapping depends on the range.
     */
    public void setMin(int min) {
        if (min > maxValue) {
            min = maxValue;
        }

        if (minValue != min) {
            minValue = min;
            setProgress(progress);

            updateZeroMarkPosition();
            updateValueViews();
            invalidate(scrollBounds);
        }
    }

    public int getMax() {
        return maxValue;
    }

    /**
     * A max below min is raised to min; the rest works as in setMin.
     */
    public void setMax(int max) {
        if (max < minValue) {
            max = minValue;
        }

        if (maxValue != max) {
            maxValue = max;
            setProgress(progress);

            updateZeroMarkPosition();
            updateValueViews();
            invalidate(scrollBounds);
        }
    }

    public void setMinMaxOffset(int minMaxOffset) {
        if (this.minMaxOffset != minMaxOffset) {
            this.minMaxOffset = minMaxOffset;

            // Update the progress and position but only refresh if they have not changed.
            int currentProgress = progress;
            float currentPosition = position;

            setProgress(progress);
            // setProgress notifies only when the clamped progress changes, so an unchanged
            // progress is reported here explicitly.
            if (progress == currentProgress) {
                notifyValueChanged(progress, progress, false);
            }

            // Aligned views clamp against the offset range, so they need repositioning even when
            // applyValue left position alone.
            if (position == currentPosition) {
                updateValueViews();
            }

            invalidate(scrollBounds);
        }
    }

    /**
     * A negative offset extends the top of the range: max 100 with offset -10 gives 110. A
     * positive offset leaves max as it is.
     */
    private int getMaxWithOffset() {
        return (minMaxOffset < 0) ? maxValue - minMaxOffset : maxValue;
    }

    /**
     * A positive offset extends the bottom of the range: min -50 with offset 10 gives -60.
     */
    private int getMinWithOffset() {
        return (minMaxOffset > 0) ? minValue - minMaxOffset : minValue;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps and stores the value, then moves the scroll offset to match; the offset change does
     * not call back into applyValue.
     */
    public void setProgress(int progress) {
        applyValue(progress, progress, true);
        updateScrollPosition();
    }

    public int getClickIncrement() {
        return clickIncrement;
    }

    public void setClickIncrement(int clickIncrement) {
        this.clickIncrement = clickIncrement;
    }

    /**
     * Steps from the current progress by clickIncrement. The target is not clamped here but when
     * applyValue receives it. Example: progress 98, increment 5 and max 100 target 103 and end at
     * 100.
     */
    public void step(boolean up, boolean smoothScroll) {
        int progress = getProgress();
        if (up) {
            progress = progress + clickIncrement;
        } else {
            progress = progress - clickIncrement;
        }

        if (smoothScroll) {
            createAnimator().setEndProgress(progress).build(true).start();

        } else {
            setProgress(progress);
        }
    }

    /**
     * Set the progress of the wheel.
     *
     * @param progress the progress to apply.
     * @param exactValue the float representation of the progress. This
     *                   is the same as the progress unless there is a
     *                   smooth scroll in progress.
     * @param clampExactValue whether the exact value is clamped to the range.
     */
    void applyValue(int progress, float exactValue, boolean clampExactValue) {
        // Both limits include minMaxOffset, so progress may go past min or max by the offset.
        final int min = getMinWithOffset();
        final int max = getMaxWithOffset();
        progress = MathUtils.clamp(progress, min, max);

        // Listeners are told before the field changes, with the old and new values, and this
        // change is always reported as not coming from the user.
        if (this.progress != progress) {
            notifyValueChanged(this.progress, progress, false);

            this.progress = progress;
            invalidate(scrollBounds);
        }

        // With clampExactValue false, as during scrolling, position may stay outside the range
        // while the integer progress is clamped. Example: range -50..100 and exact value -65 keep
        // position at -65 but progress at -50.
        final float clampedValue = MathUtils.clamp(exactValue, min, max);
        if (clampExactValue) {
            exactValue = clampedValue;
        }

        if (position != exactValue) {
            position = exactValue;

            updateValueViews();
            invalidate(scrollBounds);
        }

        // Speed samples use the clamped value measured from the low limit; 25 in -50..100 gives
        // 75.
        if (speedSmoother != null) {
            trackSpeed(clampedValue - min);
        }
    }

    /**
     * Inverse of onScrollChanged: offset = range / (max - min) * (progress - min), using the
     * offset-adjusted limits and rounding. Example: range 300 px, limits -50..100 and progress 0
     * give 2 * 50 = 100 px. An empty range, as before layout, leaves the offset untouched.
     */
    void updateScrollPosition() {
        final float scrollRange = getScrollRange();
        if (scrollRange == 0) {
            return;
        }

        int position = Math.round(scrollRange / (float) (getMaxWithOffset() - getMinWithOffset())
                * (progress - getMinWithOffset()));
        scrollController.setScrollOffset(position);
    }

    /**
     * Cancels any running animator first, so only the newest is kept; the returned builder does
     * nothing until build(...).start() is called.
     */
    public DataAnimator createAnimator() {
        cancelAnimator();
        animator = new DataAnimator();
        return animator;
    }

    /**
     * Cancelling with the listeners kept lets the animator's end handling run, which matches the
     * scroll offset to the progress and clears the animating flag.
     */
    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel(false);
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are removed before cancelling, so the end handling does not run on a detached
        // view; the flag is cleared here instead.
        if (animator != null) {
            animator.cancel(true);
            animator = null;
            animating = false;
        }
        super.onDetachedFromWindow();
    }

    private void notifyValueChanged(int oldValue, int newValue, boolean fromUser) {
        // The progress listener is asked first, and a true return keeps the value listener from
        // seeing this change; the value listener's own return value is ignored.
        if (progressListener != null &&
                progressListener.onValueChanged(Wheel.this, oldValue, newValue, fromUser)) {
            // Notification handled.
            return;
        }

        if (valueListener != null) {
            valueListener.onValueChanged(Wheel.this, oldValue, newValue, fromUser);
        }
    }

    private void updateZeroMarkPosition() {
        if (zeroMarkView != null) {
            // The zero mark is placed where the value view would sit at value 0.
            positionAlignedView(zeroMarkView, 0);
        }
    }

    private void updateValueViews() {
        if (valueView != null) {
            // splitY records the value view's centre for the tap direction; aligned views are
            // moved only when a value view exists.
            splitY = positionAlignedView(valueView, position);

            for (View v : alignedViews) {
                positionAlignedView(v, position);
            }
        }
    }

    /**
     * Places a view's vertical centre on the y of crest 90 as it would be drawn at value pos.
     * Inside the offset range the value is held to plain min..max, and past it the view moves only
     * by the overshoot. Example: min -50 with offset 10 (low limit -60): pos -55 stays at -50, and
     * pos -65 becomes -55.
     */
    private float positionAlignedView(View view, float pos) {
        float maxDiff = Math.max(0, pos - getMaxWithOffset());
        float minDiff = Math.min(0, pos - getMinWithOffset());
        pos = MathUtils.clamp(pos, minValue + minDiff, maxValue + maxDiff);

        // position is swapped in briefly because computeCrestOffset reads the angle through
        // getAngle; it is restored before anything else uses it.
        final float originalPosition = position;
        position = pos;
        float yOffset = scrollBounds.top + computeCrestOffset(90, 0);
        position = originalPosition;

        // The translation is measured from the laid-out centre, so repeated calls do not add up.
        view.setTranslationY(yOffset - (view.getTop() + view.getBottom()) / 2f);

        final WheelLayoutParams wheelParams = (WheelLayoutParams) view.getLayoutParams();
        // rightOfWheel views are moved to just right of the scroll bounds, offset by their left
        // margin.
        if (wheelParams.rightOfWheel) {
            view.setX(scrollBounds.right + wheelParams.leftMargin);
        }

        return yOffset;
    }

    /**
     * The drag range in pixels is the scroll bounds height times scrollSpeed; 400 px at 0.5 gives
     * 200.
     */
    float getScaledScrollRange() {
        return scrollBounds.height() * scrollSpeed;
    }

    int getScrollRange() {
        return Math.round(getScaledScrollRange());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While an animator runs, interception falls back to FrameLayout, so children get touches
        // and the wheel ignores drags.
        if (!animating) {
            intercepted = scrollController.interceptTouch(event);
        } else {
            intercepted = super.onInterceptTouchEvent(event);
        }
        return intercepted;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // A new touch clears settling, so this gesture can produce its own settled notification.
        if (action == MotionEvent.ACTION_DOWN) {
            settling = false;
        }

        if (!animating) {
            boolean clicked = false;
            // Taps are detected only for events inside the scroll bounds that interception did not
            // take from a child. A consumed click skips handleTouch; otherwise ScrollController
            // handles the event and claims the stream.
            if (!intercepted) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                if (containsPoint(x, y)) {
                    clicked = gestureDetector.onTouchEvent(event);
                }
            }
            return clicked || scrollController.handleTouch(event);
        }

        // Animating.
        return super.onTouchEvent(event);
    }

    boolean containsPoint(int x, int y) {
        return scrollBounds.contains(x, y);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // overScrollBy results arrive here; the offset is stored in ScrollController, and the
        // View's own scroll position is not changed by this override.
        scrollController.setScrollOffsetSilently(scrollY, clampedY);
    }

    @Override
    public void computeScroll() {
        // Called by the framework on each redraw; it carries on a fling or spring started by
        // ScrollController.
        scrollController.continueScroll();
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The reported range is 1.2 times the extent, so the scrollbar thumb covers most of the
        // track.
        return Math.round(getScaledScrollRange() * 1.2f);
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getScrollRange();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Both directions report as scrollable whenever the range is non-zero, whatever the
        // current offset.
        return getScrollRange() > 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Converts a scroll offset into a value: the low limit plus the offset's share of the
        // range. Example: range 300 px, limits -50..100: t 150 gives -50 + 150 * 0.5 = 25, and t
        // -30 gives -65, which applyValue keeps as position while clamping progress to -50.
        final float scrollProgress = (float) t / getScrollRange();

        final float scrollDelta = getMaxWithOffset() - getMinWithOffset();
        final float exactValue = getMinWithOffset() + scrollDelta * scrollProgress;

        // Speed tracking starts here, so the side views scale while the wheel scrolls.
        beginSpeedTracking();
        applyValue(Math.round(exactValue), exactValue, false);
    }

    /**
     * Sends a final notification with equal old and new values and fromUser set to the animate
     * flag, then resets the side view scaling. settling makes it fire once until the next touch
     * down or animation start, and during an animation it waits for the animator to end.
     */
    void finishScroll(boolean animate) {
        if (settling) {
            return;
        }

        if (!animating) {
            settling = true;
            int progress = getProgress();
            notifyValueChanged(progress, progress, animate);

            endSpeedTracking();
        }
    }

    /**
     * Starting more than once has no effect. lastFrameTime starts at the creation time, so a
     * sample taken in the same millisecond as the start is dropped.
     */
    void beginSpeedTracking() {
        if (speedSmoother == null) {
            speedSmoother = new VelocityEstimator(4);
            lastFrameTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Drops the estimator and eases both side views back to full size over 400 ms.
     */
    private void endSpeedTracking() {
        if (speedSmoother != null) {
            speedSmoother = null;
            lastFrameTime = 0;
        }

        if (topView != null) {
            topView.animate().cancel();
            topView.animate().setDuration(400).scaleX(1.0f).scaleY(1.0f);
        }

        if (bottomView != null) {
            bottomView.animate().cancel();
            bottomView.animate().setDuration(400).scaleX(1.0f).scaleY(1.0f);
        }

        leftScaling = false;
        rightScaling = false;
    }

    /**
     * Scales the top and bottom views in opposite directions as the value moves. The estimator's
     * output is doubled and multiplied by scrollSpeed and 0.1; the top scale is then 1 + v and the
     * bottom 1 - v, each held to 0.8..1.1. Example: v 0.05 gives 1.05 and 0.95; v 0.5 gives 1.1
     * and 0.8.
     */
    private void trackSpeed(float scrollAmount) {
        final long currentFrameTime = SystemClock.uptimeMillis();

        if (currentFrameTime == lastFrameTime) {
            return;
        }

        lastFrameTime = currentFrameTime;
        speedSmoother.addSample(scrollAmount);

        float velocity = speedSmoother.getVelocity(maxValue - minValue) * 2;
        velocity = velocity * scrollSpeed * 0.1f;

        float leftScale = MathUtils.clamp(velocity + 1.0f, 0.8f, 1.1f);
        float rightScale = MathUtils.clamp(-velocity + 1.0f, 0.8f, 1.1f);

        // A 60 ms scale animation starts only when the scale differs and no earlier one is still
        // running; its end action clears the flag.
        if (topView != null && topView.getScaleX() != leftScale && !leftScaling) {
            leftScaling = true;
            topView.animate().cancel();
            topView.animate().setDuration(60).scaleX(leftScale).scaleY(leftScale).withEndAction(() -> leftScaling = false);
        }

        if (bottomView != null && bottomView.getScaleX() != rightScale && !rightScaling) {
            rightScaling = true;
            bottomView.animate().cancel();
            bottomView.animate().setDuration(60).scaleX(rightScale).scaleY(rightScale).withEndAction(() -> rightScaling = false);
        }
    }

    /**
     * Packs a recalculated range for notification.
     */
    private static class AnimatedValues {
        /**
         * Integer.MIN_VALUE marks a field as unset, so that value itself can never be a target.
         */
        int min = Integer.MIN_VALUE;
        int max = Integer.MIN_VALUE;
        int progress = Integer.MIN_VALUE;

        void reset() {
            min = Integer.MIN_VALUE;
            max = Integer.MIN_VALUE;
            progress = Integer.MIN_VALUE;
        }

        /**
         * Copies each field that is set in source and differs here, and returns whether any did;
         * setValues uses this to skip frames that round to the same values.
         */
        boolean merge(AnimatedValues source) {
            boolean changed = false;
            if (source.min != Integer.MIN_VALUE && (min == Integer.MIN_VALUE || min != source.min)) {
                min = source.min;
                changed = true;
            }
            if (source.max != Integer.MIN_VALUE && (max == Integer.MIN_VALUE || max != source.max)) {
                max = source.max;
                changed = true;
            }

            if (source.progress != Integer.MIN_VALUE &&
                    (progress == Integer.MIN_VALUE || progress != source.progress)) {
                progress = source.progress;
                changed = true;
            }

            return changed;
        }
    }

    /**
     * Animates a data range between a starting {@link Wheel#getMin()},
     * {@link Wheel#getMax()} and {@link Wheel#getProgress()}, and an end values.
     */
    public final class DataAnimator implements TypeEvaluator {
        /**
         * endValues holds the targets set by the builder methods. startValues stays unset until
         * the first evaluation fills it from the wheel, so the animation begins from the state at
         * start time. currentValues is the last applied frame, and resultValues is the shared
         * object returned by every evaluation.
         */
        AnimatedValues startValues = new AnimatedValues();
        AnimatedValues endValues = new AnimatedValues();
        private AnimatedValues currentValues = new AnimatedValues();
        AnimatedValues resultValues = new AnimatedValues();

        ObjectAnimator objectAnimator;
        Runnable endAction;

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluateValues(fraction, (AnimatedValues) startValue, (AnimatedValues) endValue);
        }

        public DataAnimator setEndMin(int min) {
            endValues.min = min;
            return this;
        }

        public DataAnimator setEndMax(int max) {
            endValues.max = max;
            return this;
        }

        public DataAnimator setEndProgress(int progress) {
            endValues.progress = progress;
            return this;
        }

        public DataAnimator setEndAction(Runnable endAction) {
            this.endAction = endAction;
            return this;
        }

        public Animator build(final boolean animate) {
            // A builder with no target at all is rejected.
            if (endValues.min == Integer.MIN_VALUE &&
                    endValues.max == Integer.MIN_VALUE &&
                    endValues.progress == Integer.MIN_VALUE) {
                throw new IllegalStateException("At least one of the min, " +
                        "max or progress must be animated.");
            }

            // The property name makes ObjectAnimator call getValues and setValues by reflection,
            // which is why they carry @Keep; this DataAnimator also serves as the evaluator.
            objectAnimator = ObjectAnimator.ofObject((Object) this, "values", this, startValues, endValues);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Starting marks the wheel as animating, which turns off custom touch
                    // handling, and clears settling so the end produces a notification.
                    settling = false;
                    animating = true;
                    resultValues.reset();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onFinished();
                }

                private void onFinished() {
                    // Frames changed the progress without moving the scroll offset, so the offset
                    // is matched to it first. animating is cleared before finishScroll so that the
                    // settled notification is sent.
                    updateScrollPosition();
                    // After the reset no target is set, so calling build again without new targets
                    // throws.
                    startValues.reset();
                    endValues.reset();
                    animating = false;
                    objectAnimator = null;
                    finishScroll(animate);

                    // The end action runs once and is then dropped.
                    if (endAction != null) {
                        endAction.run();
                        endAction = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            return objectAnimator;
        }

        /**
         * With removeListeners true, the end handling is skipped entirely.
         */
        void cancel(boolean removeListeners) {
            if (objectAnimator != null) {
                if (removeListeners) {
                    objectAnimator.removeAllListeners();
                }
                objectAnimator.cancel();
            }
        }

        @Keep
        public AnimatedValues getValues() {
            return currentValues;
        }

        @Keep
        public void setValues(AnimatedValues values) {
            // Applies a frame: min before max, then progress, which falls back to the wheel's
            // current progress when it is not animated and is clamped by applyValue. A frame equal
            // to the previous one is skipped.
            if (currentValues.merge(values)) {
                if (currentValues.min != Integer.MIN_VALUE) {
                    setMin(currentValues.min);
                }

                if (currentValues.max != Integer.MIN_VALUE) {
                    setMax(currentValues.max);
                }

                beginSpeedTracking();

                final int progress = currentValues.progress != Integer.MIN_VALUE ?
                        currentValues.progress : Wheel.this.progress;
                applyValue(progress, progress, true);
            }
        }

        /**
         * Each targeted field is interpolated from its start value, which is filled from the wheel
         * on first use; untargeted fields stay as they were left in resultValues.
         */
        public AnimatedValues evaluateValues(float fraction, AnimatedValues startValues, AnimatedValues endValues) {
            if (endValues.min != Integer.MIN_VALUE) {
                if (startValues.min == Integer.MIN_VALUE) {
                    startValues.min = getMin();
                }
                resultValues.min = lerp(startValues.min, endValues.min, fraction);
            }
            if (endValues.max != Integer.MIN_VALUE) {
                if (startValues.max == Integer.MIN_VALUE) {
                    startValues.max = getMax();
                }
                resultValues.max = lerp(startValues.max, endValues.max, fraction);
            }
            if (endValues.progress != Integer.MIN_VALUE) {
                if (startValues.progress == Integer.MIN_VALUE) {
                    startValues.progress = getProgress();
                }
                resultValues.progress = lerp(startValues.progress, endValues.progress, fraction);
            }
            return resultValues;
        }

        /**
         * Rounded linear step: start 0, end 5 and t 0.5 give 0 + round(2.5) = 3.
         */
        private int lerp(int start, int end, float t) {
            return start + Math.round((end - start) * t);
        }
    }

    /**
     * Clamps to min..max without minMaxOffset, unlike applyValue.
     */
    public int clampValue(int value) {
        return MathUtils.clamp(value, minValue, maxValue);
    }

    @Override
    @TargetApi(21)
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // Scroll actions are offered only on an enabled, accessibility-focused wheel, and only
        // toward an end not yet reached, using plain min and max.
        if (isEnabled() && isAccessibilityFocused()) {
            int progress = getProgress();
            if (progress > getMin()) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
            }

            if (progress < getMax()) {
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Scroll actions step by clickIncrement with animation, just as taps do.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            step(false, true);
            return true;

        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            step(true, true);
            return true;
        }

        // Other actions return the result of super.
        return super.performAccessibilityAction(action, arguments);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services treat the wheel as a SeekBar.
        return SeekBar.class.getName();
    }
}
