/*
 * Shows a screen that points the user to the app whose package is held in
 * ANDROID_COM_BOSE_CONNECT: a product image, a description built from resource ids passed in the
 * launch intent, and one button that either opens that app or sends the user to its store page.
 * Callers build the launch intent with createIntent, and onCreate binds the views, creates the
 * presenter and fills in the image and text. On every resume the activity checks whether the
 * package is installed and hands the answer to the presenter, which calls back through the
 * ConnectButtonView methods to set the button text and accessibility hints and, on a click, to
 * open the app or the store.
 */
package com.tellalin.bosehear.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.ui.connect.ConnectButtonPresenter;
import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.AccessibilityUtils;

public class DeepLinkActivity extends NavigationActivity<ConnectButtonPresenter> implements ConnectButtonPresenter.ConnectButtonView {

    /**
     * Package that onUndo looks up and openBoseConnect launches; the store URIs in openPlayStore
     * carry the same id.
     */
    private static final String ANDROID_COM_BOSE_CONNECT = "com.tellalin.monet";

    /**
     * Extra keys for the image and name resource ids; createIntent writes them and unsubscribe
     * reads them back.
     */
    private static final String _DEVICE_EXTRA_LINKING_STRING = "_device_extra_linking_string_";
    private static final String _DEVICE_EXTRA_NAME_LINKING_STRING = "_device_extra_name_linking_string_";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.deep_link_description)
    TextView deepLinkDescription;

    @BindView(R.id.connect_product)
    ImageView connectImage;

    @BindView(R.id.connect_link_button)
    Button connectLinkButton;

    @BindView(R.id.connect_logo)
    FloatingActionButton connectLogo;

    /**
     * Both arguments are resource ids, not images or text: imageReference must be a drawable id
     * and nameReference a string id, because unsubscribe passes them to setImageResource and
     * getString.
     */
    public static Intent createIntent(Context context, int imageReference, int nameReference) {
        Intent intent = new Intent(context, DeepLinkActivity.class);
        intent.putExtra(DeepLinkActivity._DEVICE_EXTRA_LINKING_STRING, imageReference);
        intent.putExtra(DeepLinkActivity._DEVICE_EXTRA_NAME_LINKING_STRING, nameReference);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bose_link);
        // Views must be bound before unsubscribe, which writes to connectLogo, connectImage and
        // deepLinkDescription.
        ButterKnife.bind(this);
        presenter = new ConnectButtonPresenter(this);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Fills the fixed content once per creation; whether the package is installed is left to
        // onResume.
        unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume rather than once, so after the user installs the app from the
        // store and comes back, the button moves to the open action.
        presenter.setConnected(onUndo());
    }

    @OnClick(R.id.connect_link_button)
    public void onConnectButtonClicked() {
        presenter.onButtonClicked();
    }

    /**
     * Returns true when the package manager knows the package and false when the lookup throws
     * NameNotFoundException; the returned PackageInfo itself is not used.
     */
    private boolean onUndo() {
        try {
            getPackageManager().getPackageInfo(ANDROID_COM_BOSE_CONNECT, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void setupButtonText(int buttonText) {
        connectLinkButton.setText(buttonText);
    }

    @Override
    public void setupButtonForAccessibility(boolean isConnectInstalled) {
        connectLinkButton.setContentDescription(
                getString(
                        isConnectInstalled ? R.string.redirect_button_open_content_description
                                : R.string.redirect_button_download_content_description));

        // apply is inherited; it gets the double-tap action that matches the same installed flag
        // used for the content description.
        apply(connectLinkButton,
                isConnectInstalled ? AccessibilityUtils.DoubleTapAction.OPEN_APP
                        : AccessibilityUtils.DoubleTapAction.OPEN_PLAY_STORE);
    }

    @Override
    public void openPlayStore() {
        // Tries the store app's market: URI first; when no activity can handle it,
        // ActivityNotFoundException is caught and the same listing is opened as a web page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tellalin.monet")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tellalin.monet")));
        }

    }

    @Override
    public void openBoseConnect() {
        // Starts whatever launch intent the package manager reports for that package.
        startActivity(getPackageManager().getLaunchIntentForPackage(ANDROID_COM_BOSE_CONNECT));
    }

    /**
     * Tints the logo white, shows the product image and fills the description template with the
     * product name, falling back to product_default and default_marketing_name when an extra is
     * absent or there is no intent. For example, an intent from createIntent(context,
     * R.drawable.x, R.string.y) shows drawable x and formats deep_link_description with the text
     * of string y.
     */
    private void unsubscribe() {
        connectLogo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        int resourceId = getIntent() != null ? getIntent().getIntExtra(_DEVICE_EXTRA_LINKING_STRING, R.drawable.product_default) : R.drawable.product_default;
        connectImage.setImageResource(resourceId);
        int resourceName = getIntent() != null ? getIntent().getIntExtra(_DEVICE_EXTRA_NAME_LINKING_STRING, R.string.default_marketing_name) : R.string.default_marketing_name;
        String deviceName = getString(resourceName);
        String formattedText = getString(R.string.deep_link_description, deviceName);
        deepLinkDescription.setText(formattedText);
    }
}
