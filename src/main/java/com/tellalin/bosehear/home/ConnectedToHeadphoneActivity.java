package com.tellalin.bosehear.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellalin.bmap.rx.hearing.Presets;
import com.tellalin.bmap.ui.hearingassist.HearingAssistancePresenter;
import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.R;

/**
 * The home screen once a device is connected.
 */
public class ConnectedToHeadphoneActivity extends NavigationActivity<HearingAssistancePresenter> {

    private static final String EXTRA_PRESETS = "_presets_extra_";
    private static final String EXTRA_TUTORIAL = "_from_tutorial_extra_";

    public static Intent createIntent(Context context, Presets presets) {
        return new Intent(context, ConnectedToHeadphoneActivity.class).putExtra(EXTRA_PRESETS, presets);
    }

    public static Intent createTutorialIntent(Context context, Presets presets) {
        return createIntent(context, presets).putExtra(EXTRA_TUTORIAL, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_to_headphone);
    }
}
