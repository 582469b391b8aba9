/*
 * Displays timed and sticky alerts in a screen area that holds two alert containers used in turn.
 * The show and callback methods build an Alert and pass it to enqueueAlert, which files sticky
 * alerts (duration -1) in priorityQueue and the rest in normalQueue. It then calls showNextAlert
 * if the device is ready and no normal alert is up. showNextAlert drains normalQueue first,
 * rescheduling itself after each alert's duration, then falls back to priorityQueue, whose alerts
 * stay until replaced or hidden. AlertPair fills the hidden container and swaps visibility. The
 * activity's optional listener, describer and earbud provider supply clicks, view-holder hooks and
 * accessibility text.
 */
package com.tellalin.bosehear.alerts;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.callbacks.ViewHolderCallback;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.AlertQueue;

public class AlertScreenHolder implements ViewHolderCallback {
    @BindView(R.id.screen_message_alert)
    ViewGroup alertView;

    @BindView(R.id.stetson_alert_one)
    ViewGroup alertOne;

    @BindView(R.id.stetson_alert_two)
    ViewGroup alertTwo;
    /**
     * Set only in settings mode; while it is null, hideAll changes visibility without a
     * transition.
     */
    private ViewGroup transitionRoot;

    private final AlertQueue normalQueue = new AlertQueue();
    private final AlertQueue priorityQueue = new AlertQueue();
    /**
     * True only while a normal-queue alert is on screen. A priority alert leaves it false, so any
     * new alert is shown over it right away.
     */
    private boolean alertShowing = false;
    /**
     * Gates only the automatic showing in enqueueAlert; alerts queued while it is false wait for a
     * later enqueue or type callback.
     */
    private boolean deviceReady = false;
    private AlertListener listener;
    private AlertDescriber describer;
    private EarbudStringProvider earbudProvider;

    /**
     * Target height in pixels; loadIcon scales every icon to it.
     */
    private final int iconHeight;
    private final Drawable alertIcon;
    private final Drawable transparentIcon;
    private final Drawable successIcon;

    private final AlertPair alertPair;

    public AlertScreenHolder(Activity activity, boolean settingsMode, boolean deviceReady) {
        // Must run before AlertPair is created, because AlertPair throws when either container is
        // still null.
        ButterKnife.bind(this, activity);
        this.deviceReady = deviceReady;

        if (activity instanceof AlertListener) {
            listener = (AlertListener) activity;
        } else {
            // Without a listener the whole alert area is disabled.
            alertView.setEnabled(false);
        }

        if (activity instanceof AlertDescriber) {
            describer = (AlertDescriber) activity;
        }

        if(activity instanceof EarbudStringProvider){
            earbudProvider = (EarbudStringProvider) activity;
        }

        final Resources resources = activity.getResources();
        iconHeight = resources.getDimensionPixelSize(R.dimen.screen_message_icon_height);

        alertIcon = loadIcon(activity, R.drawable.alert_icon, 0);
        transparentIcon = loadIcon(activity, R.drawable.transparent_icon, 0);
        successIcon = loadIcon(activity, R.drawable.success_icon, 0);

        // showNextAlert acts as the hide task, so when a timed alert expires the next queued alert
        // replaces it, or the area hides if nothing is left.
        alertPair = new AlertPair(alertOne, alertTwo, this::showNextAlert);

        if (settingsMode) {
            configureTransitions();
        }

        // Starts with both containers hidden and alertShowing false.
        alertPair.hideAll();
    }

    private void configureTransitions() {
        final LayoutTransition transition = alertView.getLayoutTransition();
        if (transition == null) return;

        // Stops the layout transition from also animating the parents of the alert area.
        transition.setAnimateParentHierarchy(false);
        transitionRoot = (ViewGroup) alertView.getParent();
    }

