/*
 * Lists system and user modes, lets the user reorder and delete them, and returns either the
 * chosen mode or a create/overwrite request to the caller in the result intent. A
 * DevicePairingPresenter built in onCreate drives the screen through the View2 callbacks:
 * showDevices installs the MyModesAdapter and attaches the drag helper, and hideAddDevice and
 * unsubscribe turn the save banner off and back on. Adapter and undo events arrive through the
 * listener interfaces and are passed to the presenter or turned into a result. The result defaults
 * to RESULT_CANCELED, and each path that sets RESULT_OK also finishes the activity.
 */
package com.tellalin.bosehear.modes.mymodes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.mode.select.ModeIcon;
import com.tellalin.bmap.ui.pairing.devices.DevicePairingPresenter;
import com.tellalin.bosehear.DeleteScreenHolder;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;
import com.tellalin.bosehear.home.NewModesFragment;
import com.tellalin.bosehear.utils.ModesReorderCallback;
import com.tellalin.bosehear.utils.LabelFormatter;
import com.tellalin.bosehear.DialogFactory;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class MyModesActivity extends ConnectionBaseActivity<DevicePairingPresenter>
    implements DevicePairingPresenter.View2, DeleteScreenHolder.UndoListener, NewModesFragment.ModeActions,
    MyModesAdapter.ModeEditListener, ModesReorderCallback.ModesAdapterProvider {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.modes_list)
  RecyclerView modesListRecyclerView;
  @BindView(R.id.save_mode_banner)
  TextView saveModeBanner;
  /**
   * Built in onCreate, but attached to the list only once showDevices has created the adapter.
   */
  private ItemTouchHelper touchHelper;
  /**
   * Null until showDevices runs; getAdapter, onModesEdited and onUndo read it.
   */
  private MyModesAdapter adapter;
  private DeleteScreenHolder screenHolder;

  /**
   * Reads back the extras written by onModeChanged. Returns null when the id extra is absent,
   * even if the name and icon extras are present.
   */
  public static Mode getSelectedModeFromIntent(Intent i) {
    String id = i.getStringExtra("_selected_mode_id_");
    String name = i.getStringExtra("_selected_mode_name_");
    // The local name suggests a resource id, but the value goes to setIconId, matching what
    // onModeChanged stores under this key.
    String iconResId = i.getStringExtra("_selected_mode_type_");
    Mode m = null;
    if (id != null) {
      m = new Mode();
      m.setId(id);
      m.setName(name);
      m.setIconId(iconResId);
    }
    return m;
  }

  @OnClick(R.id.save_mode_banner)
  public void showSaveModeFragment() {
    NewModesFragment newModesFragment = new NewModesFragment();
    newModesFragment.show(getSupportFragmentManager(), "_bottom_sheet_");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_modes);
    ButterKnife.bind(this);

    // This activity is passed as the ModesAdapterProvider; its getAdapter returns null until
    // showDevices has run.
    ModesReorderCallback reorderCallback = new ModesReorderCallback(this);
    touchHelper = new ItemTouchHelper(reorderCallback);
    screenHolder = new DeleteScreenHolder(this);

    presenter = new DevicePairingPresenter(this, new Connector(),
        ModelManager.getInstance(this, Mode.class));

    setSupportActionBar(toolbar);

    // Backing out without picking anything therefore reports cancellation.
    setResult(Activity.RESULT_CANCELED);

    initForAccessibility(toolbar);
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventLogger.get().logEventWithLabel(null, "Favorites");
  }

  @Override
  public void showDevices(ArrayList<Mode> systemModes, ArrayList<Mode> devices) {
    // Each call installs a new layout manager and adapter, replacing any earlier list state.
    modesListRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    adapter = new MyModesAdapter(systemModes, devices, touchHelper, this);
    modesListRecyclerView.setAdapter(adapter);
    touchHelper.attachToRecyclerView(modesListRecyclerView);
    presenter.checkDeviceLimit();
  }

  @Override
  public void hideLoading() {
    DialogFactory.get(this).show(getSupportFragmentManager(), "_dialog_tag_");
  }

  @Override
  public void showDeviceInfo(HearingAssistanceConfig item) {
    // No-op
  }

  @Override
  protected void onDestroy() {
    modesListRecyclerView.setAdapter(null);
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public ModesReorderCallback.ReorderableAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void onModeDeleted() {
    // Shows the undo screen, rechecks the mode limit because the count has dropped, and announces
    // the deletion for accessibility.
    screenHolder.show();
    presenter.checkDeviceLimit();
    announce(getString(R.string.personal_mode_deleted));
  }

  @Override
  public void onModesEdited() {
    // Sends the adapter's current order and its deleted modes to the presenter in one call.
    presenter.updateDevices(adapter.getListOfModes(), adapter.getDeletedModes());
  }

  @Override
  public void onModeChanged(Mode mode) {
    // showDeviceInfo below runs first; the result is set and the activity finishes only when the
    // 50 ms timer fires.
    Observable.timer(50L, TimeUnit.MILLISECONDS).subscribe(t -> {
      Intent i = new Intent();
      // Besides the three fixed keys read by getSelectedModeFromIntent, the icon id is also stored
      // with the mode's name as its key.
      i.putExtra(mode.getName(), mode.getIconId());
      i.putExtra("_selected_mode_id_", mode.getId());
      i.putExtra("_selected_mode_name_", mode.getName());
      i.putExtra("_selected_mode_type_", mode.getIconId());
      setResult(Activity.RESULT_OK, i);
      finish();
    });
    // Resolves to the private Mode overload, not the no-op HearingAssistanceConfig override,
    // because the argument's static type is Mode.
    showDeviceInfo(mode);
  }

  @Override
  public void onUndo() {
    adapter.reloadModes();
    presenter.checkDeviceLimit();
  }

  private void showDeviceInfo(Mode modeToLoad) {
    // Logs the loaded mode's settings. System modes are labelled "top 4", and "using default
    // values" is true only when the created and modified dates compare equal.
    EventLogger.get().logEventWithParams("Mode Loaded",
        new Pair<String, Object>("product id", "0x4015"),
        new Pair<String, Object>("mode created date",
            modeToLoad.getDateCreated()),
        new Pair<String, Object>("directivity", LabelFormatter.getAwarenessLabel(modeToLoad.getDirectionality())),
        new Pair<String, Object>("balance", modeToLoad.getBalance()),
        new Pair<String, Object>("mode icon", ModeIcon.get(modeToLoad.getIconId())),
        new Pair<String, Object>("mode name", modeToLoad.getName()),
        new Pair<String, Object>("treble/bass", modeToLoad.getTone()),
        new Pair<String, Object>("world volume", modeToLoad.getWorldVolume()),
        new Pair<String, Object>("mode type", modeToLoad.isSystemMode() ? "top 4" : "custom"),
        new Pair<String, Object>("using default values",
            modeToLoad.getDateCreated().compareTo(modeToLoad.getDateModified()) == 0));
  }

  @Override
  public void launchNewMode() {
    Intent i = new Intent();
    // Returns no mode, only the "_new_mode_" flag set to true.
    i.putExtra("_new_mode_", true);
    setResult(Activity.RESULT_OK, i);
    finish();
  }

  @Override
  public void launchOverwriteMode() {
    Intent i = new Intent();
    i.putExtra("_overwrite_mode_", true);
    setResult(Activity.RESULT_OK, i);
    finish();
  }

  @Override
  public void hideAddDevice(){
    // A disabled banner receives no click, so showSaveModeFragment cannot open the save sheet.
    saveModeBanner.setEnabled(false);
    saveModeBanner.setText(R.string.too_many_modes_shortened);
  }

  @Override
  public void unsubscribe(){
    // Restores the text and clickability that hideAddDevice removed.
    saveModeBanner.setEnabled(true);
    saveModeBanner.setText(R.string.my_modes_save_mode);
  }
}
