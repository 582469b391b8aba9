/*
 * Provides static accessors for typed values in the app's default SharedPreferences, plus a pair
 * for strings kept in a separate private file. Each call looks up the preferences object afresh.
 * Writers commit with apply, which updates memory at once and writes to disk in the background, so
 * a get right after a set sees the new value.
 */
package com.tellalin.bmap.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import java.util.Set;

public class PrefsHelper {
    /**
     * Stores under key, replacing whatever value was saved there before.
     */
    public static void setBoolean(final Context context, final String key, final boolean value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setStringSet(final Context context, final String key, final Set<String> value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * Ints and longs are distinct stored types: a value saved with setInt must be read back with
     * getInt, not getLong.
     */
    public static void setInt(final Context context, final String key, final int value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setString(final Context context, final String key, final String value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setLong(final Context context, final String key, final long value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Returns defValue when the key is absent; if the key holds a value of another type,
     * SharedPreferences throws ClassCastException, and this holds for every getter here.
     */
    public static boolean getBoolean(final Context context, final String key, final boolean defValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defValue);
    }

    /**
     * With a null defValue, a null result cannot tell an absent key from a stored null.
     */
    public static String getString(final Context context, final String key, final String defValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defValue);
    }

    /**
     * Per the SharedPreferences contract the returned set must not be modified; copy it before
     * changing it.
     */
    public static Set<String> getStringSet(final Context context, final String key, final Set<String> defValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getStringSet(key, defValue);
    }

    public static int getInt(final Context context, final String key, final int defValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, defValue);
    }

    public static long getLong(final Context context, final String key, final long defValue) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defValue);
    }

    /**
     * Removing a key that is absent leaves the preferences unchanged.
     */
    public static void remove(final Context context, final String key) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Writes to its own private preferences file, not the default one, so getString and remove
     * never see these keys.
     */
    public static void setGigyaString(final Context context, final String key, final String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gigya", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getGigyaString(final Context context, final String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gigya", Context.MODE_PRIVATE);
        // Returns null when the key has never been set in this file.
        return sharedPreferences.getString(key, null);
    }
}
