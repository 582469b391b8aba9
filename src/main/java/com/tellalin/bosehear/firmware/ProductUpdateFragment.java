/*
 * Shows firmware release notes with update-now and update-later buttons, either as a full-screen
 * dialog or as a plain view driven by a host activity. onAttach stores the ProductUpdateHost.
 * onCreateView turns the host's notes into styled text through the ReleaseNotesPresenter's XSLT
 * transform, and onResume and onPause start and stop that presenter. The presenter reports back
 * through ReleaseNotesView: a low battery shows an alert, while hideBatteryWarning asks the host
 * to start updating and then closes. Closing dismisses the dialog when a FragmentManager exists
 * and otherwise finishes the host activity.
 */
package com.tellalin.bosehear.firmware;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bmap.ui.callbacks.ScreenNamed;
import com.tellalin.bmap.ui.callbacks.ToggleCallback;
import com.tellalin.bmap.ui.b.ReleaseNotesPresenter;
import com.tellalin.bmap.ui.util.HtmlUtils;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.Toaster;

public class ProductUpdateFragment extends DialogFragment implements ReleaseNotesPresenter.ReleaseNotesView {
    private ReleaseNotesPresenter presenter;
    private ProductUpdateHost host;
    @BindView(R.id.update_release_notes)
    TextView releaseNotes;
    @BindView(R.id.update_now_button)
    TextView updateNowButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_update, container, false);
        ButterKnife.bind(this, view);
        presenter = new ReleaseNotesPresenter(this);
        Resources resources = releaseNotes.getResources();
        String xslt = resources.getString(R.string.firmware_release_notes_xslt);
        // Needs onAttach to have set the host first. Null or empty notes are replaced by the
        // default notes string.
        String notes = host.getReleaseNotes();
        if (TextUtils.isEmpty(notes)) {
            notes = resources.getString(R.string.firmware_release_notes_default);
        }

        // Any failure in the XSLT transform or HTML parsing, or no notes for the installed
        // version, shows the generic notes text.
        try {
           releaseNotes.setText(buildReleaseNotes(releaseNotes.getContext(), xslt, notes));
        } catch (Exception e) {
            releaseNotes.setText(R.string.generic_release_notes);
        }
        // Lets notes longer than the view scroll inside the TextView.
        releaseNotes.setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate so the no-title style and theme apply when the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.StetsonTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        EventLogger.get().logEventWithLabel(null, "Firmware Update Information");
    }


    @Override
    public void onStart() {
        // Runs before super.onStart, where DialogFragment shows its dialog. When there is no
        // dialog, as when an activity drives this fragment by hand, nothing changes.
        applyFullScreenDialog();
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a fragment added through a FragmentManager is dismissed. An activity-driven
        // instance has no manager, so here it only stops the presenter.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }

        presenter.stop();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The context must implement ProductUpdateHost, or this cast throws ClassCastException.
        this.host = (ProductUpdateHost) context;
    }

    @Override
    public void onDetach() {
        // Logs the parent screen's name on leaving, unless the host returns null for it.
        if(host.getParentScreenName() != null) {
            EventLogger.get().logEventWithLabel(null, host.getParentScreenName());
        }
        host = null;
        super.onDetach();
    }

    @OnClick(R.id.update_now_button)
    public void updateNowClicked() {
        // Only asks the presenter to disconnect. The updating screen opens later, when the
        // presenter calls hideBatteryWarning.
        presenter.disconnect();
    }

    @OnClick(R.id.update_later_button)
    public void updateLaterClicked() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        } else if (host instanceof Activity) {
            ((Activity) host).finish();
        }
    }

    private void applyFullScreenDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setWindowAnimations(R.style.SettingsFullScreenDialogAnimationVertical);
            }
        }
    }

    private Spanned buildReleaseNotes(final Context context, final String xslt, final String inputNotes) {
        // An empty transform result throws here; onCreateView catches it and shows the generic
        // notes instead.
        String notes = presenter.transformReleaseNotes(xslt, inputNotes);
        if (notes.isEmpty()) {
            throw new IllegalArgumentException("No release notes for the installed version");
        }
        // The bullets are then scaled and drawn in the TextView's current text color.
        Spanned spanned = HtmlUtils.fromHtml(notes, 4);
        return HtmlUtils.scaleBullets(context, spanned, releaseNotes.getCurrentTextColor());
    }

    @Override
    public void showBatteryWarning() {
        Context context = releaseNotes.getContext();
        // The OK button only closes the alert, and the body string is formatted with the value 50.
        new AlertDialog.Builder(context)
                .setPositiveButton(R.string.ok, (dialog, which) -> { })
                .setTitle(R.string.cannot_update_battery_low_title)
                .setMessage(context.getString(R.string.cannot_update_battery_low_body, 50))
                .create()
                .show();
    }

    @Override
    public void hideBatteryWarning() {
        // After onDetach the host is null, and then the update is not started.
        if (host != null) {
            host.startFirmwareUpdating();
        }

        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        } else if (host instanceof Activity) {
            ((Activity) host).finish();
        }
    }

    @Override
    public void showError() {
        Context context = releaseNotes.getContext();
        Toaster.showToast(context, context.getString(R.string.cannot_update_unknown_problems));
    }

    @Override
    public void setUpdateNowButtonEnabled(final boolean enabled) {
        updateNowButton.setEnabled(enabled);
    }

    @Override
    public void registerManager(final BmapManager manager) {
        manager.start(releaseNotes.getContext());
    }

    @Override
    public void unregisterManager(final BmapManager manager) {
        manager.stop();
    }

    @Override
    public void postTaskDelayed(final Runnable runnable, final long delay) {
        // Posting through the TextView runs the task on the UI thread, and removeTask cancels the
        // same runnable through that view.
        releaseNotes.postDelayed(runnable, delay);
    }

    @Override
    public void removeTask(final Runnable runnable) {
        releaseNotes.removeCallbacks(runnable);
    }

    /**
     * Extends ScreenNamed and ToggleCallback, so hosts must provide those methods as well;
     * getParentScreenName is read in onDetach.
     */
    public interface ProductUpdateHost extends ScreenNamed, ToggleCallback {
        String getReleaseNotes();

        void startFirmwareUpdating();
    }

}
