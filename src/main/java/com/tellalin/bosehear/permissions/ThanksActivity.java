package com.tellalin.bosehear.permissions;

import android.os.Bundle;

import com.tellalin.bosehear.NavigationActivity;
import com.tellalin.bosehear.R;
import com.tellalin.bosehear.searching.SearchingActivity;

import java.util.concurrent.TimeUnit;

import rx.f_2;

public class ThanksActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);

        // Moves on to the search screen after one second.
        f_2.a(1000L, TimeUnit.MILLISECONDS)
                .a(rx.a.b.a_2.a())
                .c(tick -> unsubscribe());
    }

    /**
     * Finishing keeps Back from returning to this screen once the search screen opens.
     */
    private void unsubscribe() {
        startActivity(SearchingActivity.createIntent(this));
        finish();
    }

}
