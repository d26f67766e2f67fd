/*
 * Draws three concentric stroked arcs over a filled circle, with a one-decimal value and an
 * optional metric label centred inside. Attributes are read once in the constructor. Ring
 * rectangles, paints and text baselines are built in onAttachedToWindow from the layout params, so
 * colour and background setters only take effect at the next attach. setProgress turns each of
 * three amounts into sweep degrees and requests a redraw through a Handler that exists only while
 * attached. setValue redraws directly, and detaching drops the handler and most paints and rects.
 */
package ui.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import androidx.core.content.res.ResourcesCompat;
import com.obdeto.healthplus.R;
import app.util.TextViewUtils;
import app.util.ThemeUtils;

public abstract class StackedProgressView extends View {

    private Paint firstArcPaint;
    private Paint secondArcPaint;
    private Paint thirdArcPaint;
    private Paint centerPaint;
    private Paint valuePaint;
    private Paint metricPaint;
    private RectF firstArcRect;
    private RectF secondArcRect;
    private RectF thirdArcRect;
    private float valueY;
    private float metricY;
    private float textPadding;
    private String metricText;
    private InvalidateHandler handler;
    private int center;
    private int radius;
    private int firstSweep;
    private int secondSweep;
    private int thirdSweep;
    private float maxValue;
    private float value;
    private float firstStrokeWidth;
    private float secondStrokeWidth;
    private float thirdStrokeWidth;
    private float valueTextSize;
    private float metricTextSize;
    private int firstColor;
    private int secondColor;
    private int thirdColor;
    /**
     * The field initializer runs after the super constructor, so getContext is already valid here.
     */
    private int textColor = ThemeUtils.getTextColorPrimary(getContext());
    /**
     * Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so this default matches the -1 check in
     * initPaints.
     */
    private int backgroundColor = Color.WHITE;

