/*
 * Builds a styled label from XML attributes: the android:text value goes into a spannable, one
 * substring named by an attribute is made bold and underlined, and the rest gets a span that turns
 * underlining off. If the substring is absent or not found, the whole text is styled. When a URL
 * attribute is set, a click anywhere on the view passes that URL to BrowserUtils.openUrl.
 */
package com.tellalin.bosehear.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.support.v7.widget.AppCompatTextView
import com.tellalin.bosehear.R
import com.tellalin.bosehear.utils.BrowserUtils

class HyperLinkTextView(context: Context, attrs: AttributeSet)
    : AppCompatTextView(context, attrs){

    init {
        applyLinkStyle(context, attrs)
    }

    private fun applyLinkStyle(context: Context, set: AttributeSet?) {

        if (set == null) return

        // text
        var string: CharSequence
        val textArray: TypedArray = context.obtainStyledAttributes(set, intArrayOf(android.R.attr.text))
        // A missing text attribute becomes an empty string, so the span range below becomes 0 to
        // 0.
        string = textArray.getText(0) ?: ""
        textArray.recycle()

        // link and highlit
        val keyArray: TypedArray = context.theme.obtainStyledAttributes(set, R.styleable.HyperLinkTextView, 0, 0)
        val linkUrl = keyArray.getString(1)
        val highLittedText = keyArray.getString(0)
        keyArray.recycle()

        // highlight the text
        val spannableString = SpannableStringBuilder(string)
        // Start and end refer to the points where the span will apply

        var start = 0
        var end = string.length

        if (highLittedText != null) {
            // For text "Read the terms" and highlight "terms", indexOf gives 9, so the span runs
            // from 9 to 14; a highlight that does not occur leaves the whole text selected.
            val found = string.indexOf(highLittedText)
            if (found >= 0) {
                start = found
                end = found + highLittedText.length
            }
        }

        //set styles in spannable string
        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Exclusive-exclusive flags keep text inserted later at either edge out of these spans.
        spannableString.setSpan(NoUnderlineSpan(), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(spannableString)

        movementMethod = LinkMovementMethod.getInstance()

        // Without a URL the styling stays but no click listener is set.
        if (linkUrl == null) return

        setOnClickListener { v ->
            openLink(context, linkUrl, v)
        }

    }

    private fun openLink(context: Context, linkUrl: String, v: View?) {
        BrowserUtils.openUrl(context, linkUrl)
    }

    /**
     * Underline span subclass whose draw-state update clears underlining for the text it covers.
     */
    class NoUnderlineSpan : UnderlineSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.isUnderlineText = false
        }
    }
}
