/*
 * Holds one on-screen alert's content, timing, priority and kind, and AlertBuilder assembles it.
 * Each builder setter writes straight into a single Alert that build returns, so the order of
 * setter calls decides alertType. The flag setters set the type only when passed true, setApplied
 * always sets MODE_APPLIED, and setAlertType overwrites whatever came before. Unset fields keep -1
 * or null, and the display code treats a layoutResId of -1 as a request for the default layout.
 */
package com.tellalin.bosehear.alerts;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Alert {
    private boolean sticky = false;
    private boolean applied = false;
    private boolean firmwareProgress = false;
    private boolean firmwareReady = false;
    private boolean donDoff = false;

    private Drawable icon = null;
    private CharSequence message = null;
    private int backgroundColor = -1;
    /**
     * Milliseconds; stays -1 until set.
     */
    private long alertDuration = -1;
    private int priority = -1;
    private int messageId = -1;
    /**
     * -1 means no custom layout was given; setLayoutResId marks customLayout for any value.
     */
    private int layoutResId = -1;
    private Object viewholder = null;
    private AlertType alertType = AlertType.DEFAULT;
    private boolean customLayout = false;

    public boolean isSticky() {
        return sticky;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isFirmwareReady() {
        return firmwareReady;
    }

    public boolean isDonDoff(){
        return donDoff;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getMessage() {
        return message;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public long getAlertDuration() {
        return alertDuration;
    }

    public int getPriority() {
        return priority;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public Object getViewholder() {
        return viewholder;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public boolean isCustomLayout() {
        return customLayout;
    }

    /**
     * Ranks higher priority first. With this at 5 and the other at 2 the result is -1, the reverse
     * gives 1, and equal priorities give 0. A null argument returns 1.
     */
    public int comparePriority(Alert compareTo) {
        if (compareTo == null) return 1;
        final int cmp = compareTo.getPriority();

        if (priority < cmp) {
            return 1;
        } else if (priority > cmp) {
            return -1;
        } else {
            return 0;
        }
    }

    public enum AlertType {
        DON_DOFF,
        BATTERY,
        FIRMWARE_UPDATE_READY,
        FIRMWARE_PROGRESS,
        MODE_APPLIED,
        MODE_SUCCESS,
        MODE_ERROR,
        DEFAULT
    }

    public static class AlertBuilder {
        Alert alert;
        private final Context context;
        /**
         * The context is kept only to resolve message ids into text.
         */
        AlertBuilder(Context context) {
            this.context = context;
            this.alert = new Alert();
        }

        AlertBuilder setSticky(boolean sticky) {
            alert.sticky = sticky;
            return this;
        }

        AlertBuilder setIcon(Drawable icon) {
            alert.icon = icon;
            return this;
        }

        AlertBuilder setMessage(CharSequence message) {
            alert.message = message;
            return this;
        }

        /**
         * Overwrites any text set earlier by setMessage; a later setMessage call replaces the
         * resolved text but keeps the id.
         */
        AlertBuilder setMessageId(int message) {
            alert.messageId = message;
            alert.message = context.getString(message);
            return this;
        }

        AlertBuilder setBackgroundColor(int backgroundColor) {
            alert.backgroundColor = backgroundColor;
            return this;
        }

        AlertBuilder setAlertDuration(long alertDuration) {
            alert.alertDuration = alertDuration;
            return this;
        }

        AlertBuilder setPriority(int priority) {
            alert.priority = priority;
            return this;
        }

        AlertBuilder setLayoutResId(int layoutResId) {
            alert.layoutResId = layoutResId;
            alert.customLayout = true;
            return this;
        }

        AlertBuilder setViewholder(Object viewholder) {
            this.alert.viewholder = viewholder;
            return this;
        }

        /**
         * Sets MODE_APPLIED even when applied is false.
         */
        AlertBuilder setApplied(boolean applied) {
            alert.applied = applied;
            alert.alertType = AlertType.MODE_APPLIED;
            return this;
        }

        AlertBuilder setDonDoff(boolean donDoff){
            alert.donDoff = donDoff;
            if(alert.donDoff){
                alert.alertType = AlertType.DON_DOFF;
            }
            return this;
        }

        /**
         * Passing false leaves the current type untouched rather than resetting it to DEFAULT.
         */
        AlertBuilder setFirmwareProgress(boolean firmwareProgress) {
            alert.firmwareProgress = firmwareProgress;
            if (alert.firmwareProgress) {
                alert.alertType = AlertType.FIRMWARE_PROGRESS;
            }
            return this;
        }

        AlertBuilder setFirmwareReady(boolean firmwareReady) {
            alert.firmwareReady = firmwareReady;
            if (alert.firmwareReady) {
                alert.alertType = AlertType.FIRMWARE_UPDATE_READY;
            }
            return this;
        }

        AlertBuilder setAlertType(AlertType alertType) {
            alert.alertType = alertType;
            return this;
        }

        /**
         * Returns the same instance the setters wrote into, so later setter calls on this builder
         * still change it.
         */
        public Alert build() {
            return this.alert;
        }
    }
}
