/*
 * Carries one Now Playing attribute paired with its string value, both fixed at construction,
 * while the base class still lets a device be attached until sealDevice is called.
 */
package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.NowPlayingAttribute;

/**
 * Event triggered upon a single Now Playing attribute update
 */
public class NowPlayingSingularUpdateEvent extends BaseExternalEvent
        implements ExtTag {

    private final NowPlayingAttribute attribute;
    private final String value;

    /**
     * Constructor
     *
     * @param attribute the attribute provided
     * @param value the value given to the attribute
     */
    public NowPlayingSingularUpdateEvent(
            final NowPlayingAttribute attribute,
            final String value
    ) {
        super();

        this.attribute = attribute;
        this.value = value;
    }

    public NowPlayingAttribute getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NowPlayingSingularUpdateEvent{");
        sb.append("attribute=").append(attribute);
        // The value is wrapped in single quotes so empty or space-padded strings stay visible, and
        // a null value prints as 'null'.
        sb.append(", value='").append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
