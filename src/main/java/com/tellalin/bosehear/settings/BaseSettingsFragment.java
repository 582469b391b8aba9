/*
 * Provides the base preference screen for the settings area. On attach it takes its host activity
 * as a SettingsView and reaches the shared HearingAssistancePresenter2 only through that host.
 * Preferences are inflated from the preference_screen XML. Once the activity exists, subclasses
 * load their values and enable the fit-algorithm toggle from the presenter's connection state. On
 * every resume the host is told the fragment is ready, and keys from preference clicks map to the
 * subscreen class to open.
 */
package com.tellalin.bosehear.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tellalin.bmap.ui.callbacks.ToggleCallback;
import com.tellalin.bmap.ui.devices3.HearingAssistancePresenter2;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.BasePreferenceFragment;

public abstract class BaseSettingsFragment extends BasePreferenceFragment
{
    /**
     * Host activity cast from the attaching context. It is null between onDetach and the next
     * onAttach, so getPresenter and the resume callback work only while attached.
     */
    protected SettingsView settingsView;

    interface SettingsView extends ToggleCallback, FragmentOpenListener
    {
        void onSettingsFragmentAttached(Fragment fragment);
        HearingAssistancePresenter2 getSettingsPresenter();
        void showRenameHearphone();
        void showConnections();
        void showAutoOff();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity does not implement
        // SettingsView, so every host must implement it.
        settingsView = (SettingsView)context;
    }

    @Override
    public void onDetach()
    {
        this.settingsView = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.preference_screen, rootKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        loadSettings();

        // getPresenter goes through settingsView, which is set because onAttach always runs before
        // onActivityCreated in the fragment lifecycle.
        setFitAlgorithmEnabled(getPresenter().isConnected());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // notify activity that fragment ready
        settingsView.onSettingsFragmentAttached(this);
    }

    protected abstract void setFitAlgorithmEnabled(boolean enable);

    protected final HearingAssistancePresenter2 getPresenter()
    {
         return this.settingsView.getSettingsPresenter();
    }

    protected abstract void loadSettings();

    protected abstract void onSettingsReady();

    @Override
    protected Class<? extends BasePreferenceFragment> getFragmentClass(String key)
    {
        final Class <? extends BasePreferenceFragment> result;

        // A null or empty key maps to the top-level product screen and the product-info key maps
        // to the details screen. Any other key throws IllegalArgumentException.
        if (TextUtils.isEmpty(key))
        {
            result = ProductSettingsFragment.class;
        }
        else if (key.equals(getString(R.string.pref_key_product_info)))
        {
            result = ProductDetailsFragment.class;
        }
        else
        {
            throw new IllegalArgumentException("Unknown fragment key: " + key);
        }

        return result;
    }
}
