/*
 * Shows a list of mode icons and returns the user's choice to the caller in the result intent.
 * Callers build the launch intent with createIntent and read the answer with getSelectedModeIcon;
 * both use the "_mode_icon_" key, which holds the enum constant's name. onCreate starts a
 * ModeIconPresenter with the preselected icon. The activity serves as that presenter's view
 * through showIconList, showSelectedIcon and highlightIcon. The result is RESULT_CANCELED until
 * highlightIcon sets RESULT_OK with an icon.
 */
package com.tellalin.bosehear.modes.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.mode.select.ModeIcon;
import com.tellalin.bmap.ui.mode.select.ModeIconPresenter;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.R;

import java.util.List;

public class SelectModeIconActivity extends BaseActivity<ModeIconPresenter>
    implements ModeIconPresenter.ModeIconView {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.icon_list)
  RecyclerView iconsList;

  private ModeIconPresenter presenter4;
  private ModeIconsAdapter adapter;

  /**
   * A null selection writes no extra, so getSelectedModeIcon on this intent returns null.
   */
  public static Intent createIntent(Activity caller, ModeIcon selected) {
    Intent i = new Intent(caller, SelectModeIconActivity.class);
    if (selected != null) {
      i.putExtra("_mode_icon_", selected.name());
    }
    return i;
  }

  public static ModeIcon getSelectedModeIcon(Intent intent) {
    ModeIcon icon = null;
    String name = intent.getStringExtra("_mode_icon_");
    if (!TextUtils.isEmpty(name)) {
      // valueOf throws IllegalArgumentException if the stored name matches no ModeIcon constant; a
      // missing or empty extra gives null instead.
      icon = ModeIcon.valueOf(ModeIcon.class, name);
    }
    return icon;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_mode_icon);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);

    presenter4 = new ModeIconPresenter(this, getSelectedModeIcon(getIntent()));

    // Set before the presenter starts, so leaving without a choice reports cancellation.
    setResult(Activity.RESULT_CANCELED);
    presenter4.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventLogger.get().logEventWithLabel(null, "Favorite Icon Select");
    // When touch exploration is active, the screen closes as soon as it resumes.
    if (isTouchExplorationActive()) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    presenter4.stop();
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.select_mode_icon, menu);
    // The select item is enabled only when the adapter holds a selected icon; adapter is created
    // in showIconList, which must have run first.
    menu.findItem(R.id.select_icon).setEnabled(adapter.getSelectedIcon() != null);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;

      case R.id.select_icon:
        saveSelectedIcon();
        finish();
        // Unlike the home case, this case falls through to the superclass call after finishing.
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void saveSelectedIcon() {
    if (adapter != null) {
      presenter4.onIconSelected(adapter.getSelectedIcon());
    }
  }

  @Override
  public void showIconList(List<ModeIcon> icons) {
    adapter = new ModeIconsAdapter(icons);
    // The adapter's listener invalidates the options menu, so onCreateOptionsMenu reruns its
    // enable check.
    adapter.setListener(this::invalidateOptionsMenu);
    iconsList.setAdapter(adapter);
  }

  @Override
  public void showSelectedIcon(ModeIcon selectedIcon) {
    // A negative index means the icon is not in the list, so the list does not scroll.
    int position = adapter.indexOfItem(selectedIcon);
    if (position >= 0) {
      iconsList.scrollToPosition(position);
    }
  }

  @Override
  public void highlightIcon(ModeIcon icon) {
    Intent data = new Intent();
    data.putExtra("_mode_icon_", icon.name());
    setResult(Activity.RESULT_OK, data);
  }
}
