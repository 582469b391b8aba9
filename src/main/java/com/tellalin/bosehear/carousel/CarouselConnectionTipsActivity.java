/*
 * Shows the connection tips screen, with up navigation in the toolbar, a button that opens the
 * pairing video screen and a button that opens a web page given by a string resource. onCreate
 * binds the views and click handlers with ButterKnife after setting the layout.
 */
package com.tellalin.bosehear.carousel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellalin.bosehear.PresenterActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.utils.BrowserUtils;

public class CarouselConnectionTipsActivity extends PresenterActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;

    public static Intent createIntent(Context context) {
        return new Intent(context, CarouselConnectionTipsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_tips);

        // Binding must follow setContentView so the ids can be found. The toolbar must be bound
        // before setSupportActionBar, because getSupportActionBar is used right after it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The activity finishes on up, but the item is still passed to super, and super's
            // result is returned.
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @OnClick(R.id.help_me_to_connect_button)
    public void startHelpActivity() {
        // The one-argument createIntent adds no scanned device extra, so the pairing screen starts
        // without a device.
        startActivity(CarouselPairingVideoActivity.createIntent(this));
    }

    @OnClick(R.id.what_are_hearphones_button)
    public void openHearphoneWebsite() {
        BrowserUtils.openUrl(this, getString(R.string.buy_bose_hear_url));
    }
}
