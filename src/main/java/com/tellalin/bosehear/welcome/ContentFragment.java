/*
 * Shows one welcome page by inflating the welcome layout, binding its background image, then
 * applying the drawable and alpha passed in the fragment's arguments. The arguments are read only
 * once, in onCreateView, so they must be set before the view is created.
 */
package com.tellalin.bosehear.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.PresenterFragment;

public class ContentFragment extends PresenterFragment {
    @BindView(R.id.content_background)
    ImageView contentBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        ButterKnife.bind(this, view);
        applyArguments();
        return view;
    }

    private void applyArguments() {
        // Without arguments, the image keeps whatever the layout gives it.
        if (getArguments() != null) {
            contentBackground.setImageResource(getArguments().getInt("background_id"));
            contentBackground.setAlpha(getArguments().getFloat("alpha_id"));
        }
    }
}
