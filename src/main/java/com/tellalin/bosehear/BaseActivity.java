/*
 * Base activity that adds spoken accessibility feedback on top of presenter handling.
 * Announcements go through one view registered with initForAccessibility, so announce and the
 * private announceText throw until that view is set. The class builds content descriptions for
 * menu items, settings toggles, alerts and several controls. Most of these pass through
 * appendButtonLabel and get a click-action label from apply. onAlertBound and describeAlert both
 * resolve alert text through getAlertMessage.
 */
package com.tellalin.bosehear;

import android.content.Context;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.AppCompatImageButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.tellalin.bmap.ui.hearing.DefaultPresenter;
import com.tellalin.bmap.ui.hearingassist.HearingAssistancePresenter;
import com.tellalin.bosehear.about.enduser.EndUserLicenseAgreementTextFragment;
import com.tellalin.bosehear.alerts.Alert;
import com.tellalin.bosehear.alerts.AlertScreenHolder;
import com.tellalin.bosehear.settings.ProductSettingsFragment;
import com.tellalin.bosehear.utils.AccessibilityUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseActivity<P extends DefaultPresenter>
        extends PresenterActivity<P>
        implements HearingAssistancePresenter.DeviceNameView,
        EndUserLicenseAgreementTextFragment.LicenseHost,
        AlertScreenHolder.AlertDescriber,
        AlertScreenHolder.EarbudStringProvider,
        NavigationController.MenuLabelListener,
        ProductSettingsFragment.SettingsChangeListener {

    /**
     * The view that speaks announcements; set by initForAccessibility and required by announce and
     * announceText.
     */
    private View accessibilityView;

    public void initForAccessibility(View view) {
        accessibilityView = view;
    }

    /**
     * Waits 500 ms before speaking and runs on the main thread; the subscription ends when the
     * activity stops, so an announcement still pending at STOP is skipped.
     */
    public void announceDelayed(String announcement) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick-> announce(announcement));
    }

    public void announce(String announcement) {
        if (accessibilityView == null){
            throw new IllegalStateException("You cannot call announceForAccessibility without initializing a default view");
        }
        accessibilityView.announceForAccessibility(announcement);
    }


    private void announceText(CharSequence text) {
        if (accessibilityView == null){
            throw new IllegalStateException("You cannot call announceForAccessibility without initializing a default view");
        }
        accessibilityView.announceForAccessibility(text);
    }

    public void clearCurrentFocus() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }
    }

    public boolean isTouchExplorationActive() {
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The system service may be null, and that counts as touch exploration being off.
        return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
    }

    public void setupNavigationAccessibility(Toolbar toolbar) {
        // With a title set, the second toolbar child is used, otherwise the first. The action is
        // applied only when that child is an AppCompatImageButton.
        int position = (toolbar.getTitle() != null) ? 1 : 0;
        View view = toolbar.getChildAt(position);
        if (view != null && view instanceof AppCompatImageButton) {
            apply(view, AccessibilityUtils.DoubleTapAction.OPEN);
        }
    }

    /**
     * Wraps the input in the button_append_string format resource; every control description below
     * passes through here.
     */
    public CharSequence appendButtonLabel(CharSequence input) {
        return getString(R.string.button_append_string, input);
    }

    @Override
    public void apply(final View view, final AccessibilityUtils.DoubleTapAction tapAction) {
        // Replaces the view's accessibility delegate so its node reports a click action labelled
        // from the DoubleTapAction's ordinal; calling this again on the same view replaces the
        // earlier delegate.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(
                        new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_CLICK,
                                AccessibilityUtils.DoubleTapAction.getDoubleTapAction(tapAction.ordinal(),
                                        view.getContext())));
            }
        });
    }

    @Override
    public void setupMenuLabels(Menu menu) {
        // Each menu item's content description becomes its title passed through appendButtonLabel.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            MenuItemCompat.setContentDescription(item, appendButtonLabel(item.getTitle()));
        }
    }

    @Override
    public void onSettingChanged(String settingType, boolean state) {
        String toToggleState =
                (state) ? getString(R.string.settings_on_string) : getString(R.string.settings_off_string);
        // The setting name and the on or off string are joined with no separator, so any spacing
        // must come from the resources.
        String text = settingType + toToggleState;

        announce(text);
    }

    @Override
    public void onAlertBound(Alert alert) {
        // Only four cases speak: MODE_APPLIED inside the active-mode template, MODE_SUCCESS and
        // MODE_ERROR as plain text, and a sticky DEFAULT alert; every other type stays silent.
        final Alert.AlertType alertType = alert.getAlertType();

        if (alertType.equals(Alert.AlertType.MODE_APPLIED)) {
            announce(
                    getString(R.string.active_mode_content_description, getAlertMessage(alert)));
        } else if (alertType.equals(Alert.AlertType.MODE_SUCCESS)) {
            announceText(getAlertMessage(alert));
        } else if (alertType.equals(Alert.AlertType.MODE_ERROR)) {
            announceText(getAlertMessage(alert));
        } else if (alert.getAlertType().equals(Alert.AlertType.DEFAULT) && alert.isSticky()) {
            announceText(getAlertMessage(alert));
        }
    }

    @Override
    public CharSequence describeAlert(Alert alert) {
        // FIRMWARE_PROGRESS and FIRMWARE_UPDATE_READY choose between two texts by isCustomLayout,
        // MODE_APPLIED is wrapped in the active-mode template, and all other types use the plain
        // alert message.
        final Alert.AlertType alertType = alert.getAlertType();

        if (alertType.equals(Alert.AlertType.MODE_APPLIED)) {
            return getString(R.string.active_mode_content_description, getAlertMessage(alert));
        } else if (alertType.equals(Alert.AlertType.FIRMWARE_PROGRESS)) {
            return (alert.isCustomLayout()) ? getAlertMessage(
                    alert) : getString(R.string.firmware_update_downloading);
        } else if (alertType.equals(Alert.AlertType.FIRMWARE_UPDATE_READY)) {
            return (alert.isCustomLayout()) ? getString(
                    R.string.update_now_content_description) : getString(
                    R.string.update_hearphones_content_description);
        } else {
            return getAlertMessage(alert);
        }
    }

    /**
     * A null message gives an empty string even when a message id is set; otherwise a positive id
     * wins over the text, and id 0 with text "Saved" returns "Saved".
     */
    private CharSequence getAlertMessage(Alert alert) {
        CharSequence message = alert.getMessage();
        int messageId = alert.getMessageId();

        if (message == null) {
            return "";
        }

        if (messageId > 0) {
            return getString(messageId);
        }

        return message;
    }

    @Override
    public String getCorrectEarbudStringForAlert() {
        // Always empty at this level.
        return "";
    }

    @Override
    public void setDeviceName(String name) {
        // The connection announcement goes through announceDelayed and is not spoken at once.
        announceDelayed(getString(R.string.device_connected_announcement, name));
    }

    public void setBoostDescription(ViewGroup boost, String boostValue) {
        String boostLevel = getString(R.string.boost_content_description, boostValue);
        boost.setContentDescription(appendButtonLabel(boostLevel));
        apply(boost, AccessibilityUtils.DoubleTapAction.OPEN);
    }

    /**
     * Muting takes precedence over balance: if either ear is muted, the left ear is named when it
     * is muted and the right ear otherwise. With no muting, a negative currentEli names the left
     * ear, a positive one the right ear, and 0 adds no ending; e.g. -3 unmuted uses the adjusted
     * text with the left-ear string.
     */
    public void setEarBalanceDescription(ViewGroup eliView, int currentEli, boolean isLeftEarMuted, boolean isRightEarMuted) {
        String eliEndString = "";

        if (isLeftEarMuted || isRightEarMuted) {
            String earString = (isLeftEarMuted) ?
                    getString(R.string.ear_balance_left_ear_cd) :
                    getString(R.string.ear_balance_right_ear_cd);

            eliEndString = getString(R.string.ear_balance_content_description_muted, earString);
        } else {
            if (currentEli != 0) {
                String earString = (currentEli < 0) ?
                        getString(R.string.ear_balance_left_ear_cd) :
                        getString(R.string.ear_balance_right_ear_cd);

                eliEndString =
                        getString(R.string.ear_balance_content_description_adjusted, earString);
            }
        }

        eliView.setContentDescription(
                appendButtonLabel(getString(R.string.ear_balance_content_description,
                        eliEndString)));

        apply(eliView, AccessibilityUtils.DoubleTapAction.OPEN);
    }

    public void setDirectivityDescription(ViewGroup directivity, String directivityValue) {
        String directivityLevel =
                getString(R.string.directivity_content_description, directivityValue);
        directivity.setContentDescription(appendButtonLabel(directivityLevel));
        apply(directivity, AccessibilityUtils.DoubleTapAction.OPEN);
    }

    public void setModeContentDescription(ViewGroup modeGroup) {
        modeGroup.setContentDescription(
                appendButtonLabel(getString(R.string.homescreen_mode_string)));
        apply(modeGroup, AccessibilityUtils.DoubleTapAction.OPEN);
    }
}
