/*
 * Extends the support Toolbar so its title, subtitle and action-menu text use fonts resolved
 * through Calligraphy. Construction reads a default font path and the title, subtitle and menu
 * text appearances, builds one CalligraphyConfig, and registers a global layout listener. setTitle
 * and setSubtitle find the title and subtitle views by showing placeholder text, and updateFonts
 * styles them. The listener walks ActionMenuView children on each layout pass to style menu text
 * as items appear. The font_path view tag marks every styled TextView, so each is styled at most
 * once and is skipped by the placeholder lookup.
 */
package com.tellalin.bmap.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.tellalin.bmap.ui.AppResources;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Custom version of the {@link Toolbar} that applies Calligraphy font styles to its title,
 * subtitle and action menu text views.
 * @see Toolbar
 */
public class CalligraphyToolbar extends Toolbar {


    @SuppressLint("PrivateResource")
    private static final int titleAppearanceAttr = AppResources.WheelStyleable.Toolbar_titleTextAppearance;
    @SuppressLint("PrivateResource")
    private static final int subtitleAppearanceAttr = AppResources.WheelStyleable.Toolbar_subtitleTextAppearance;
    private static final int fontPathAttr = AppResources.Attr.fontPath;


    /**
     * Style resources whose fontPath attribute names the font for each kind of view; 0 means none,
     * and getFontPath then returns null.
     */
    private int titleAppearanceRes;
    private int subtitleAppearanceRes;
    private int menuAppearanceRes;


    /**
     * Found on the first non-empty title or subtitle and kept; while null, updateFonts skips them.
     */
    TextView titleView;
    TextView subtitleView;
    private uk.co.chrisjenx.calligraphy.CalligraphyConfig fontConfig;
    /**
     * Kept in a final field so the same instance can be removed again; it always starts from the
     * toolbar itself with findMenuOnly true.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener menuLayoutListener = () -> applyFontToChildren(CalligraphyToolbar.this, true);


    public CalligraphyToolbar(Context context) {
        super(context);
        applyAttributes((AttributeSet) null, 0);
    }

    public CalligraphyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public CalligraphyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }


    private void applyAttributes(final AttributeSet attrs, final int defStyleAttr) {

        // Indices 0, 1 and 2 of the TypedArray below follow this array's order: font path, title
        // appearance, subtitle appearance.
        final int[] fontAttrs = new int[] { fontPathAttr, AppResources.Attr.titleTextAppearance, AppResources.Attr.subtitleTextAppearance };
        // TextAppearance_Bose is passed as defStyleRes, so it supplies values only when
        // defStyleAttr resolves to no style.
        final TypedArray fontTA = getContext().obtainStyledAttributes(attrs, fontAttrs, defStyleAttr, AppResources.Style.TextAppearance_Bose);
        final String fontPath = fontTA.getString(0);
        titleAppearanceRes = fontTA.getResourceId(1, 0);
        subtitleAppearanceRes = fontTA.getResourceId(2, 0);
        fontTA.recycle();

        // A separate lookup with defStyleAttr 0, so the menu appearance comes from attrs, the
        // theme or the Bose style, never from defStyleAttr.
        final TypedArray menuTA = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.actionMenuTextAppearance }, 0, AppResources.Style.TextAppearance_Bose);
        menuAppearanceRes = menuTA.getResourceId(0, 0);
        menuTA.recycle();

        // The default font path is the one read above and may be null; this single config serves
        // title, subtitle and menu views.
        fontConfig = new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder().setDefaultFontPath(fontPath).setFontAttrId(fontPathAttr).build();


        // A title or subtitle view found before fontConfig existed, such as from within the
        // superclass constructor, was left unstyled by the fontConfig check and is styled here.
        updateFonts();

        final ViewTreeObserver vto = getViewTreeObserver();
        // The listener runs on every layout pass while attached; the font_path tag keeps
        // each menu TextView from being styled more than once.
        vto.addOnGlobalLayoutListener(menuLayoutListener);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewTreeObserver vto = getViewTreeObserver();
        // Removing first avoids a second registration when this observer already holds the
        // listener from the constructor.
        vto.removeGlobalOnLayoutListener(menuLayoutListener);
        vto.addOnGlobalLayoutListener(menuLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before detaching so the listener does not stay on the window's observer.
        getViewTreeObserver().removeGlobalOnLayoutListener(menuLayoutListener);
        super.onDetachedFromWindow();
    }




    @Override
    public void setTitle(CharSequence title) {
        // set a placeholder title first so the title view can be found among the children
        if (titleView == null && !TextUtils.isEmpty(title)) {
            // Example: the first setTitle("Map") shows "_tmp_title_", finds the child displaying
            // it, then sets "Map" on that same view; later calls skip the lookup.
            super.setTitle("_tmp_title_");
            titleView = findTextViewByText("_tmp_title_");
        }
        super.setTitle(title);
        // Only an untagged view is styled, so later title changes keep the font applied the first
        // time.
        updateFonts();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // Same lookup as setTitle, with its own placeholder so the title view cannot match.
        if (subtitleView == null && !TextUtils.isEmpty(subtitle)) {
            super.setSubtitle("_tmp_subtitle_");
            subtitleView = findTextViewByText("_tmp_subtitle_");
        }
        super.setSubtitle(subtitle);
        updateFonts();
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        super.setTitleTextAppearance(context, resId);
        // Stored for getFontPath; updateFonts still skips a title view that is already tagged.
        titleAppearanceRes = resId;
        updateFonts();
    }

    @Override
    public void setSubtitleTextAppearance(Context context, int resId) {
        super.setSubtitleTextAppearance(context, resId);
        subtitleAppearanceRes = resId;
        updateFonts();
    }

    /**
     * Reads the fontPath attribute from the given style resource; returns null for resId 0 or when
     * the style does not set it.
     */
    public static String getFontPath(final Context context, final int resId) {
        if (resId == 0) {
            return null;
        }
        final TypedArray ta = context.obtainStyledAttributes(resId, new int[] { fontPathAttr });
        final String path = ta.getString(0);
        ta.recycle();
        return path;
    }