    public void showErrorAlert(int error, long duration) {
        final Context context = alertView.getContext();
        // Example: a duration of -1 marks the alert sticky and stores 3000 ms, while 2000 stays a
        // timed alert of 2000 ms.
        boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;

        enqueueAlert(new Alert.AlertBuilder(context)
                .setIcon(alertIcon)
                .setAlertDuration(duration)
                .setSticky(sticky)
                .setMessageId(error)
                .setBackgroundColor(R.color.light_black)
                .setPriority(5)
                .setAlertType(Alert.AlertType.MODE_ERROR)
                .build());
    }

    @Override
    public void onValueChanged(int success, int error, long duration, int priority) {
        final Context context = alertView.getContext();
        boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;
        enqueueAlert(new Alert.AlertBuilder(context)
                .setIcon(loadIcon(context, success, 0))
                .setMessageId(error)
                .setPriority(priority)
                .setFirmwareProgress(priority == 3)
                .setFirmwareReady(priority == 2)
                .setSticky(sticky)
                .setAlertDuration(duration)
                .setBackgroundColor(R.color.light_black)
                .build());
    }

    /**
     * Always timed at 3000 ms, so it goes to normalQueue.
     */
    public void showSuccessAlert(int success) {
        final Context context = alertView.getContext();
        enqueueAlert(new Alert.AlertBuilder(context)
                .setIcon(successIcon)
                .setAlertDuration(3000)
                .setSticky(false)
                .setMessageId(success)
                .setPriority(5)
                .setBackgroundColor(R.color.light_black)
                .setAlertType(Alert.AlertType.MODE_SUCCESS)
                .build());
    }

    public void showAppliedAlert(int iconResource, CharSequence message, long duration, int priority) {
        final Context context = alertView.getContext();
        boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;

        // The icon is tinted black, and the lighter gray background also makes fillDefaultAlert
        // switch the text to black.
        final Alert alert = new Alert.AlertBuilder(context)
                .setIcon(loadIcon(context, iconResource, R.color.black))
                .setAlertDuration(duration)
                .setSticky(sticky)
                .setMessage(message)
                .setPriority(priority)
                .setBackgroundColor(R.color.lighter_gray)
                .setApplied(priority == 4)
                .setAlertType(Alert.AlertType.MODE_APPLIED)
                .build();

        // Priority 4 marks the alert applied, so earlier MODE_APPLIED alerts still waiting in
        // priorityQueue are dropped before this one is queued.
        if(alert.isApplied()){
            priorityQueue.removeAlertsOfType(Alert.AlertType.MODE_APPLIED);
        }

        enqueueAlert(alert);
    }

    /**
     * Same as showAppliedAlert, except that the text comes from a string resource id.
     */
    public void showAppliedIconAlert(int iconResource, int messageId, long duration, int priority) {
        final Context context = alertView.getContext();
        boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;

        final Alert alert = new Alert.AlertBuilder(context)
                .setIcon(loadIcon(alertView.getContext(), iconResource, R.color.black))
                .setAlertDuration(duration)
                .setSticky(sticky)
                .setMessageId(messageId)
                .setPriority(priority)
                .setBackgroundColor(R.color.lighter_gray)
                .setApplied(priority == 4)
                .setAlertType(Alert.AlertType.MODE_APPLIED)
                .build();

        if(alert.isApplied()){
            priorityQueue.removeAlertsOfType(Alert.AlertType.MODE_APPLIED);
        }

        enqueueAlert(alert);
    }

    /**
     * Priority 0 makes this a DON_DOFF alert, whose accessibility text comes from the earbud
     * provider instead of the describer.
     */
    public void showCustomAlert(int layoutResId, Object viewholder, long duration, int priority) {
        final Context context = alertView.getContext();
        final boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;

        enqueueAlert(new Alert.AlertBuilder(context)
                .setLayoutResId(layoutResId)
                .setViewholder(viewholder)
                .setAlertDuration(duration)
                .setPriority(priority)
                .setSticky(sticky)
                .setDonDoff(priority == 0)
                .build());
    }

