/*
 * Carries a firmware notification id, fixed at construction. Unlike
 * AllowFirmwareNotificationEvent, the id comes in through the constructor.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class DisplayFirmwareNotificationEvent extends BaseExternalEvent implements Tag, ExtTag {

    /**
     * The value is unchecked, so any int, including 0 or a negative, passes through unchanged.
     */
    private int notificationId;

    public DisplayFirmwareNotificationEvent(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public String toString() {
        return "DisplayFirmwareNotificationEvent{" +
                "Notification ID: " + notificationId +
                '}';
    }
}
