/*
 * A button whose label is cut out of its background, so whatever lies behind the view shows
 * through the letters. The background drawable is kept in a field instead of being drawn by the
 * View. Two off-screen bitmaps, sized in onSizeChanged, hold the label's alpha mask and the
 * composed result. onDraw renders the label into the mask, paints the background into the content
 * bitmap, erases the masked pixels and copies the result to the screen.
 */
package com.tellalin.bosehear.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class TransparentTextButton extends AppCompatButton {
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Canvas contentCanvas;
    private Bitmap contentBitmap;
    private Paint paint;
    private Drawable background;

    public TransparentTextButton(Context context) {
        super(context);
        init();
    }

    public TransparentTextButton(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public TransparentTextButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        // DST_OUT keeps the destination only where the source is transparent, so drawing the mask
        // erases the background under every glyph pixel.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Black is opaque, so the label writes full alpha into the ALPHA_8 mask. The View's own
        // background is made transparent so it adds nothing around the cut-out.
        super.setTextColor(Color.BLACK);
        super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        if (this.background == background) return;
        this.background = background;
        int w = getWidth(), h = getHeight();
        // Bounds are set here only when the size is already known. Otherwise onSizeChanged sets
        // them once layout gives the view a size.
        if (this.background != null && w != 0 && h != 0)
            this.background.setBounds(0, 0, w, h);
        requestLayout();
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackground(new ColorDrawable(color));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A bitmap cannot be created with a zero dimension, so a zero-sized view drops its buffers
        // instead. Each nonzero size allocates fresh buffers.
        if (w == 0 || h == 0) {
            releaseBuffers();
        } else {
            createBuffers(w, h);
            if (background != null) background.setBounds(0, 0, w, h);
        }
    }

    private void createBuffers(int width, int height) {
        contentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        contentCanvas = new Canvas(contentBitmap);
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(maskBitmap);
    }

    private void releaseBuffers() {
        contentBitmap = null;
        contentCanvas = null;
        maskBitmap = null;
        maskCanvas = null;
    }

    @Override
    protected void onDraw(Canvas cnv) {
        // Without a background nothing is drawn at all, not even the label.
        if (isNotDrawable()) return;
        drawContent();
        drawBackgroundLayer();
        cnv.drawBitmap(contentBitmap, 0, 0, null);
    }

    private boolean isNotDrawable() {
        return background == null || getWidth() == 0 || getHeight() == 0;
    }

    @SuppressLint("WrongCall")
    private void drawContent() {
        clearCanvas(maskCanvas);
        // Calls the text-drawing onDraw directly on the mask canvas, which is why the WrongCall
        // lint warning is suppressed.
        super.onDraw(maskCanvas);
    }

    private void drawBackgroundLayer() {
        clearCanvas(contentCanvas);
        background.draw(contentCanvas);
        contentCanvas.drawBitmap(maskBitmap, 0, 0, paint);
    }

    private static void clearCanvas(Canvas cnv) {
        // CLEAR sets every pixel to fully transparent, so the color argument has no effect.
        cnv.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
    }
}