    public StackedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressStackValueView);
        readAttributes(a);
    }

    /**
     * Stroke widths all come from one dimension resource, and ring colours are fixed here until
     * the setters change them. maxValue defaults to 100 when psv_range is absent.
     */
    private void readAttributes(TypedArray a) {
        valueTextSize = a.getDimension(R.styleable.ProgressStackValueView_psv_textSize,
                getResources().getDimension(R.dimen.utils_progress_stack_value_view_value_size));
        textColor = a.getColor(R.styleable.ProgressStackValueView_psv_textColor, textColor);
        metricTextSize = a.getDimension(R.styleable.ProgressStackValueView_psv_metricSize,
                getResources().getDimension(R.dimen.utils_progress_stack_value_view_unit_size));
        metricText = a.getString(R.styleable.ProgressStackValueView_psv_metricText);
        textPadding = getResources().getDimension(R.dimen.utils_progress_stack_value_view_text_padding);
        maxValue = a.getInt(R.styleable.ProgressStackValueView_psv_range, 100);
        firstStrokeWidth = getResources().getDimension(R.dimen.utils_progress_stack_value_view_progress_width);
        secondStrokeWidth = getResources().getDimension(R.dimen.utils_progress_stack_value_view_progress_width);
        thirdStrokeWidth = getResources().getDimension(R.dimen.utils_progress_stack_value_view_progress_width);
        value = 0;
        firstColor = 0xffED7C5A;
        secondColor = 0xff89C7C4;
        thirdColor = Color.WHITE;
        firstSweep = 0;
        secondSweep = 0;
        thirdSweep = 0;
        a.recycle();
    }

    private void initRects() {
        // Uses getLayoutParams().width and height directly, so layout params with exact pixel
        // sizes must exist when the view is attached.
        center = getLayoutParams().width / 2;
        radius = center - getPaddingTop();
        // Each ring is inset by half its own stroke plus the full widths of the rings outside it,
        // so the strokes sit side by side. With width 200, no padding and strokes of 10, the rects
        // span 5..195, 15..185 and 25..175.
        firstArcRect = new RectF(getPaddingLeft() + firstStrokeWidth / 2,
                getPaddingTop() + firstStrokeWidth / 2,
                getLayoutParams().width - getPaddingRight() - firstStrokeWidth / 2,
                getLayoutParams().height - getPaddingBottom() - firstStrokeWidth / 2);
        secondArcRect = new RectF(getPaddingLeft() + secondStrokeWidth / 2 + firstStrokeWidth,
                getPaddingTop() + secondStrokeWidth / 2 + firstStrokeWidth,
                getLayoutParams().width - getPaddingRight()
                        - secondStrokeWidth / 2 - firstStrokeWidth,
                getLayoutParams().height - getPaddingBottom()
                        - secondStrokeWidth / 2 - firstStrokeWidth);
        thirdArcRect = new RectF(
                getPaddingLeft() + thirdStrokeWidth / 2 + secondStrokeWidth + firstStrokeWidth,
                getPaddingTop() + thirdStrokeWidth / 2 + secondStrokeWidth + firstStrokeWidth,
                getLayoutParams().width - getPaddingRight() - thirdStrokeWidth / 2
                        - secondStrokeWidth - firstStrokeWidth,
                getLayoutParams().height - getPaddingBottom() - thirdStrokeWidth / 2
                        - secondStrokeWidth - firstStrokeWidth);
    }

    private void initPaints() {
        firstArcPaint = new Paint();
        firstArcPaint.setColor(firstColor);
        firstArcPaint.setAntiAlias(true);
        firstArcPaint.setStyle(Paint.Style.STROKE);
        firstArcPaint.setStrokeWidth(firstStrokeWidth);

        secondArcPaint = new Paint();
        secondArcPaint.setColor(secondColor);
        secondArcPaint.setAntiAlias(true);
        secondArcPaint.setStyle(Paint.Style.STROKE);
        secondArcPaint.setStrokeWidth(secondStrokeWidth);

        thirdArcPaint = new Paint();
        thirdArcPaint.setColor(thirdColor);
        thirdArcPaint.setAntiAlias(true);
        thirdArcPaint.setStyle(Paint.Style.STROKE);
        thirdArcPaint.setStrokeWidth(thirdStrokeWidth);

        // A value of -1, which includes the white default and white passed to setBackgroundColor,
        // is replaced by the transparent colour resource.
        if (backgroundColor == -1) {
            backgroundColor = ResourcesCompat.getColor(getResources(), R.color.transparent, getContext().getTheme());
        }

        centerPaint = new Paint();
        centerPaint.setColor(backgroundColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setColor(textColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setTypeface(ThemeUtils.loadBoldTypeface(getContext()));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        metricPaint = new Paint();
        metricPaint.setColor(textColor);
        metricPaint.setStyle(Paint.Style.FILL);
        metricPaint.setAntiAlias(true);
        metricPaint.setTextSize(metricTextSize);
        metricPaint.setTypeface(ThemeUtils.loadLightTypeface(getContext()));
        metricPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initTextPositions() {
        Rect bounds = new Rect();
        // The height of "1" stands in for digit height. With centerY 100 and a height of 20, the
        // baseline lands at 110, centring the digits vertically.
        valuePaint.getTextBounds("1", 0, 1, bounds);
        valueY = firstArcRect.centerY() + (float) bounds.height() / 2;

        // The metric label's baseline sits textPadding below the value's baseline.
        metricY = valueY + textPadding;
    }

    public StackedProgressView setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        return this;
    }

    /**
     * Each sweep is round(progress * 360 / maxValue); for example, 25 of 100 gives 90 degrees.
     * Anything above maxValue is capped at a full 360, while values at or below it are scaled with
     * no lower bound.
     */
    public void setProgress(float progress1, float progress2, float progress3) {
        if (progress1 <= maxValue) {
            firstSweep = Math.round(progress1 * 360 / maxValue);
        } else {
            firstSweep = 360;
        }
        if (progress2 <= maxValue) {
            secondSweep = Math.round(progress2 * 360 / maxValue);
        } else {
            secondSweep = 360;
        }
        if (progress3 <= maxValue) {
            thirdSweep = Math.round(progress3 * 360 / maxValue);
        } else {
            thirdSweep = 360;
        }
        // The handler is read once into a local. While detached it is null, so the sweeps are
        // stored but no redraw is requested.
        InvalidateHandler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessage(0);
        }
    }

    public StackedProgressView setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public StackedProgressView setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        return this;
    }

    public StackedProgressView setThirdColor(int thirdColor) {
        this.thirdColor = thirdColor;
        return this;
    }

    /**
     * Unlike setProgress, this invalidates directly rather than through the handler.
     */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The handler is created on the attaching thread's looper, so messages from setProgress
        // call invalidate on that thread. Rects and paints must be built before initTextPositions,
        // which reads firstArcRect and measures with valuePaint.
        handler = new InvalidateHandler(this);
        initRects();
        initPaints();
        initTextPositions();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Everything cleared here is rebuilt on the next attach.
        handler = null;
        firstArcPaint = null;
        firstArcRect = null;
        secondArcPaint = null;
        secondArcRect = null;
        centerPaint = null;
        valuePaint = null;
        metricPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order is background circle, then outer, middle and inner arcs, then text on top.
        // Every arc starts at 0 degrees and grows by its sweep.
        canvas.drawCircle(center, center, radius, centerPaint);
        canvas.drawArc(firstArcRect, 0, firstSweep, false, firstArcPaint);
        canvas.drawArc(secondArcRect, 0, secondSweep, false, secondArcPaint);
        canvas.drawArc(thirdArcRect, 0, thirdSweep, false, thirdArcPaint);
        canvas.drawText(TextViewUtils.formatOneDecimal(value), firstArcRect.centerX(), valueY, valuePaint);
        if (metricText != null) {
            canvas.drawText(metricText, firstArcRect.centerX(), metricY, metricPaint);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Every message, whatever its content, triggers a redraw of the stored view.
     */
    private static class InvalidateHandler extends Handler {

        private StackedProgressView view;

        InvalidateHandler(StackedProgressView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            view.invalidate();
            super.handleMessage(msg);
        }
    }
}
