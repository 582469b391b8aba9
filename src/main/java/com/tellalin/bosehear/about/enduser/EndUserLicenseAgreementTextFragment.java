/*
 * Shows the end user license agreement as a full-screen dialog whose body is two string resources
 * joined together. A caller creates it through newInstance, which stores the slide-animation
 * choice in the arguments; onStart reads that flag back before applyWindowLayout uses it to pick
 * the window animation. The hosting context must implement LicenseHost, because onAttach casts to
 * it and applyWindowLayout calls it to register the close control for accessibility. Views are
 * bound in onCreateView, so the toolbar and body text exist by the time onStart touches them.
 */
package com.tellalin.bosehear.about.enduser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bosehear.AccessibilityDelegate;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.AccessibilityUtils;

public class EndUserLicenseAgreementTextFragment extends DialogFragment {
    private boolean slideAnimation = false;
    private LicenseHost host;

    @BindView(R.id.legal_body_text)
    TextView legalBodyText;

    @BindView(R.id.legal_text_toolbar)
    Toolbar toolbar;

    /**
     * The flag travels only in the argument bundle, which survives the fragment being recreated;
     * the field keeps its default of false until onStart reads the bundle.
     */
    public static EndUserLicenseAgreementTextFragment newInstance(boolean slideAnimation) {
        EndUserLicenseAgreementTextFragment fragment = new EndUserLicenseAgreementTextFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("_should_show_slide_animation_bundle_string_", slideAnimation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_legal_text, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the dialog created afterward has no title and uses
        // the given theme.
        setStyle(STYLE_NO_TITLE, R.style.StetsonTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // A missing bundle or key yields false, which selects the vertical settings animation.
        slideAnimation = getArguments() != null && getArguments().getBoolean("_should_show_slide_animation_bundle_string_", false);
        applyWindowLayout();
        bindText();
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement LicenseHost.
        host = (LicenseHost) context;
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    private void applyWindowLayout() {
        Dialog dialog = getDialog();
        if(dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setWindowAnimations(slideAnimation ? R.style.DialogFragmentSlideAnimation : R.style.SettingsFullScreenDialogAnimationVertical);
            }
        }
        // The navigation icon dismisses the dialog, and the toolbar's first child is passed to the
        // host with the CLOSE double-tap action.
        toolbar.setNavigationOnClickListener(v -> dismiss());
        host.apply(toolbar.getChildAt(0), AccessibilityUtils.DoubleTapAction.CLOSE);
    }

    private void bindText() {
        toolbar.setTitle(getString(R.string.end_user_license_agreement));
        String licenseStringPartOne = getString(R.string.end_user_license_agreement_content_part_one);
        String licenseStringPartTwo = getString(R.string.end_user_license_agreement_content_part_two);
        // The two parts are joined with no separator, so any spacing between them must be inside
        // the strings.
        legalBodyText.setText(licenseStringPartOne + licenseStringPartTwo);
    }

    public interface LicenseHost extends AccessibilityDelegate { }
}
