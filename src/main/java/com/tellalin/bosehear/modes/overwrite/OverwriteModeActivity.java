/*
 * Shows a list of modes and lets the user pick one to overwrite, returning the choice to the
 * caller as an activity result. onCreate builds a DeviceDetailPresenter and starts it; the
 * presenter hands the list back through showDeviceList, which builds an OverwriteModesAdapter and
 * listens to it. A selection either enables the menu's overwrite item or, while
 * isTouchExplorationActive() is true, saves at once. Saving goes through saveSelectedMode to
 * presenter.onModeChanged. showDeviceInfo packs the mode into the result intent, and callers read
 * it back with modeFromIntent.
 */
package com.tellalin.bosehear.modes.overwrite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.pairing.detail.DeviceDetailPresenter;
import com.tellalin.bmap.ui.util.Injector;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.util.SupportHelper;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.DialogFactory;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bosehear.error.ErrorMessagesActivity;

import java.util.List;

public class OverwriteModeActivity extends BaseActivity<DeviceDetailPresenter> implements DeviceDetailPresenter.View2 {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.modes_list)
    RecyclerView modesList;

    private OverwriteModesAdapter adapter;
    private DeviceDetailPresenter presenter;

    /**
     * Reads back the three extras written by showDeviceInfo. Only the id decides the outcome: with
     * no id extra it returns null, while name and icon id are copied as found, so they may be
     * null. The "_mode_type_" extra feeds setIconId, matching getIconId on the writing side.
     */
    public static Mode modeFromIntent(Intent data) {
        final String modeId = data.getStringExtra("_mode_id_");
        final String modeName = data.getStringExtra("_mode_name_");
        final String modeType = data.getStringExtra("_mode_type_");
        if (modeId != null) {
            Mode mode = new Mode();
            mode.setId(modeId);
            mode.setName(modeName);
            mode.setIconId(modeType);
            return mode;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_overwrite_mode);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The presenter gets this activity as its view, the shared ModelManager for Mode, and an
        // account state built from this context.
        presenter = new DeviceDetailPresenter(this, ModelManager.getInstance(this, Mode.class), SupportHelper.newCreateAccountState((Context) this));
        modesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Cancelled is the default result, so leaving through up or back reports no mode unless
        // showDeviceInfo later replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        // Started only after the list has its layout manager, so a list delivered through
        // showDeviceList can be shown.
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.get().logEventWithLabel(null, "Favorite Overwrite");
        // Rebuilds the menu so that its shown and enabled state matches the current selection and
        // touch exploration state.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the base class tears down the activity.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While touch exploration is active no overwrite item is inflated; selection saves
        // directly through isSelectionLocked and onItemUpdated instead.
        if (!isTouchExplorationActive()) {
            getMenuInflater().inflate(R.menu.overwrite_mode, menu);
            // The item is enabled only while the adapter reports a selected mode;
            // onSelectionChanged calls invalidateOptionsMenu to re-evaluate this.
            menu.findItem(R.id.overwrite_mode).setEnabled(adapter.getSelectedMode() != null);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.overwrite_mode:
                saveSelectedMode();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until showDeviceList has created the adapter. Otherwise it passes the selected
     * mode both to the presenter and to analytics as a saved mode.
     */
    private void saveSelectedMode() {
        if (adapter != null) {
            Mode position = adapter.getSelectedMode();
            presenter.onModeChanged(position);
            Analytics.get().trackModeSaved(position, false);
        }
    }

    @Override
    public void showDeviceList(List<Mode> modes) {
        // Each call replaces the adapter, dropping the previous selection.
        adapter = new OverwriteModesAdapter(modes);
        adapter.setListener(new OverwriteModesAdapter.ModeActionListener() {
            @Override
            public void onSelectionChanged() {
                // Fired from the adapter's posted refresh task, so several selection changes in
                // one pass cause a single menu rebuild.
                invalidateOptionsMenu();
            }

            @Override
            public void onSaveRequested() {
                saveSelectedMode();
            }

            @Override
            public boolean isSelectionLocked() {
                // True makes the adapter save as soon as the selected item updates, with no menu
                // confirmation.
                return isTouchExplorationActive();
            }
        });
        modesList.setAdapter(adapter);
    }

    @Override
    public Presets decorate(Presets presets) {
        // Returns the presets through the injector registered for Presets when one exists, and
        // unchanged otherwise.
        Injector injector = Injector.get(this, Presets.class);
        if (injector != null) {
            presets = (Presets) injector.inject(presets);
        }
        return presets;
    }

    @Override
    public void showProgress() {
        ErrorMessagesActivity.launch(this, 8, null);
    }

    @Override
    public void showDeviceInfo(Mode mode) {
        final Intent intent = new Intent();
        String modeId = mode.getId();
        intent.putExtra("_mode_id_", mode.getId());
        intent.putExtra("_mode_name_", mode.getName());
        intent.putExtra("_mode_type_", mode.getIconId());
        // The extras use the same three keys that modeFromIntent reads.
        setResult(RESULT_OK, intent);
        if (mode.isSystemMode()) {
            // Only system modes get the flag. For id "a" the boolean key is "_overwrite_prefix_a".
            setDefaultOverwriteTrue(modeId);
        }
        finish();
        Analytics.get().trackModeSaved(mode, false);
    }

    private void setDefaultOverwriteTrue(String modeId) {
        // Stores true under the prefix joined to the mode id, so each system mode has its own
        // flag.
        PrefsHelper.setBoolean(this, "_overwrite_prefix_" + modeId, true);
    }

    @Override
    public void hideProgress() {
        DialogFactory.create(this).show(getSupportFragmentManager(), "_dialog_tag_");
    }
}
