/*
 * Shows ProductUpdateFragment's release notes as this activity's whole content without using a
 * FragmentManager. Attach, view creation, resume, pause and detach are passed to the fragment by
 * hand. The fragment calls back through ProductUpdateHost for the notes and to start the update.
 */
package com.tellalin.bosehear.firmware;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellalin.bosehear.CalligraphyActivity;
import com.tellalin.bosehear.R;

/**
 * Shows the firmware update release notes.
 */
public class FirmwareUpdateConfirmationActivity extends CalligraphyActivity implements ProductUpdateFragment.ProductUpdateHost {
    private final ProductUpdateFragment fragment = new ProductUpdateFragment();
    private String releaseNotes;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before onCreateView below, because that call asks this host for the notes.
        releaseNotes = getIntent().getStringExtra(getString(R.string.firmware_update_activity_extra_release_notes));
        // Makes this activity the fragment's host, which onCreateView depends on. The fragment is
        // never added to a FragmentManager, so its dismiss paths fall back to finishing this
        // activity.
        fragment.onAttach((Context) this);
        FrameLayout layout = new FrameLayout(this);
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        layout.addView(fragment.onCreateView(LayoutInflater.from(this), layout, savedInstanceState), params);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        fragment.onDetach();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.onResume();
    }

    @Override
    protected void onPause() {
        fragment.onPause();
        super.onPause();
    }


    // ProductUpdateFragment.ProductUpdateHost interface implementation

    @Override
    public void onItemUpdated(final int id, final Object selection) { }

    @Override
    public boolean handleToggle(final boolean checked) {
        return false;
    }

    @Override
    public String getReleaseNotes() {
        return releaseNotes;
    }

    @Override
    public void startFirmwareUpdating() {
        // Passing false means FirmwareUpdatingActivity never stops BmapManager, and after a
        // cancelled update it goes on to SplashActivity.
        FirmwareUpdatingActivity.start(this, false);
    }

    @Override
    public String getParentScreenName() {
        // Returning null makes the fragment skip its screen-name log on detach.
        return null;
    }
}