    private void updateFonts() {
        if (isInEditMode()) {
            return;
        }
        final Context context = getContext();
        // The tag is set before the font is applied; fontConfig is still null when this runs from
        // within the superclass constructor.
        if (titleView!=null && titleView.getTag(AppResources.Id.font_path)==null && fontConfig!=null) {
            titleView.setTag(AppResources.Id.font_path, true);
            CalligraphyUtils.applyFontToTextView(context, titleView, fontConfig, getFontPath(getContext(), titleAppearanceRes));
        }
        if (subtitleView!=null && subtitleView.getTag(AppResources.Id.font_path)==null && fontConfig!=null) {
            subtitleView.setTag(AppResources.Id.font_path, true);
            CalligraphyUtils.applyFontToTextView(context, subtitleView, fontConfig, getFontPath(getContext(), subtitleAppearanceRes));
        }
    }

    /**
     * With findMenuOnly true only direct ActionMenuView children are entered; inside them every
     * nested ViewGroup is walked and each untagged leaf TextView gets the menu appearance's font.
     * Example: toolbar, then ActionMenuView, then an item TextView gets styled, while a TextView
     * placed directly in the toolbar does not.
     */
    private void applyFontToChildren(final ViewGroup parent, final boolean findMenuOnly) {

        if (isInEditMode()) {
            return;
        }

        final Context context = getContext();

        for (int i=0, l=parent.getChildCount(); i<l; i++) {

            final View child = parent.getChildAt(i);

            if (findMenuOnly) {
                if (child instanceof ActionMenuView) {
                    applyFontToChildren((ViewGroup)child, false);
                }
            } else {
                if (child instanceof ViewGroup) {
                    applyFontToChildren((ViewGroup)child, false);
                } else if (child instanceof TextView && child.getTag(AppResources.Id.font_path)==null && fontConfig!=null) {
                    final TextView tv = (TextView)child;
                    tv.setTag(AppResources.Id.font_path, Boolean.TRUE);
                    CalligraphyUtils.applyFontToTextView(context, tv, fontConfig, getFontPath(context, menuAppearanceRes));
                }
            }

        }
    }


    /**
     * Checks only direct children that are untagged TextViews, so an already styled view is never
     * returned; returns null if no child shows exactly this text.
     */
    private TextView findTextViewByText(final String text) {
        for (int i=0, l=getChildCount(); i<l; i++) {
            final View child = getChildAt(i);
            if ((child instanceof TextView) && (child.getTag(AppResources.Id.font_path)==null)) {
                final TextView textView = (TextView)child;
                if (textView.getText().equals(text)) {
                    return textView;
                }
            }
        }
        return null;
    }

}
