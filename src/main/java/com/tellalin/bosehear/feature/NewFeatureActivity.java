/*
 * Shows a full-screen, title-less announcement of a new feature. The primary button, the dismiss
 * link and the back key all just finish it. A PagePresenter is put into the inherited presenter
 * field, but showDeviceInfo ignores any config the presenter sends.
 */
package com.tellalin.bosehear.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.ui.pages.PagePresenter;
import com.tellalin.bosehear.R;
import com.tellalin.bmap.rx.logging.EventLogger;
import com.tellalin.bosehear.connection.ConnectionBaseActivity;

public class NewFeatureActivity extends ConnectionBaseActivity implements PagePresenter.PageView {
    @BindView(R.id.new_feature_dismiss)
    TextView newFeatureDismissView;

    public static Intent createIntent(final Context context) {
        return new Intent(context, NewFeatureActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects requestWindowFeature once
        // content has been set.
        unsubscribe();

        setContentView(R.layout.activity_new_feature);

        presenter = new PagePresenter(this, new Connector());

        // Binding comes after setContentView so the dismiss view exists; it is read a few lines
        // below.
        ButterKnife.bind(this);

        EventLogger.get().logEventWithLabel((String) null, "New Feature");

        // Screen readers get the dismiss view's visible text passed as the argument to the
        // button_append_string format.
        newFeatureDismissView.setContentDescription(getString(R.string.button_append_string, newFeatureDismissView.getText()));
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like tapping the dismiss link.
        onNewFeatureDismissClick();
    }

    @Override
    public void showDeviceInfo(final HearingAssistanceConfig config) {

    }

    @OnClick(R.id.new_feature_button)
    public void onNewFeatureButtonClick() {
        finish();
    }

    @OnClick(R.id.new_feature_dismiss)
    public void onNewFeatureDismissClick() {
        finish();
    }

    private void unsubscribe() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