    /**
     * A custom-layout alert that keeps the DEFAULT type.
     */
    public void showViewAlert(int layoutResId, Object viewholder, long duration, int priority) {
        final Context context = alertView.getContext();
        final boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;

        enqueueAlert(new Alert.AlertBuilder(context)
                .setLayoutResId(layoutResId)
                .setViewholder(viewholder)
                .setAlertDuration(duration)
                .setPriority(priority)
                .setSticky(sticky)
                .build());
    }

    @Override
    public void onObjectValueChanged(int layoutResId, Object viewholder, long duration, int priority) {
        final Context context = alertView.getContext();
        final boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;

        enqueueAlert(new Alert.AlertBuilder(context)
                .setLayoutResId(layoutResId)
                .setViewholder(viewholder)
                .setAlertDuration(duration)
                .setPriority(priority)
                .setSticky(sticky)
                .setAlertType(Alert.AlertType.FIRMWARE_PROGRESS)
                .build());
    }

    @Override
    public void notifyPayloadChanged(int layoutResId, Object viewholder, long duration, int priority) {
        final Context context = alertView.getContext();
        final boolean sticky = duration == -1;
        duration = sticky ? 3000 : duration;

        enqueueAlert(new Alert.AlertBuilder(context)
                .setLayoutResId(layoutResId)
                .setViewholder(viewholder)
                .setAlertDuration(duration)
                .setPriority(priority)
                .setSticky(sticky)
                .setAlertType(Alert.AlertType.FIRMWARE_UPDATE_READY)
                .build());
    }

    @Override
    public Object getCustomViewHolder() {
        // Returns the view holder that fillCustomAlert stored on the visible container, or null
        // when neither container is visible.
        ViewGroup visibleView = alertPair.visibleView();
        if (visibleView != null) {
            return visibleView.getTag(R.id.stetson_alert_one);
        } else {
            return null;
        }
    }

    private void enqueueAlert(Alert alert) {
        if (alert.isSticky()) {
            priorityQueue.enqueue(alert);
        } else {
            normalQueue.enqueue(alert);
        }

        // While a normal alert is on screen the new one just waits; the scheduled hide task picks
        // it up.
        if (deviceReady && !alertShowing) {
            showNextAlert();
        }
    }

    private void showNextAlert() {
        // Normal alerts take precedence over anything waiting in priorityQueue.
        alertShowing = !normalQueue.isEmpty();
        if (!alertShowing) {
            // When nothing is left and the priority queue reports idle, both containers are
            // hidden.
            if (priorityQueue.isEmpty() && priorityQueue.isIdle()) {
                alertPair.hideAll();
            } else if (!priorityQueue.isEmpty() || priorityQueue.shouldPreemptCurrent()) {
                Alert alert = priorityQueue.getNextAlertForPriority();
                // No hide is scheduled here, so a priority alert stays until another show or
                // hideAll.
                alertPair.show(alertView.getContext(), alert);
            }
        } else {
            Alert alert = normalQueue.getNextAlert();
            alertPair.show(alertView.getContext(), alert);
            // After this alert's duration, showNextAlert runs again and either shows the next
            // alert or falls through to the priority branch.
            alertPair.scheduleHide(alert.getAlertDuration());
        }
    }

    public void setIsDeviceReady(boolean ready) {
        // Only sets the flag; queued alerts are not shown until the next enqueue or type callback.
        deviceReady = ready;
    }

    public void hideAlerts() {
        alertPair.hideAll();
    }

    public void clearAlerts() {
        // Drops only pending normal alerts and leaves priorityQueue and the visible container as
        // they are. Resetting alertShowing lets the next enqueue show at once.
        normalQueue.clear();
        alertShowing = false;
    }

    public void onModeApplied() {
        // Removes queued alerts of this type, then refreshes the display unless a normal alert is
        // showing or shouldPreemptCurrent reports true.
        priorityQueue.removeAlertsOfType(Alert.AlertType.MODE_APPLIED);
        if(!alertShowing && !priorityQueue.shouldPreemptCurrent()){
            showNextAlert();
        }
    }

