/*
 * Maps the numeric attribute id of a now-playing status to a named constant through getByValue,
 * and reports the charset to decode that attribute's text with.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

/**
 * Now-playing attribute ids (byte 0 of an AUDIO_MANAGEMENT now-playing status), each with the
 * charset its text is sent in.
 */
public enum NowPlayingAttribute implements ValueHolder<Integer> {
    /**
     * UNKNOWN here is the real id 0, unlike the enums in this package that put UNKNOWN at -1.
     */
    UNKNOWN(0),
    SONG_TITLE(1),
    ARTIST(2),
    ALBUM(3),
    TRACK_NUMBER(4),
    TOTAL_TRACKS(5),
    GENRE(6),
    PLAYING_TIME(7);

    private final int value;
    private final String charsetName;

    NowPlayingAttribute(int value) {
        // Every constant is declared through this constructor, so getCharsetName returns UTF-8 for
        // all of them.
        this(value, "UTF-8");
    }

    NowPlayingAttribute(int value, String charsetName) {
        this.value = value;
        this.charsetName = charsetName;
    }

    @Keep
    public static NowPlayingAttribute getByValue(int value) {
        return EnumLookup.getEnumByValue(NowPlayingAttribute.class, value, UNKNOWN);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }

    public String getCharsetName() {
        return charsetName;
    }
}
