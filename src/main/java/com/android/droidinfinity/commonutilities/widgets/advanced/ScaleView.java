/*
 * Draws a horizontally scrolling ruler and picks the value under a fixed centre mark by dragging.
 * Ticks run from minValue to maxValue, pixelsPerUnit apart, with a long labelled tick every 10 and
 * a medium one every 5, so one labelled unit spans 10 ticks. scrollOffset is the x of the first
 * tick, and all drawing and value readouts derive from it. A value set in code becomes a
 * scrollOffset in the next onDraw (setValue) or the next onSizeChanged (setValueNotify). Touch
 * drags shift scrollOffset directly and report the value through OnValueChangeListener. The width
 * and pixel scale are static, so all instances share the scale of the most recently sized one.
 */
package com.android.droidinfinity.commonutilities.widgets.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

public class ScaleView extends View {
    /**
     * Subtracted from every value sent to the listener; because it is static and public, it
     * applies to all instances at once.
     */
    public static float valueOffset = 0;
    static int screenWidth = 480;
    /**
     * One tick's spacing is 1/67 of the width, so about 67 ticks, or 6.7 labelled units, fit
     * across. Example: the default 480 px gives about 7.16 px; onSizeChanged recomputes it from
     * the real width.
     */
    private static float pixelsPerUnit = (float) screenWidth / 67;
    String unitText;
    int textColor;
    int markLineColor;
    int smallLineColor;
    int largeLineColor;
    int mediumLineColor;
    float markLineSize;
    float smallLineSize;
    float mediumLineSize;
    float largeLineSize;
    int width;
    int height;
    int centerX;
    /**
     * Top of all tick lines and of the centre mark; it stays 0, so the ruler hangs from the view's
     * top edge.
     */
    float baseY = 0;
    float downX = 0, currentX = 0, lastX = 0;
    boolean movingLeft = false, movingRight = false;
    /**
     * -1 at construction; readAttributes turns it into 0 as the starting value.
     */
    float value = -1;
    /**
     * X position of the minValue tick; value v sits under the centre when this equals centerX -
     * v*10*pixelsPerUnit.
     */
    private float scrollOffset = 0;
    private float drawX;
    private int mediumLineLength;
    private int smallLineLength;
    private int largeLineLength;
    private TextPaint textPaint;
    private Paint linePaint;
    private Paint markPaint;
    private Paint gradientPaint;
    private float centerLineHeight;
    private OnValueChangeListener valueListener;
    private int textOffset;
    /**
     * Set by setValueNotify and consumed in onSizeChanged, which positions the ruler once the real
     * width is known.
     */
    boolean positionPending;
    private int markLineWidth;
    int minValue = 0, maxValue = 5000;
    /**
     * Cleared when a rightward drag hits the left bound; rightward moves are then ignored until
     * the next ACTION_DOWN.
     */
    private boolean dragging;
    /**
     * Starts true and is cleared by the first setValueNotify, so only that first call notifies the
     * listener.
     */
    boolean notifyPending = true;
    /**
     * Set by setValue; onDraw recomputes scrollOffset from value and clears it.
     */
    boolean positionDirty;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            initPaints();
        }
    }

    private void initPaints() {
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Uses pixelsPerUnit as it stands when the view is built, before onSizeChanged sets it
        // from this view's width.
        centerLineHeight = 10 * pixelsPerUnit;
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(0);
        linePaint.setAntiAlias(false);
        textPaint = new TextPaint();
        textPaint.setTypeface(ThemeUtils.loadLightTypeface(getContext()));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.utils_hint_text_size));
        textPaint.setColor(textColor);
        markPaint = new Paint();
        markPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        markPaint.setColor(markLineColor);
        markPaint.setStrokeWidth(markLineWidth);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setPathEffect(new CornerPathEffect(10));
        markPaint.setAntiAlias(true);
        smallLineLength = (int) smallLineSize;
        mediumLineLength = (int) mediumLineSize;
        largeLineLength = (int) largeLineSize;
        // Places labels two long-tick lengths below baseY, below the long ticks.
        textOffset = (int) (2 * largeLineSize);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        //sv_minValue
        minValue = a.getInt(R.styleable.ScaleView_sv_minValue, minValue);
        maxValue = a.getInt(R.styleable.ScaleView_sv_maxValue, maxValue);
        //sv_textColor
        textColor = a.getColor(R.styleable.ScaleView_sv_textColor, ResourcesCompat.getColor(getContext().getResources(), R.color.utils_primary_text_inverse, getContext().getTheme()));
        //sv_unitText
        unitText = a.getString(R.styleable.ScaleView_sv_unitText);
        if (unitText == null)
            unitText = "";
        if (value == -1)
            value = 0;
        //sv_smallLineSize
        smallLineSize = a.getDimension(R.styleable.ScaleView_sv_smallLineSize, getResources().getDimension(R.dimen.utils_scale_view_small_line_size));
        //sv_mediumLineSize
        mediumLineSize = a.getDimension(R.styleable.ScaleView_sv_mediumLineSize, getResources().getDimension(R.dimen.utils_scale_view_medium_line_size));
        //sv_largeLineSize
        largeLineSize = a.getDimension(R.styleable.ScaleView_sv_largeLineSize, getResources().getDimension(R.dimen.utils_scale_view_large_line_size));
        //sv_markLineSize
        markLineSize = a.getDimension(R.styleable.ScaleView_sv_markLineSize, getResources().getDimension(R.dimen.utils_scale_view_mark_line_height));
        markLineWidth = (int) getResources().getDimension(R.dimen.utils_scale_view_mark_line_width);


        // Small ticks have no styleable attribute and always take this theme colour.
        smallLineColor = ResourcesCompat.getColor(getResources(), R.color.utils_icon_color_inverse, getContext().getTheme());
        //sv_mediumLineColor
        mediumLineColor = a.getColor(R.styleable.ScaleView_sv_mediumLineColor,
                ResourcesCompat.getColor(getContext().getResources(), R.color.utils_icon_color_inverse, getContext().getTheme()));
        //sv_largeLineColor
        largeLineColor = a.getColor(R.styleable.ScaleView_sv_largeLineColor,
                ResourcesCompat.getColor(getContext().getResources(), R.color.utils_icon_color_inverse, getContext().getTheme()));
        //sv_markLineColor
        markLineColor = a.getColor(R.styleable.ScaleView_sv_markLineColor, ThemeUtils.getAccentSecondaryColor(getContext()));
        //done
        a.recycle();
    }


    /**
     * Does not notify the listener; the position is applied in the next onDraw through
     * positionDirty.
     */
    public void setValue(float v) {
        this.value = v;
        positionDirty = true;
        invalidate();
    }

    /**
     * Does not invalidate; the new position waits for the next onSizeChanged through
     * positionPending.
     */
    public void setValueNotify(float v) {
        this.value = v;
        positionPending = true;
        if (notifyPending) {
            notifyPending = false;
            //update listener
            if (valueListener != null)
                valueListener.onValueChanged(value - valueOffset);
        }
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
        invalidate();
    }

    public void setOnValueChangeListener(OnValueChangeListener valueChangeListener) {
        this.valueListener = valueChangeListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode())
            return;
        //draw gradient center line
        canvas.drawRect(0, (centerX - centerLineHeight / 2), height, (centerX + centerLineHeight / 2), gradientPaint);
        if (positionDirty) {
            positionDirty = false;
            //calculate current line position
            scrollOffset = centerX - value * 10 * pixelsPerUnit;
        }

        //draw scale lines
        int lineLength;
        int counter = minValue;
        drawX = scrollOffset;
        // Steps through every tick from minValue, including those left of the view, and stops once
        // drawX passes the right edge.
        while (counter <= maxValue) {
            if (drawX > screenWidth)
                break;
            // Example with minValue 0: tick 50 is long and labelled, tick 55 medium, tick 53
            // small.
            if (counter % 10 == 0) {
                linePaint.setColor(largeLineColor);
                lineLength = largeLineLength;
            } else {
                if (counter % 5 == 0) {
                    linePaint.setColor(mediumLineColor);
                    lineLength = mediumLineLength;
                } else {
                    linePaint.setColor(smallLineColor);
                    lineLength = smallLineLength;
                }
            }
            //draw lines
            canvas.drawLine(drawX, baseY, drawX, baseY + lineLength, linePaint);
            //draw value text if it's a large line
            if (counter % 10 == 0) {
                // Integer division gives the whole unit, so tick 50 reads "5"; shifting left by
                // half the text size roughly centres short labels on the tick.
                canvas.drawText(counter / 10 + " " + unitText, drawX - textPaint.getTextSize() / 2,
                        baseY + textOffset, textPaint);
            }
            drawX += pixelsPerUnit;
            counter++;
        }
        //draw center line
        canvas.drawLine(centerX, baseY, centerX, baseY + markLineSize, markPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isInEditMode())
            return;

        width = w;
        height = h;
        // Writes the static width and scale, which changes tick spacing for every ScaleView.
        screenWidth = w;
        pixelsPerUnit = screenWidth / 67f;
        centerX = w / 2;
        drawX = h - 40;
        if (positionPending) {
            positionPending = false;
            //calculate current line position
            scrollOffset = centerX - value * 10 * pixelsPerUnit;
        }
        gradientPaint.setShader(new LinearGradient(0, 0, width, centerLineHeight,
                ThemeUtils.getResourceColor(getContext(), R.color.transparent), ThemeUtils.getResourceColor(getContext(), R.color.transparent), Shader.TileMode.MIRROR));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Readout is (centerX + |scrollOffset|) / (10 * pixelsPerUnit) - valueOffset, taken from
        // the offset before this event is applied and sent on every action; centerX 335, offset
        // -165 and scale 10 give 5.
        float offset = scrollOffset;
        if (offset < 0)
            offset = -offset;
        if (valueListener != null)
            valueListener.onValueChanged((centerX + offset) / (10 * pixelsPerUnit) - valueOffset);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                movingLeft = false;
                movingRight = false;
                downX = event.getX();
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                //moving left check
                if (lastX > currentX) {
                    if (movingRight) {
                        //direction changed, restart from here
                        downX = event.getX();
                        lastX = downX;
                    }
                    movingLeft = true;
                    movingRight = false;
                    if (lastX - currentX > 1) {
                        scrollOffset += -(lastX - currentX);
                        //update last X position
                        lastX = currentX;
                        //repaint
                        invalidate();
                    }
                    //moving right check
                } else if (dragging) {
                    if (movingLeft) {
                        //direction changed, restart from here
                        downX = event.getX();
                        lastX = downX;
                    }
                    movingLeft = false;
                    movingRight = true;
                    // The threshold is measured from downX, where the rightward drag began, but
                    // the shift added is only the step since lastX.
                    if (currentX - downX > 1) {
                        //update the offset
                        scrollOffset += currentX - lastX;
                        //update last X position
                        lastX = currentX;
                        //bounds checking
                        if (scrollOffset > 0) {
                            // At offset 0 the first tick sits at the left edge and the centre
                            // reads centerX / (10 * pixelsPerUnit), for example 3.35 in a 670 px
                            // view.
                            scrollOffset = 0;
                            dragging = false;
                        }
                        //repaint
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every event, including actions other than down and move.
        return true;
    }


    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }
}
