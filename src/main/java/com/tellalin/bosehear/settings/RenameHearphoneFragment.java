/*
 * Shows a full-screen dialog for editing the headphone name. The host activity must implement
 * RenameHost, which supplies three things: the HeadphoneNameHolder that reads and saves the name,
 * a screen name for logging on detach, and the toggle check used before opening help. onCreateView
 * binds the views and fills the field with the current name. After that, each edit enables the
 * confirm button only while the name passes the 20-byte length check. requestNamePrompt, when
 * called before onStart, switches the title to the naming headline and shows the help link.
 */
package com.tellalin.bosehear.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.callbacks.HeadphoneNameHolder;
import com.tellalin.bmap.ui.callbacks.ScreenNamed;
import com.tellalin.bmap.ui.callbacks.ToggleCallback;
import com.tellalin.bmap.ui.util.DeviceNameUtils;
import com.tellalin.bmap.ui.widget.ClearableEditText;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.help.HelpActivity;

import java.util.Random;

public class RenameHearphoneFragment extends DialogFragment {

  @BindView(R.id.renaming_edit_text)
  ClearableEditText editText;

  @BindView(R.id.use_this_one_button)
  Button useThisOneButton;

  @BindView(R.id.generate_name_button)
  Button generateNameButton;

  @BindView(R.id.need_help_rename)
  TextView needHelpLink;

  @BindView(R.id.title_text)
  TextView titleText;

  private RenameHost host;
  /**
   * Set by requestNamePrompt and read in onStart; false keeps the default title and help link
   * visibility.
   */
  private boolean   showNamePrompt = false;

  public RenameHearphoneFragment() {
    //empty constructor required by Fragment
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fragment_rename_hearphones, container, false);
    ButterKnife.bind(this, layout);
    // Once per view, so a restart keeps what was typed and adds no second watcher.
    setupNameField();
    return layout;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // The style is set before super.onCreate, so the dialog is created without a title and with
    // this theme.
    setStyle(STYLE_NO_TITLE, R.style.StetsonTheme);
    super.onCreate(savedInstanceState);
  }

  @Override public void onStart() {
    // The window is sized and given its animation before the base onStart shows the dialog.
    setFullScreenWindow();
    if (showNamePrompt) {
      showNameHeadline();
    }
    super.onStart();
    EventLogger.get().logEventWithLabel(null, "Product Nickname");
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the context does not implement RenameHost; getPresenter and the
    // help link both need host to be set.
    host = (RenameHost) context;
  }

  @Override public void onDetach() {
    // Logs the host's screen name, when it has one, as this dialog detaches.
    if (host.getParentScreenName() != null) {
      EventLogger.get().logEventWithLabel(null, host.getParentScreenName());
    }
    host = null;
    super.onDetach();
  }

  @Override public void show(@NonNull FragmentManager manager, String tag) {
    // A plain show commits normally, so it fails if the host's state has already been saved.
    showFragment(manager, tag, false);
  }

  public void showFragment(@NonNull FragmentManager manager, String tag, boolean allowStateLoss) {
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(this, tag);
    if (allowStateLoss) {
      // commitAllowingStateLoss lets the dialog be added after state is saved, at the cost of the
      // dialog not being restored.
      transaction.commitAllowingStateLoss();
    } else {
      transaction.commit();
    }
  }

  @OnClick(R.id.generate_name_button)
  public void setRandomlyGeneratedName() {
    // The field gets the random name and a screen reader announces it; because this is an edit, it
    // also runs validateName.
    String randomName = getRandomGeneratedName();
    editText.setText(randomName);
    editText.announceForAccessibility(getString(R.string.rename_hearphones_generated_name, randomName));

    EventLogger.get().logEvent("random name button");
  }

  @OnClick(R.id.use_this_one_button)
  public void setHearphoneName() {
    // Takes the field text as typed, passes it to the presenter, and then logs it as a product
    // name setting update.
    String name = editText.getText().toString();
    getPresenter().setHeadphoneNameAndUpdate(name);
    EventLogger.get().logEventWithParams("Setting Updated",
                                         new Pair<String, Object>("setting type", "product name"),
                                         new Pair<String, Object>("setting value", name),
                                         new Pair<String, Object>("product id", "0x4015"));
  }

  @OnClick(R.id.need_help_rename)
  public void showHelpActivity() {
    // HelpActivity opens only when the host's handleToggle returns true.
    if (host.handleToggle(true)) {
      startActivity(HelpActivity.createIntent(getContext()));
    }
  }

  public void requestNamePrompt() {
    showNamePrompt = true;
  }

  private HeadphoneNameHolder getPresenter() {
    return host.getRenameHearphonePresenter();
  }

  private void setFullScreenWindow() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window dialogWindow = dialog.getWindow();
      if (dialogWindow != null) {
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setWindowAnimations(R.style.SettingsFullScreenDialogAnimationHorizontal);
      }
    }
  }

  private void setupNameField() {
    // The current name is set before the watcher is added, so this first text does not run
    // validateName; only later edits update the button.
    String currentName = getPresenter().getHeadphoneName();
    editText.setText(currentName);
    editText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // Do nothing here
      }

      @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Do nothing here
      }

      @Override public void afterTextChanged(final Editable s) {
        validateName(s);
      }
    });
    // The caret goes to the end of the current name; a null name leaves the selection unchanged.
    if (currentName != null) {
      editText.setSelection(currentName.length());
    }
  }

  private void validateName(Editable s) {
    // The editable goes through truncateToBytes with a limit of 20, and isWithinLength then checks
    // it against the same limit.
    s = DeviceNameUtils.truncateToBytes(s, 20);
    useThisOneButton.setEnabled(DeviceNameUtils.isWithinLength(s, 20));
  }

  private void showNameHeadline() {
    String name = getString(R.string.name_headphones_text);
    titleText.setText(name);
    titleText.setContentDescription(name);
    needHelpLink.setVisibility(View.VISIBLE);
  }

  private String getRandomGeneratedName() {
    // nextInt(116) gives an index from 0 to 115; index 42, for example, looks up the string
    // resource named generated_name_42 in the activity's package. Every one of these names must
    // exist, because getIdentifier returns 0 for a missing one and getString then throws.
    final int numNamesToGenerate = 116;
    Random gen = new Random();
    int randomIndex = gen.nextInt(numNamesToGenerate);

    String resourceName = "generated_name_";
    resourceName += randomIndex;
    int nameResourceId = getResources().getIdentifier(resourceName, "string", getActivity().getPackageName());
    return getString(nameResourceId);
  }

  public interface RenameHost extends ScreenNamed, ToggleCallback {
    HeadphoneNameHolder getRenameHearphonePresenter();
  }
}
