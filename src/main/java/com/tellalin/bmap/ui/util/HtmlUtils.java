package com.tellalin.bmap.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class HtmlUtils {

    public static Spanned fromHtml(String source, int flags) {
        return fromHtml(source, flags, null, null);
    }

    /**
     * Parses the HTML source with a SAX reader; the reader is null if it could not be created.
     */
    public static Spanned fromHtml(String source, int flags, ImageGetter imageGetter, TagHandler tagHandler) {
        Spanned spanned;
        XMLReader xmlReader;
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try {
            xmlReader = saxParserFactory.newSAXParser().getXMLReader();
        } catch (SAXNotRecognizedException | ParserConfigurationException | SAXNotSupportedException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            e.printStackTrace();
            xmlReader = null;
        }

        HtmlParser htmlParser = new HtmlParser(source, imageGetter, tagHandler, xmlReader, flags);

        spanned = htmlParser.parse();

        return spanned;
    }

    public static Spanned scaleBullets(Context context, Spanned spanned, int bulletColor) {
        // The bullet radius can be set only from API 28 on; before that the bullets stay as parsed.
        if(spanned instanceof SpannableStringBuilder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
            final float mmRadius = 8F; // In dp
            // 8 dp in pixels; at density 2.75 this is 22.
            final int radius = Math.round(context.getResources().getDisplayMetrics().density * mmRadius);
            final int length = ssb.length();
            BulletSpan[] bulletSpans = ssb.getSpans(0, length, BulletSpan.class);
            if(bulletSpans != null && bulletSpans.length > 0) {
                for(BulletSpan span: bulletSpans) {
                    int start = ssb.getSpanStart(span);
                    int end = ssb.getSpanEnd(span);
                    int flags = ssb.getSpanFlags(span);
                    // Each span is swapped in place, keeping its start, end and flags. Spanned
                    // text that is not a SpannableStringBuilder is returned unchanged.
                    ssb.removeSpan(span);
                    // The gap width of the old span is kept. This constructor always paints the
                    // bullet in the colour given, so the caller passes the text's colour.
                    BulletSpan newBullet = new BulletSpan(span.getGapWidth(), bulletColor, radius);
                    ssb.setSpan(newBullet, start, end, flags);
                }
            }

        }
        return spanned;
    }

    public interface TagHandler {
        void onTag(boolean opening, String tag, Editable output, final XMLReader xmlReader);
    }

    public interface ImageGetter {
        Drawable getDrawable(String source);
    }
}
