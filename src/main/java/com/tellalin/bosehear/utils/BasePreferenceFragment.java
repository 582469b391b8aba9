/*
 * Base for preference screens that open nested screens as new fragments handed to the host
 * activity. onPreferenceStartScreen builds a fragment of the class that getFragmentClass returns
 * for the screen's key and passes the key as the preference root argument. It then reports the
 * fragment through the FragmentOpenListener captured in onAttach, which onDetach clears again.
 */
package com.tellalin.bosehear.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    private FragmentOpenListener listener;

    public interface FragmentOpenListener {
        void onFragmentOpened(BasePreferenceFragment basePreferenceFragment);
    }

    public static BasePreferenceFragment createFragment(Class<? extends BasePreferenceFragment> cls) {
        try {
            // The class needs a public no-argument constructor, and reflective failures are
            // rethrown unchecked.
            return cls.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // Extended dialog preferences show their own dialog, others use the default handling
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof ExtendedDialogPreferenceCompat) {
            ((ExtendedDialogPreferenceCompat) preference).showDialog(null);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement FragmentOpenListener, otherwise this cast throws.
        this.listener = (FragmentOpenListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        BasePreferenceFragment fragment = createFragment(getFragmentClass(preferenceScreen.getKey()));
        Bundle b = new Bundle();
        // This argument key tells the new PreferenceFragmentCompat which nested screen to use as
        // its root.
        b.putString("android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
        fragment.setArguments(b);
        if (this.listener != null) {
            this.listener.onFragmentOpened(fragment);
        }
        // Returning true marks the screen start as handled, even when no listener is attached and
        // nothing opens.
        return true;
    }

    protected Class<? extends BasePreferenceFragment> getFragmentClass(String key) {
        // By default a nested screen reuses this fragment's own class, and subclasses can choose a
        // class per key.
        return getClass();
    }

    @Override
    public Fragment getCallbackFragment() {
        return this;
    }
}
