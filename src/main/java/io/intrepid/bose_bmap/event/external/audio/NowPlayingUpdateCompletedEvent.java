/*
 * Accumulates Now Playing attributes in a map and keeps a NowPlayingIdentity built from title,
 * artist and album in step with it. Each setAttribute call stores the value and then rebuilds the
 * identity, so getIdentityValue reflects the latest three fields, with any not yet set counted as
 * the placeholder "<*>". Callers read the map through a read-only view, and only subclasses or
 * this package can add entries, since setAttribute is protected.
 */
package io.intrepid.bose_bmap.event.external.audio;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.NowPlayingAttribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Event holding the collected Now Playing attributes, together with a
 * {@link NowPlayingIdentity} built from the title, artist and album.
 */
public class NowPlayingUpdateCompletedEvent extends BaseExternalEvent
        implements ExtTag {

    /**
     * Starts as three placeholders, so an event with no attributes still has a defined identity
     * hash.
     */
    private NowPlayingIdentity identity = new NowPlayingIdentity("<*>", "<*>", "<*>");

    /**
     * Sized to the number of NowPlayingAttribute constants, and a repeated put for the same
     * attribute replaces the earlier value.
     */
    private final HashMap<NowPlayingAttribute, String> attributes =
            new HashMap<>(NowPlayingAttribute.values().length);

    protected void setAttribute(
            final NowPlayingAttribute attribute,
            final String value
    ) {
        attributes.put(attribute, value);
        updateIdentity();
    }

    private static String attributeOrPlaceholder(
            final HashMap<NowPlayingAttribute, String> attributes,
            final NowPlayingAttribute attribute
    ) {
        // containsKey is tested instead of checking get for null, so an attribute explicitly
        // stored as null yields null here, not the placeholder.
        return attributes.containsKey(attribute)
                ? attributes.get(attribute)
                : "<*>";
    }

    public Map<NowPlayingAttribute, String> getAttributes() {
        // The view reflects later setAttribute calls but rejects writes made through it.
        return Collections.unmodifiableMap(attributes);
    }

    private void updateIdentity() {
        identity = new NowPlayingIdentity(
                attributeOrPlaceholder(attributes, NowPlayingAttribute.SONG_TITLE),
                attributeOrPlaceholder(attributes, NowPlayingAttribute.ARTIST),
                attributeOrPlaceholder(attributes, NowPlayingAttribute.ALBUM)
        );
    }

    /**
     * Equal title, artist and album give equal values, but different tracks can still collide,
     * since this is only a hash.
     */
    public int getIdentityValue() {
        return identity.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb=new StringBuilder();

        sb.append("NowPlayingUpdateCompletedEvent{");
        sb.append("attributes=").append(attributes);
        sb.append(", identity=").append(identity.hashCode());
        sb.append('}');

        return sb.toString();
    }

    /**
     * {@link NowPlayingIdentity} class that houses the identity of the media
     * currently playing: its song title, artist and album.
     */
    public static class NowPlayingIdentity {
        private final String songTitle;
        private final String artist;
        private final String album;

        NowPlayingIdentity(
                final String songTitle,
                final String artist,
                final String album
        ) {
            this.songTitle = songTitle;
            this.artist = artist;
            this.album = album;
        }

        @Override
        public boolean equals(final Object o) {
            return this == o
                    || o != null
                    && getClass() == o.getClass()
                    && (songTitle != null
                    ? songTitle.equals(((NowPlayingIdentity)o).songTitle)
                    : ((NowPlayingIdentity)o).songTitle == null)
                    && (artist != null
                    ? artist.equals(((NowPlayingIdentity)o).artist)
                    : ((NowPlayingIdentity)o).artist == null)
                    && (album != null
                    ? album.equals(((NowPlayingIdentity)o).album)
                    : ((NowPlayingIdentity)o).album == null);

        }

        @Override
        public int hashCode() {
            // Combines the fields in order with multiplier 31, with null counting as 0; for
            // example, with all three set to "<*>" and h its hashCode, the result is 31*(31*h + h)
            // + h = 993h in int arithmetic.
            int result = songTitle != null
                    ? songTitle.hashCode()
                    : 0;

            result = 31 * result + (artist != null ? artist.hashCode() : 0);
            result = 31 * result + (album != null ? album.hashCode() : 0);

            return result;
        }
    }
}
