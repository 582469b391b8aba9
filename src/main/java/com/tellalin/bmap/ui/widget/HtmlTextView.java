/*
 * Renders plain text given to setText as HTML, turning its markup into styled spans.
 */
package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

public class HtmlTextView extends BetterAppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that is already Spanned is kept as it is, so it is not parsed a second time; null
        // goes straight to the superclass.
        if (text != null && !(text instanceof Spanned)) {
            if (Build.VERSION.SDK_INT >= 24) {
                text = Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                text = Html.fromHtml(text.toString());
            }
        }
        super.setText(text, BufferType.SPANNABLE);
    }
}
