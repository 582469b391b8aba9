/*
 * Lets the user name a new mode, choose its icon and either save it as new or overwrite an
 * existing one, then returns the outcome to the caller as an activity result. A ModePresenter does
 * the work: this activity forwards the trimmed name, the chosen icon and button presses to it, and
 * it calls back through ModeView to toggle buttons, show alerts and report the saved or selected
 * mode. The result starts as cancelled and becomes RESULT_OK with the mode's id, name, icon id and
 * a new-or-overwritten flag, which callers read with getModeFromIntent and isNewModeResult.
 * Choosing an icon is handed to SelectModeIconActivity under request code 1001.
 */
package com.tellalin.bosehear.modes.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.util.StringUtils;
import com.tellalin.bmap.ui.mode.select.ModePresenter;
import com.tellalin.bmap.ui.util.Injector;
import com.tellalin.bmap.ui.util.PrefsHelper;
import com.tellalin.bmap.ui.util.SupportHelper;
import com.tellalin.bmap.ui.widget.ClearableEditText;
import com.tellalin.bosehear.BaseActivity;
import com.tellalin.bosehear.DialogFactory;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.alerts.AlertScreenHolder;
import com.tellalin.bosehear.analytics.Analytics;
import com.tellalin.bosehear.error.ErrorMessagesActivity;