    public void onFirmwareProgress() {
        // Same pattern as onModeApplied, for FIRMWARE_PROGRESS alerts.
        priorityQueue.removeAlertsOfType(Alert.AlertType.FIRMWARE_PROGRESS);
        if(!alertShowing && !priorityQueue.shouldPreemptCurrent()){
            showNextAlert();
        }
    }

    public void onDonDoff(){
        // Same pattern as onModeApplied, for DON_DOFF alerts.
        priorityQueue.removeAlertsOfType(Alert.AlertType.DON_DOFF);
        if(!alertShowing && !priorityQueue.shouldPreemptCurrent()){
            showNextAlert();
        }
    }

    private Drawable loadIcon(Context context, int iconRes, int tintRes) {
        // A resource id of 0 means no icon, so null is returned.
        if (iconRes == 0) return null;

        // mutate gives this drawable its own state, so tinting or resizing it does not affect
        // other drawables loaded from the same resource.
        Drawable icon = ResourcesCompat.getDrawable(context.getResources(), iconRes, context.getTheme()).mutate();

        if (tintRes != 0) {
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, ResourcesCompat.getColor(context.getResources(), tintRes, context.getTheme()));
        }

        // Scale the icon to the configured height, keeping its aspect ratio
        final float width = icon.getIntrinsicHeight();
        // Example: a drawable of intrinsic size 48 by 24 with iconHeight 36 gets bounds 72 wide
        // and 36 high, since 36 / 24 * 48 = 72.
        icon.setBounds(0, 0,
                Math.round((iconHeight / width) * icon.getIntrinsicWidth()),
                iconHeight);

