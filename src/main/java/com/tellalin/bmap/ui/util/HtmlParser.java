/*
 * Builds styled text from an HTML fragment by running a SAX XMLReader over it with this object as
 * the content handler. parse wraps the source in one root element and starts the reader, which
 * then calls startElement, characters and endElement in document order. All three write into the
 * one shared builder. Block tags add line breaks around their text. Each start tag pushes its
 * start offset onto a stack; the matching end tag pops it and covers the text appended since then
 * with a span. The builder and stack are never reset, so a second parse appends to the first
 * result.
 */
package com.tellalin.bmap.ui.util;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * Turns (X)HTML text into a Spanned with a SAX reader: paragraphs, headings, line breaks, bold,
 * italic, underline, links, images and bulleted list items. Tags it does not know go to the
 * TagHandler. The flags are those of android.text.Html: a set bit puts a single line break after
 * that kind of block instead of a blank line.
 */
class HtmlParser extends DefaultHandler {
    private static final int SEPARATOR_PARAGRAPH = 0x01;
    private static final int SEPARATOR_HEADING = 0x02;
    private static final int SEPARATOR_LIST_ITEM = 0x04;
    private static final int SEPARATOR_LIST = 0x08;
    private static final int SEPARATOR_DIV = 0x10;
    private static final int SEPARATOR_BLOCKQUOTE = 0x20;
    /**
     * Relative text sizes for h1 to h6, indexed by heading digit minus one; for example "h3" gives
     * index 2, which is 1.3f.
     */
    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};

    private final String source;
    private final HtmlUtils.ImageGetter imageGetter;
    private final HtmlUtils.TagHandler tagHandler;
    private final XMLReader reader;
    private final int flags;
    /**
     * The single result that every callback appends to and that parse returns.
     */
    private final SpannableStringBuilder out = new SpannableStringBuilder();
    /** Start offset of each open element, with its tag and href (links only). */
    private final Deque<Object[]> open = new ArrayDeque<>();

    HtmlParser(String source, HtmlUtils.ImageGetter imageGetter, HtmlUtils.TagHandler tagHandler,
               XMLReader reader, int flags) {
        this.source = source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.reader = reader;
        this.flags = flags;
    }

    Spanned parse() {
        // A null source gives an empty Spanned. A null reader gives the source text unchanged,
        // with no markup parsed.
        if (source == null) {
            return out;
        }
        if (reader == null) {
            out.append(source);
            return out;
        }
        // Must be set before parse so the SAX callbacks reach this object.
        reader.setContentHandler(this);
        try {
            // One root element, and the non-XML entity HTML uses most, so fragments parse as XML.
            reader.parse(new InputSource(new StringReader(
                    "<html-fragment>" + source.replace("&nbsp;", "&#160;") + "</html-fragment>")));
        } catch (IOException | SAXException e) {
            // Markup that is not well-formed XML surfaces here as an unchecked exception rather
            // than as partial text.
            throw new RuntimeException(e);
        }
        // Drop the trailing separator of the last block.
        int end = out.length();
        // Any number of trailing newlines is removed; for example "<p>a</p>" leaves "a\n\n" with
        // no paragraph flag, and "a" is returned.
        while (end > 0 && out.charAt(end - 1) == '\n') {
            end--;
        }
        out.delete(end, out.length());
        return out;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Tags are matched case-insensitively, so <B> and <b> take the same branch.
        String tag = tagName(localName, qName);
        switch (tag) {
            // br and img return before the push, because they never need a span; endElement skips
            // them for the same reason.
            case "br":
                out.append('\n');
                return;
            case "p":
                startBlock(SEPARATOR_PARAGRAPH);
                break;
            case "div":
                startBlock(SEPARATOR_DIV);
                break;
            case "blockquote":
                startBlock(SEPARATOR_BLOCKQUOTE);
                break;
            case "ul":
            case "ol":
                startBlock(SEPARATOR_LIST);
                break;
            case "li":
                startBlock(SEPARATOR_LIST_ITEM);
                break;
            case "img":
                addImage(attributes.getValue("src"));
                return;
            default:
                if (isHeading(tag)) {
                    startBlock(SEPARATOR_HEADING);
                } else if (!isKnownInline(tag) && tagHandler != null && !"html-fragment".equals(tag)) {
                    tagHandler.onTag(true, tag, out, reader);
                }
                break;
        }
        // Every other element, known or not, including the wrapper, pushes exactly one entry.
        // Because the XML reader reports end tags in nesting order, each endElement pops its own
        // entry. The offset is taken after startBlock, so a span starts at the block's text and
        // not at the newline inserted before it.
        open.push(new Object[]{out.length(), tag, attributes.getValue("href")});
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = tagName(localName, qName);
        // The emptiness check keeps a pop from failing on an end tag that has no entry.
        if ("br".equals(tag) || "img".equals(tag) || open.isEmpty()) {
            return;
        }
        Object[] element = open.pop();
        int start = (Integer) element[0];
        // end is fixed before endBlock appends separators, so a span never covers the trailing
        // newlines.
        int end = out.length();
        switch (tag) {
            case "b":
            case "strong":
                span(new StyleSpan(Typeface.BOLD), start, end);
                break;
            case "i":
            case "em":
            case "cite":
            case "dfn":
                span(new StyleSpan(Typeface.ITALIC), start, end);
                break;
            case "u":
                span(new UnderlineSpan(), start, end);
                break;
            case "a":
                if (element[2] != null) {
                    span(new URLSpan((String) element[2]), start, end);
                }
                break;
            case "p":
                endBlock(SEPARATOR_PARAGRAPH);
                break;
            case "div":
                endBlock(SEPARATOR_DIV);
                break;
            case "blockquote":
                endBlock(SEPARATOR_BLOCKQUOTE);
                break;
            case "ul":
            case "ol":
                endBlock(SEPARATOR_LIST);
                break;
            case "li":
                // The bullet covers only the item's text; the separator follows it.
                span(new BulletSpan(), start, end);
                endBlock(SEPARATOR_LIST_ITEM);
                break;
            default:
                if (isHeading(tag)) {
                    // isHeading has already limited the digit to 1 to 6, so the index stays within
                    // 0 to 5.
                    span(new RelativeSizeSpan(HEADING_SIZES[tag.charAt(1) - '1']), start, end);
                    span(new StyleSpan(Typeface.BOLD), start, end);
                    endBlock(SEPARATOR_HEADING);
                } else if (!isKnownInline(tag) && tagHandler != null && !"html-fragment".equals(tag)) {
                    tagHandler.onTag(false, tag, out, reader);
                }
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Runs of white space count as one space, and none at the start of a line.
        StringBuilder text = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            // Collapses white space. For example, with the output ending in "x", the input "
            // a\n\nb" appends " a b".
            if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
                char previous = text.length() > 0 ? text.charAt(text.length() - 1)
                        : (out.length() > 0 ? out.charAt(out.length() - 1) : '\n');
                if (previous != ' ' && previous != '\n') {
                    text.append(' ');
                }
            } else {
                text.append(c);
            }
        }
        out.append(text);
    }

    private void startBlock(int separatorFlag) {
        // Starts a block on a fresh line unless the output is empty or already ends with a
        // newline.
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
    }

    private void endBlock(int separatorFlag) {
        // A set flag bit asks for one newline after the block, otherwise two. Newlines already at
        // the end count toward that; for example "text\n" with wanted 2 gets one more.
        int wanted = (flags & separatorFlag) != 0 ? 1 : 2;
        int have = 0;
        for (int i = out.length() - 1; i >= 0 && out.charAt(i) == '\n'; i--) {
            have++;
        }
        // An empty output gets no separator, so leading empty blocks add nothing.
        if (out.length() == 0) {
            return;
        }
        for (; have < wanted; have++) {
            out.append('\n');
        }
    }

    private void addImage(String src) {
        // With no getter, or a null drawable, nothing is inserted and the image is dropped.
        Drawable drawable = imageGetter != null ? imageGetter.getDrawable(src) : null;
        if (drawable == null) {
            return;
        }
        int start = out.length();
        // The object replacement character gives the ImageSpan one character to draw over.
        out.append('\uFFFC');
        span(new ImageSpan(drawable, src), start, out.length());
    }

    private void span(Object what, int start, int end) {
        // Empty ranges are skipped; for example, <b></b> adds no span.
        if (end > start) {
            out.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static String tagName(String localName, String qName) {
        // A namespace-aware reader supplies localName; otherwise it may be empty, and qName is
        // used.
        String name = localName != null && !localName.isEmpty() ? localName : qName;
        // Locale.ROOT keeps the lower-casing independent of the device language.
        return name.toLowerCase(Locale.ROOT);
    }

    private static boolean isHeading(String tag) {
        return tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6';
    }

    private static boolean isKnownInline(String tag) {
        switch (tag) {
            case "b":
            case "strong":
            case "i":
            case "em":
            case "cite":
            case "dfn":
            case "u":
            case "a":
            case "span":
            case "font":
            case "html":
            case "head":
            case "body":
                return true;
            default:
                return false;
        }
    }
}