public class NewModeActivity extends BaseActivity<ModePresenter>
        implements ModePresenter.ModeView {

    /**
     * Result extra keys: onModeAdded and onModeSelected write them, and the two static readers
     * read them.
     */
    private static final String _MODE_ID = "_mode_id_";
    private static final String _MODE_NAME = "_mode_name_";
    private static final String _MODE_TYPE = "_mode_type_";
    private static final String _NEW_MODE_OR_OVERWRITTEN = "_new_mode_or_overwritten_";
    /**
     * Prefix of the preference key that marks a system mode as overwritten; the mode id is
     * appended to it.
     */
    private static final String _OVERWRITE_PREFIX = "_overwrite_prefix_";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.editing_icon)
    ImageView editingIcon;

    @BindView(R.id.overwrite_button)
    Button overwriteButton;
    @BindView(R.id.save_mode_button)
    Button saveButton;
    @BindView(R.id.mode_name)
    ClearableEditText modeName;
    @BindView(R.id.mode_icon)
    ImageView modeIcon;
    @BindView(R.id.mode_icon_button)
    FrameLayout modeIconButtonLayout;

    AlertScreenHolder alertHolder;

    ModePresenter presenter;

    /**
     * Gate for forwarding name edits to the presenter; only setLoading changes it.
     */
    boolean overwriteChecked;

    /**
     * Returns null when the intent has no id extra, as in a cancelled result; name and icon id can
     * still be null in the returned mode.
     */
    public static Mode getModeFromIntent(Intent intent) {
        String id = intent.getStringExtra(_MODE_ID);
        String name = intent.getStringExtra(_MODE_NAME);
        String type = intent.getStringExtra(_MODE_TYPE);
        if (id != null) {
            Mode mode = new Mode();
            mode.setId(id);
            mode.setName(name);
            mode.setIconId(type);
            return mode;
        }
        return null;
    }

    /**
     * A missing flag reads as true, so an intent without the extra counts as a new mode.
     */
    public static boolean isNewModeResult(Intent intent) {
        return intent.getBooleanExtra(_NEW_MODE_OR_OVERWRITTEN, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mode);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        alertHolder = new AlertScreenHolder(this, true, true);
        presenter = new ModePresenter(this, ModelManager.getInstance(this, Mode.class),
                SupportHelper.newCreateAccountState((Context) this));
        modeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not interested
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits are ignored while overwriteChecked is false; setLoading resends the
                // current text when the flag changes, so text typed meanwhile still reaches the
                // presenter.
                if (!overwriteChecked) {
                    return;
                }
                CharSequence trimmed = StringUtils.trim(s);
                presenter.onTextChanged(trimmed.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Not interested
            }
        });
        presenter.start();
        // Default result, so leaving by back or the home button reports RESULT_CANCELED; only
        // onModeAdded and onModeSelected replace it.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.get().logEventWithLabel(null, "Favorite Create");
        // Run again on each resume so the icon button follows the current touch-exploration state.
        initForAccessibility(toolbar);
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the superclass teardown.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        // 1001 matches modeIconButtonClicked; any other request, or a result other than OK, goes
        // to the superclass.
        if (requestCode == 1001 && result == RESULT_OK) {
            presenter.setModeIcon(SelectModeIconActivity.getSelectedModeIcon(data));
        }
        else {
            super.onActivityResult(requestCode, result, data);
        }
    }

    @Override
    public void hideSuggestions() {
        alertHolder.hideAlerts();
    }

    @Override
    public void showSuggestions() {
        alertHolder.showErrorAlert(R.string.new_mode_already_exists_alert, 0L);
    }

    @Override
    public void setLoading(boolean loading) {
        // Acts only on a change: flipping the flag also pushes the current trimmed name, so the
        // presenter sees it at once rather than on the next keystroke. For example, with Gym typed
        // while the flag was false, switching it to true sends Gym.
        if (overwriteChecked != loading) {
            overwriteChecked = loading;
            presenter.onTextChanged(StringUtils.trim(modeName.getText()).toString());
        }
    }

    public String getString3(int resId) {
        return getString(resId);
    }

    @Override
    public void setIconResource(int icon) {
        modeIcon.setImageResource(icon);
    }

    @Override
    public void onModeAdded(Mode newMode) {
        // Flag true tells the caller, through isNewModeResult, that a mode was created; finish
        // comes before the analytics call, which still runs in this method.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(_MODE_ID, newMode.getId());
        resultIntent.putExtra(_MODE_NAME, newMode.getName());
        resultIntent.putExtra(_MODE_TYPE, newMode.getIconId());
        resultIntent.putExtra(_NEW_MODE_OR_OVERWRITTEN, true);
        setResult(RESULT_OK, resultIntent);
        finish();
        Analytics.get().trackModeSaved(newMode, true);
    }

    @Override
    public void onModeSelected(Mode mode) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(_MODE_ID, mode.getId());
        resultIntent.putExtra(_MODE_NAME, mode.getName());
        resultIntent.putExtra(_MODE_TYPE, mode.getIconId());
        resultIntent.putExtra(_NEW_MODE_OR_OVERWRITTEN, false);
        setResult(RESULT_OK, resultIntent);
        // For a system mode, a preference keyed by _overwrite_prefix_ plus its id is set to true;
        // an id of abc gives the key _overwrite_prefix_abc.
        if (mode.isSystemMode()) {
            setDefaultOverwriteTrue(mode.getId());
        }
        finish();
        Analytics.get().trackModeSaved(mode, false);
    }

    private void setDefaultOverwriteTrue(String modeId) {
        PrefsHelper.setBoolean(this, _OVERWRITE_PREFIX + modeId, true);
    }

    @Override
    public void clearSearchResults() {
        ErrorMessagesActivity.launch(this, 8, null);
    }

    @Override
    public void showDefault() {
        DialogFactory.create(this).show(getSupportFragmentManager(), "_dialog_tag_");
    }

    @Override
    public Presets applySettings(Presets presets) {
        Injector injector = Injector.getInstance(this, Presets.class);
        // Without an Injector for Presets the presets pass through unchanged; otherwise the
        // injector's result is cast back to Presets.
        return (Presets) (injector == null ? presets : injector.inject(presets));
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        overwriteButton.setVisibility(visibility);
    }

    @OnClick(R.id.save_mode_button)
    public void saveNewMode() {
        // The name is trimmed the same way as in the text watcher before the presenter sees it.
        CharSequence newName = StringUtils.trim(modeName.getText());
        presenter.addMode(newName.toString());
    }

    @OnClick(R.id.overwrite_button)
    public void overwriteMode() {
        presenter.saveSelectedMode();
    }

    @OnClick(R.id.mode_icon_button)
    public void modeIconButtonClicked() {
        // Passes the current icon to the picker; the chosen one comes back through
        // onActivityResult.
        startActivityForResult(SelectModeIconActivity.createIntent(this,
                presenter.getModeIcon()), 1001);
    }

    @Override
    public void initForAccessibility(View toolbar) {
        super.initForAccessibility(toolbar);
        // While touch exploration is active the icon layout is neither clickable nor focusable and
        // editingIcon is hidden; otherwise the layout takes clicks and focus and editingIcon is
        // shown.
        boolean accessibilityOff = !isTouchExplorationActive();

        modeIconButtonLayout.setClickable(accessibilityOff);
        modeIconButtonLayout.setFocusable(accessibilityOff);
        editingIcon.setVisibility(accessibilityOff ? View.VISIBLE : View.GONE);
    }
}
