/*
 * Selects the index file URL for staging, beta or production, with PRODUCTION as getByValue's
 * fallback.
 */
package io.intrepid.bose_bmap.model.enums;

import android.support.annotation.Keep;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;
import io.intrepid.bose_bmap.utils.EnumLookup;

public enum IndexFileConfiguration implements ValueHolder<Integer> {
    STAGING(0, "https://downloads-test.acme.example/lookup.xml"),
    BETA(1, "https://downloads-beta.acme.example/lookup.xml"),
    PRODUCTION(2, "https://downloads.acme.example/lookup.xml");

    private static final String STETSON_URL_REPLACEMENT = "lookup.xml";
    private static final String STETSON_EXTRA_LOOKUP_APPEND = "stetson/hearphones.xml";
    /** System property that, when set, replaces the index URL of every configuration (e.g. a local server). */
    public static final String INDEX_URL_PROPERTY = "bmap.index_file_url";

    private final int value;
    private final String indexFileUrl;

    IndexFileConfiguration(int value, String indexFileUrl) {
        this.value = value;
        this.indexFileUrl = indexFileUrl;
    }

    @Keep
    public static IndexFileConfiguration getByValue(Integer value) {
        return EnumLookup.getEnumByValue(IndexFileConfiguration.class, value, PRODUCTION);
    }

    @Override
    @Keep
    public Integer getValue() {
        return value;
    }

    @Keep
    public String getIndexFileUrl() {
        // The property is read on every call, so setting or clearing it later changes the result
        // with no other step.
        return System.getProperty(INDEX_URL_PROPERTY, indexFileUrl);
    }

    @Keep
    public String getStetsonExtraUrl() {
        // Replaces every "lookup.xml" in the resolved URL, so a URL ending in "/lookup.xml" ends
        // in "/stetson/hearphones.xml" instead; an override URL without that text comes back
        // unchanged.
        return getIndexFileUrl().replace(STETSON_URL_REPLACEMENT, STETSON_EXTRA_LOOKUP_APPEND);
    }
}