        return icon;
    }

    /**
     * Does nothing when no container is visible or the activity provides no earbud strings.
     */
    public void updateContentDescription() {
        ViewGroup v = alertPair.visibleView();
        if(v != null && earbudProvider != null){
            v.setContentDescription(earbudProvider.getCorrectEarbudStringForAlert());
        }
    }

    private void updateDescription(ViewGroup v, Alert a) {
        // Don/doff alerts get the earbud text. All others use the describer when present, and
        // otherwise keep their existing description.
        if(a.isDonDoff()){
            updateContentDescription();
        } else if (describer != null) {
            v.setContentDescription(describer.describeAlert(a));
        }
    }

    public interface AlertListener {
        void onViewHolderBound(Object viewholder);

        void onAlertClicked();
    }

    public interface AlertDescriber {
        CharSequence describeAlert(Alert alert);

        void onAlertBound(Alert alert);
    }

    public interface EarbudStringProvider {
        String getCorrectEarbudStringForAlert();
    }

    /**
     * Two containers used in turn, so each new alert is drawn into the hidden one and then
     * revealed.
     */
    private class AlertPair {
        private final ViewGroup first;
        private final ViewGroup second;
        private final Runnable hideTask;

        AlertPair(ViewGroup first, ViewGroup second, Runnable hideTask) {
            if (first == null || second == null) {
                throw new IllegalStateException("ViewGroups must exist");
            }

            this.first = first;
            this.second = second;
            this.hideTask = hideTask;
        }

        void show(Context context, Alert alert) {
            // Clears the tag keyed by the visible container's id on both containers before they
            // swap roles.
            first.setTag(visibleAlertId(), null);
            second.setTag(visibleAlertId(), null);
            // The hidden container is filled before visibility swaps, so content is never rebuilt
            // while it is on screen.
            if (first.getVisibility() == View.VISIBLE) {
                fillAlert(context, second, alert);
                first.setVisibility(View.GONE);
                second.setVisibility(View.VISIBLE);
                updateDescription(second, alert);
            } else {
                fillAlert(context, first, alert);
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
                updateDescription(first, alert);
            }

        }

        ViewGroup visibleView() {
            if (first.getVisibility() == View.VISIBLE) {
                return first;
            } else if (second.getVisibility() == View.VISIBLE) {
                return second;
            } else {
                return null;
            }
        }

        void hideAll() {
            // Resets alertShowing so that the next enqueue shows at once.
            alertShowing = false;
            if (transitionRoot != null) {
                TransitionManager.beginDelayedTransition(transitionRoot, AlertTransition.INSTANCE);
            }
            first.setVisibility(View.GONE);
            second.setVisibility(View.GONE);
        }

        int visibleAlertId() {
            if (first.getVisibility() == View.VISIBLE) {
                return R.id.stetson_alert_one;
            } else if (second.getVisibility() == View.VISIBLE) {
                return R.id.stetson_alert_two;
            } else {
                return -1;
            }
        }

        private void fillAlert(Context context, ViewGroup alert, Alert source) {
            // Each fill starts from an empty container with no click handling, and the layout is
            // inflated fresh, so no text color, tag or listener carries over from the previous
            // alert.
            alert.removeAllViews();
            alert.setOnClickListener(null);
            alert.setClickable(false);

            // A layout id of 0 leaves the container empty.
            if (source.getLayoutResId() == 0) return;

            // A layout id of -1 selects the default alert layout
            final int layoutRes =
                    source.getLayoutResId() == -1 ? R.layout.alert_default : source.getLayoutResId();

            LayoutInflater.from(context).inflate(layoutRes, alert, true);

            if (layoutRes == R.layout.alert_default) {
                fillDefaultAlert(context, alert, source);
            } else {
                fillCustomAlert(alert, source);
            }


            if (describer != null) {
                // Runs after either fill, so the describer sees the alert once its views exist.
                describer.onAlertBound(source);
            }
        }

        private void fillDefaultAlert(Context context, ViewGroup alert, Alert source) {
            TextView message = alert.findViewById(R.id.stetson_default_alert);
            CharSequence text = source.getMessage();

            if(text == null) return;

            final Drawable[] drawables = message.getCompoundDrawables();
            // The backgroundColor field holds a color resource id, which is resolved here to a
            // color value.
            final int backgroundColor = ContextCompat.getColor(context, source.getBackgroundColor());

            if(source.getBackgroundColor() == R.color.lighter_gray){
                message.setTextColor(Color.BLACK);
            }

            message.setBackgroundColor(backgroundColor);
            // Keeps the existing top and bottom drawables and puts the alert icon on the left and
            // the transparent icon on the right.
            message.setCompoundDrawables(source.getIcon(), drawables[1], transparentIcon, drawables[3]);

            message.setText(text);
            message.setTag(R.id.screen_message_alert, source.getMessageId());
            alert.setVisibility(View.VISIBLE);

            // Only firmware-ready alerts on the default layout respond to taps.
            if(!source.isCustomLayout() && source.isFirmwareReady()){
                alert.setOnClickListener(view -> listener.onAlertClicked());
            }

        }

        private void fillCustomAlert(ViewGroup alert, Alert source) {
            final Object viewholder = source.getViewholder();
            if (viewholder != null) {
                // Binds the holder's annotated fields to views inside the freshly inflated layout.
                ButterKnife.bind(viewholder, alert);
            }

            alert.setTag(R.id.screen_message_alert, source.getMessageId());
            // getCustomViewHolder reads this tag back from the visible container.
            alert.setTag(R.id.stetson_alert_one, viewholder);

            if (listener != null) {
                listener.onViewHolderBound(viewholder);
            }

            alert.setVisibility(View.VISIBLE);
        }

        void scheduleHide(long delay) {
            // A delay of 0 or less schedules nothing. Otherwise any pending hide task is cancelled
            // first, so only the latest one runs.
            if (delay > 0) {
                first.removeCallbacks(hideTask);
                first.postDelayed(hideTask, delay);
            }
        }
    }

    private static final class AlertTransition extends TransitionSet {
        /**
         * One shared instance serves every hideAll transition.
         */
        static final TransitionSet INSTANCE = new AlertTransition();

        AlertTransition() {
            // 0 is TransitionSet.ORDERING_TOGETHER, so the fade-out, bounds change and fade-in run
            // at the same time.
            setOrdering(0);
            addTransition(new Fade(Fade.OUT)).addTransition(new ChangeBounds()).addTransition(new Fade(Fade.IN));
        }
    }
}
