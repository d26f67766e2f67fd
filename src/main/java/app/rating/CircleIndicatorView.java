/*
 * Draws a filled circle in the theme accent color, with either centered white text or a centered
 * check icon on top. setText and setShowIcon each clear the other's state, so onDraw renders at
 * most one of them, and setShowIcon(false) leaves only the circle.
 */
package app.rating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

public abstract class CircleIndicatorView extends View {
    Paint paint = new Paint(Paint.DITHER_FLAG);
    private int fillColor;
    private String text = null;

    private boolean showIcon = false;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillColor = ThemeUtils.getColorAccent(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    private void drawCheckIcon(Canvas canvas) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_done, getContext().getTheme());
        Bitmap bitmap = ThemeUtils.drawableToBitmap(d);
        // The bitmap is centered on both axes; for example, on a 100 px canvas a 24 px bitmap is
        // drawn at offset 38.
        canvas.drawBitmap(bitmap, (canvas.getWidth() - bitmap.getWidth()) / 2, (canvas.getHeight() - bitmap.getHeight()) / 2, textPaint);
    }

    private void drawText(Canvas canvas) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimension(R.dimen.utils_hint_text_size));
        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        RectF textBounds = new RectF(bounds);
        // The box is cut to the text's width and line height, then moved so it sits centered; for
        // example, a 100 px width with 40 px of text gives a left edge of 30.
        textBounds.right = textPaint.measureText(text, 0, text.length());
        textBounds.bottom = textPaint.descent() - textPaint.ascent();
        textBounds.left += (bounds.width() - textBounds.right) / 2.0f;
        textBounds.top += (bounds.height() - textBounds.bottom) / 2.0f;
        textPaint.setColor(0xffffffff);
        // ascent is negative, so top minus ascent gives the baseline; for example, with top 40 and
        // ascent -15 the text is drawn at y 55.
        canvas.drawText(text, textBounds.left, textBounds.top - textPaint.ascent(), textPaint);
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        text = null;
        invalidate();
    }

    public void resetFillColor() {
        fillColor = ThemeUtils.getColorAccent(getContext());
        invalidate();
    }

    public void restoreFillColor() {
        fillColor = ThemeUtils.getColorAccent(getContext());
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        showIcon = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(fillColor);
        // The circle is centered in the view, with a radius of half the width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        // Text is drawn only while the icon flag is off, and the icon only while no text is set,
        // matching how the setters clear each other.
        if (text != null && !showIcon) drawText(canvas);
        if (showIcon && text == null) drawCheckIcon(canvas);
    }
}
