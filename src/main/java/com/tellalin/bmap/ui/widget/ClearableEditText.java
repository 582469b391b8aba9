/*
 * An EditText that shows a clear icon in its left or right compound-drawable slot while it has
 * focus and non-empty text. It registers itself as its own touch, focus and text listener at
 * construction, and stores outside touch and focus listeners so it can forward to them after its
 * own handling. A tap in the padding strip on the icon's side empties the text on ACTION_UP and
 * notifies the ClearListener. The icon is sized from the view's height, so it is re-sized on every
 * layout and whenever the icon side or the compound drawables change.
 */
package com.tellalin.bmap.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tellalin.bmap.ui.AppResources;

/**
 * An edit text that provides a clear button that can be configured to sit to the right or
 * left of the text.
 */
public class ClearableEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {


    /**
     * Called after a tap on the clear icon has emptied the text.
     */
    public interface ClearListener {
        void onTextCleared();
    }


    public enum IconLocation {

        LEFT(0), RIGHT(2);

        /** Index into the compound drawables array. */
        final int idx;

        IconLocation(final int idx) {
            this.idx = idx;
        }
    }


    /**
     * Field initializers run after the superclass constructor, so this is null during it;
     * getDisplayedDrawable checks for that.
     */
    private IconLocation iconLocation = IconLocation.RIGHT;

    private Drawable clearDrawable;
    /**
     * clearDrawable holds the attribute value and may be null; clearIcon is what is shown, falling
     * back to a platform drawable.
     */
    private Drawable clearIcon;

    private ClearListener clearListener;
    /**
     * Stored, not registered: the view stays its own listener and forwards to these.
     */
    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusListener;



    public ClearableEditText(Context context) {
        super(context);
        applyAttributes(null, android.R.attr.editTextStyle, android.R.style.Widget_EditText);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, android.R.attr.editTextStyle, android.R.style.Widget_EditText);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr, android.R.style.Widget_EditText);
    }


    public void setListener(final ClearListener listener) {
        this.clearListener = listener;
    }


    /**
     * null falls back to RIGHT; the icon is re-sized for the new side, then the slot on that side
     * is filled or emptied depending on whether it already holds a drawable.
     */
    public void setIconLocation(final IconLocation location) {
        this.iconLocation = location==null?IconLocation.RIGHT:location;
        updateClearIcon(clearDrawable);
        updateCompoundDrawables(getDisplayedDrawable()!=null);
    }


    @Override
    public void setOnTouchListener (View.OnTouchListener listener) {
        // Does not call super, so this listener only sees touches that fall outside the clear icon
        // area.
        touchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener (View.OnFocusChangeListener listener) {
        focusListener = listener;
    }


    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final Drawable drawable = getDisplayedDrawable();
        if (drawable != null) {
            // The hit area is the padding strip on the icon's side, full height. Example: width
            // 400, paddingRight 60, icon on the right: x from 340 to 400 counts.
            final int x = (int)event.getX();
            final int y = (int)event.getY();
            final int left = iconLocation==IconLocation.LEFT?0:(getWidth()-getPaddingRight());
            final int right = iconLocation==IconLocation.LEFT?getPaddingLeft():getWidth();
            final boolean tappedX = x>=left && x<=right && y>=0 && y <= (getBottom()-getTop());
            if (tappedX) {
                // Only ACTION_UP clears, but every event in the area returns true, so DOWN and
                // MOVE there are consumed and reach neither the outside listener nor the view's
                // own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (clearListener!=null) {
                        clearListener.onTextCleared();
                    }
                }
                return true;
            }
        }
        if (touchListener!=null && touchListener.onTouch(v, event)) {
            return true;
        }
        return false;
    }


    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // The icon is shown on focus only for non-empty text and hidden on blur, before the
        // outside listener is told.
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (focusListener!=null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // After any outside change the icon's slot is rewritten: a non-null drawable there is
        // replaced by the clear icon and a null one leaves it empty.
        super.setCompoundDrawables(left, top, right, bottom);
        updateClearIcon(clearDrawable);
        updateCompoundDrawables(getDisplayedDrawable()!=null);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds depend on the view's height, which is known only after layout.
        updateClearIcon(clearDrawable);
        updateCompoundDrawables(getDisplayedDrawable()!=null);
    }




    private void applyAttributes(final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {

        // Calls super directly because this class's own setters only store outside listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);

        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, AppResources.WheelStyleable.ClearableEditText, defStyleAttr, defStyleRes);
        // Falls back to iconLocation.idx, which is 2; a stored 0 selects LEFT and any other value
        // selects RIGHT.
        int location = a.getInt(AppResources.WheelStyleable.ClearableEditText_cet_clearLocation, iconLocation.idx);
        clearDrawable = a.getDrawable(AppResources.WheelStyleable.ClearableEditText_cet_clearDrawable);
        a.recycle();

        updateClearIcon(clearDrawable);
        setIconLocation(location==0?IconLocation.LEFT:IconLocation.RIGHT);
        // Hidden at start except in edit mode.
        setClearIconVisible(isInEditMode());
    }


    private void updateClearIcon(Drawable replacementIcon) {

        clearIcon = replacementIcon;

        if (clearIcon == null) {
            // default to a clear icon
            clearIcon = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), android.R.drawable.presence_offline, null);
        }

        if (getHeight()>0) {

            // The icon is a square as tall as the content area. Example: height 120 with padding
            // 20 top and bottom gives size 80; on the right the bounds are (80, 0, 160, 80), on
            // the left (-80, 0, 0, 80), and drawable padding is -80.
            final int size = getHeight() - (getPaddingTop() + getPaddingBottom());
            final int left = iconLocation== IconLocation.LEFT ? -size : size;

            clearIcon.setBounds(left, 0, left+size, size);
            setCompoundDrawablePadding(-size);

            // Keeps the view tall enough for the padding plus the icon; with the numbers above,
            // 120.
            final int minHeight = getPaddingTop() + size + getPaddingBottom();
            if (getSuggestedMinimumHeight() < minHeight) {
                setMinimumHeight(minHeight);
            }
        }
    }


    private Drawable getDisplayedDrawable() {
        // Whatever sits in the icon's slot counts as displayed; returns null while iconLocation is
        // still unset during construction.
        return iconLocation==null?null: getCompoundDrawables()[iconLocation.idx];
    }


    protected void setClearIconVisible(final boolean visible) {
        // Visibility is inferred from whether the slot holds any drawable at all.
        final boolean wasVisible = (getDisplayedDrawable()!=null);
        if (visible != wasVisible) {
            updateCompoundDrawables(visible);
        }
    }


    private void updateCompoundDrawables(boolean showIcon) {
        final Drawable drawables[] = getCompoundDrawables();
        final Drawable replacementIcon = showIcon ? clearIcon : null;
        // Calls super so this class's setCompoundDrawables override, which calls back here, is not
        // re-entered; the other three slots keep their current drawables.
        super.setCompoundDrawables(
                iconLocation==IconLocation.LEFT?replacementIcon:drawables[0],
                drawables[1],
                iconLocation==IconLocation.RIGHT?replacementIcon:drawables[2],
                drawables[3]);
    }

}
