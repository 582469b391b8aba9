/*
 * Event exposing a firmware notification id. It carries both the Tag and ExtTag markers, so it can
 * be matched under either tag type.
 */
package io.intrepid.bose_bmap.event.external.firmware;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;

public class AllowFirmwareNotificationEvent extends BaseExternalEvent implements Tag, ExtTag {
    /**
     * No constructor parameter or setter here assigns this, so it stays 0 after default
     * construction.
     */
    private int notificationId;

    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public String toString() {
        return "AllowFirmwareNotificationEvent{" +
                "Notification Id=" + notificationId +
                '}';
    }
}
