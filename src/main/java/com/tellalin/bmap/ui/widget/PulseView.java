/*
 * Plays a repeating ripple pulse on four images inflated from a layout, each starting 270 ms after
 * the one before. When the fourth ripple ends, a restart task is posted 570 ms later and calls
 * startAnimations again, reusing the same Animation objects, so the pulse loops. If setEndAction
 * supplies an action and a positive count before the first start, the fourth ripple instead counts
 * its starts and, on reaching that count, posts the end action rather than a restart, which ends
 * the loop. stopAnimations clears every ripple and removes pending posts, and it relies on the
 * handler created by the first startAnimations call.
 */
package com.tellalin.bmap.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tellalin.bmap.ui.R;

public class PulseView extends FrameLayout {

    private ImageView ripple1;
    private ImageView ripple2;
    private ImageView ripple3;
    private ImageView ripple4;

    Animation ripple1Animation;
    Animation ripple2Animation;
    Animation ripple3Animation;
    Animation ripple4Animation;
    private RestartTask restartTask;
    private Handler handler;
    private Runnable endAction;
    /**
     * Although it is named a delay, this value is compared with the number of times the fourth
     * ripple has started; -1 or 0 leaves the end action unused.
     */
    private int endActionDelay = -1;

    public PulseView(Context context) {
        super(context);
        bindViews();
    }

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public PulseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PulseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindViews();
    }

    private void bindViews() {

        inflate(getContext(), R.layout.pulse_view, this);

        ripple1 = findViewById(R.id.ripple_1);
        ripple2 = findViewById(R.id.ripple_2);
        ripple3 = findViewById(R.id.ripple_3);
        ripple4 = findViewById(R.id.ripple_4);
    }

    public void startAnimations() {

        // The animations are built only once, so an end action set after the first start has no
        // effect on the fourth ripple.
        if (ripple1Animation == null) {
            ripple1Animation = createRipple(0, ripple1);
            ripple2Animation = createRipple(1, ripple2);
            ripple3Animation = createRipple(2, ripple3);
            ripple4Animation = endAction != null && endActionDelay > 0 ?
                    createRippleWithEnd(3, ripple4,
                            endAction,
                            endActionDelay) :
                    createRipple(3, ripple4);
        }
        // The Handler and RestartTask are made on the first start and reused, so stopAnimations
        // removes every pending callback.
        if (handler == null) {
            handler = new Handler();
            restartTask = new RestartTask();
        }
        ripple1.startAnimation(ripple1Animation);
        ripple2.startAnimation(ripple2Animation);
        ripple3.startAnimation(ripple3Animation);
        ripple4.startAnimation(ripple4Animation);
    }

    public void setEndAction(Runnable endAction, int delay) {
        this.endAction = endAction;
        this.endActionDelay = delay;
    }

    private Animation createRippleWithEnd(final int index,
                                          final ImageView ripple,
                                          final Runnable onEnd, final int endDelay) {
        Animation rippleText = AnimationUtils.loadAnimation(getContext(),
                R.anim.ripple);
        // The index staggers the start offsets to 0, 270, 540 and 810 ms for the four ripples.
        rippleText.setStartOffset(index * 270);
        rippleText.setAnimationListener(new Animation.AnimationListener() {
            // The count lives in the reused animation and is reset only when the end action is
            // posted, so it spans restarts until then.
            int startedCount = 0;

            @Override
            public void onAnimationStart(Animation animation) {
                ripple.setVisibility(View.VISIBLE);
                startedCount++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ripple.setVisibility(View.GONE);
                // Only the fourth ripple schedules what follows, either the next cycle or the end
                // action.
                if (index == 3) {
                    // With endDelay 3, the first two ends post restartTask, and the third end
                    // posts onEnd after 570 ms with no restart, so the pulse stops.
                    if (startedCount == endDelay) {
                        startedCount = 0;
                        handler.postDelayed(onEnd, 570);
                    } else {
                        handler.postDelayed(restartTask, 570);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return rippleText;
    }

    private Animation createRipple(final int index, final ImageView ripple) {

        Animation rippleText = AnimationUtils.loadAnimation(getContext(),
                R.anim.ripple);
        rippleText.setStartOffset(index * 270);
        rippleText.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ripple.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ripple.setVisibility(View.GONE);
                if (index == 3) {
                    // Each end of the fourth ripple posts the next cycle, so the loop continues
                    // until stopAnimations removes the pending task.
                    handler.postDelayed(restartTask, 570);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return rippleText;
    }

    /**
     * Runs on the handler after the 570 ms pause to begin the next cycle with the same animations.
     */
    private class RestartTask implements Runnable {
        @Override
        public void run() {
            startAnimations();
        }
    }

    public void stopAnimations() {
        ripple1.clearAnimation();
        ripple2.clearAnimation();
        ripple3.clearAnimation();
        ripple4.clearAnimation();
        // Removing the pending restart is what breaks the loop; clearing the animations alone
        // would not stop a cycle that is already posted.
        handler.removeCallbacks(restartTask);
        if (endAction != null) {
            // A posted end action is also cancelled, so it cannot fire after the pulse has been
            // stopped.
            handler.removeCallbacks(endAction);
        }
    }
}
