/*
 * Changes to the view's drawable state go through onStateChange, which records the checked flag
 * and asks for a redraw. draw then derives every shape from the current bounds and from the stroke
 * width set at construction. The Builder supplies a 24 dp size and the theme's accent and icon
 * colours, and setAlpha keeps a drawable-wide alpha that draw combines with each colour's own
 * alpha.
 */
package drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;

/**
 * Check box mark: an outlined square when unchecked, an accent square with a white tick when
 * checked. It follows the android:state_checked drawable state.
 */
public class CheckBoxDrawable extends Drawable {
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path tick = new Path();
    private final int size;
    private final int checkedColor;
    private final int uncheckedColor;
    private boolean checked;
    private boolean animEnabled;
    private boolean inEditMode;
    private int alpha = 255;

    CheckBoxDrawable(int size, int checkedColor, int uncheckedColor) {
        this.size = size;
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
        // The stroke width is a tenth of the side: a 60 px side gives a 6 px outline, and draw
        // also uses that width as the inset and the corner radius.
        boxPaint.setStrokeWidth(size / 10f);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(size / 9f);
        tickPaint.setColor(0xffffffff);
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) if (s == android.R.attr.state_checked) now = true;
        // Returning false for an unchanged state tells the framework that nothing needs redrawing.
        if (now == checked) return false;
        checked = now;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The outline is centred on the box edge, so insetting by the full stroke width keeps it
        // inside the bounds with a margin to spare.
        float inset = boxPaint.getStrokeWidth();
        box.set(getBounds());
        box.inset(inset, inset);
        boxPaint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        int color = checked ? checkedColor : uncheckedColor;
        boxPaint.setColor(color);
        // setColor resets the paint's alpha, so the combined alpha must be applied after it: a
        // colour with alpha 128 at drawable alpha 128 draws at 128 × 128 / 255 = 64.
        boxPaint.setAlpha((color >>> 24) * alpha / 255);
        canvas.drawRoundRect(box, inset, inset, boxPaint);
        if (checked) {
            tick.reset();
            // The tick runs from 20 % across at mid height, down to 42 % across and 75 % down,
            // then up to 82 % across and 28 % down, all measured within the inset box.
            tick.moveTo(box.left + box.width() * 0.2f, box.centerY());
            tick.lineTo(box.left + box.width() * 0.42f, box.bottom - box.height() * 0.25f);
            tick.lineTo(box.right - box.width() * 0.18f, box.top + box.height() * 0.28f);
            canvas.drawPath(tick, tickPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        boxPaint.setAlpha(alpha);
        tickPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        boxPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            this.context = context;
        }

        public CheckBoxDrawable build() {
            return new CheckBoxDrawable(ViewLayoutUtils.dpToPx(24, context.getResources()),
                    ThemeUtils.getColorAccent(context), ThemeUtils.getColorIcon(context));
        }
    }
}
