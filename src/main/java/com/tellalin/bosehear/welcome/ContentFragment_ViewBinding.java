/*
 * Binds the fragment's background image: the constructor finds the view by id under the given root
 * and casts it to ImageView. unbind clears that field and this binder's own target, so a second
 * unbind throws IllegalStateException.
 */
package com.tellalin.bosehear.welcome;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellalin.bosehear.R;

public class ContentFragment_ViewBinding implements Unbinder {
    private ContentFragment target;

    public ContentFragment_ViewBinding(ContentFragment target, View source) {
        this.target = target;

        target.contentBackground = Utils.findRequiredViewAsType(source, R.id.content_background, "field 'contentBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        ContentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentBackground = null;
    }
}
