/*
 * Draws a borderless button whose press feedback is a circle centred on the view. onLayout caches
 * the size and derives the ripple radii. dispatchTouchEvent drives the state field and starts
 * ObjectAnimators, which call setRadius and setBgAlpha by reflection; each setter invalidates the
 * view. onDraw reads state, radius and alpha to paint that circle under the text. setEnabled
 * switches between the normal and disabled state and text colour. Subclasses share the protected
 * paints, colours, bounds and state, and RaisedButton adds a filled background.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

public class FlatButton extends AppCompatButton {

    protected Paint backgroundPaint;
    protected Paint ripplePaint;

    /**
     * Opacity from 0 to 255 of the press feedback; animated to 0 on release and set back to 255
     * when that animation ends.
     */
    protected float alpha;
    /**
     * Current ripple radius in pixels, written through setRadius; set back to 0 whenever a press
     * ends.
     */
    protected float radius;

    /**
     * Set in onLayout; while pressed, the radius pulses between these two values.
     */
    protected float minRadius;
    protected float maxRadius;

    protected ObjectAnimator pulseAnimator;
    protected AnimatorSet animatorSet;

    private final int stateNormal = 0;
    private final int stateDisabled = 1;
    protected final int statePressed = 2;
    protected final int stateFocused = 3;
    protected final int stateSelected = 4;

    /**
     * Holds one of the state constants; onDraw paints the ripple only when it is neither
     * stateNormal nor stateDisabled.
     */
    protected int state = 0;

    protected int textColor;
    protected int normalTextColor;
    protected int disabledTextColor;

    protected int rippleColor;
    protected int backgroundColor;

    protected int height;
    protected int width;

    /**
     * Full-view rectangle kept in step with the size by onLayout, for a subclass's background
     * drawing.
     */
    protected RectF bounds;
    private PaintFlagsDrawFilter drawFilter;

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        alpha = 255;
        radius = 10;

        initAttributes(context, attrs);
    }

    // Target of the "radius" property animations.
    @Keep
    private void setRadius(float t) {
        radius = t;
        // Redraw so the new radius shows on the next frame.
        invalidate();
    }

    // Target of the "bgAlpha" property animation.
    @Keep
    private void setBgAlpha(float a) {
        alpha = a;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A disabled button consumes every event without passing it to super, so there is no click
        // and no press feedback.
        if (!isEnabled())
            return true;

        // Any exception from the switch is caught and ignored, so the event still reaches
        // super.dispatchTouchEvent; one example is a cancel on pulseAnimator before any
        // ACTION_DOWN has created it.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    state = statePressed;

                    // Pulse the ripple between the two radii while pressed
                    pulseAnimator = ObjectAnimator.ofFloat(this, "radius", minRadius, maxRadius)
                            .setDuration(1000);
                    pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                    // With REVERSE and Integer.MAX_VALUE repeats, the radius swings minRadius to
                    // maxRadius and back for as long as the finger stays down, so every later
                    // branch must cancel it.
                    pulseAnimator.setRepeatCount(Integer.MAX_VALUE);
                    pulseAnimator.start();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    // Leaving the view cancels the press
                    if (x < 0 || x > width || y > height || y < 0) {
                        // Falling back to stateNormal also makes the later ACTION_UP return before
                        // super, so that release never reaches the button's own handling.
                        state = stateNormal;
                        pulseAnimator.cancel();
                        setRadius(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a release that ends a press still inside the view animates and reaches
                    // super; any other release is consumed here.
                    if (state != statePressed)
                        return true;

                    pulseAnimator.cancel();
                    // Listeners are removed before cancel because cancelling fires onAnimationEnd.
                    // That would reset radius to 0 and alpha to 255 before the new set reads them
                    // as its start values.
                    animatorSet.removeAllListeners();
                    animatorSet.cancel();
                    animatorSet = new AnimatorSet();
                    // On release the ripple grows from its current radius to twice that while
                    // alpha fades to 0 over 500 ms; for example, radius 80 ends at 160.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(this, "radius", radius, radius * 2),
                            ObjectAnimator.ofFloat(this, "bgAlpha", alpha, 0)
                    );
                    animatorSet.setDuration(500);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If setEnabled(false) runs during the animation, stateDisabled is
                            // kept rather than overwritten.
                            if (state != stateDisabled)
                                state = stateNormal;
                            // Full opacity is restored so the next press starts visible;
                            // setRadius(0) also triggers the redraw.
                            alpha = 255;
                            setRadius(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animatorSet.start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    state = stateNormal;
                    pulseAnimator.cancel();
                    setRadius(0);
                    break;
            }
        } catch (Exception e) {
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs from the constructor, so the paints and animatorSet exist before any touch or draw.
     * Colours come from the Button styleable with theme fallbacks, and the TypedArray is recycled
     * once read.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        animatorSet = new AnimatorSet();
        bounds = new RectF();
        // Applied in onDraw, this adds anti-aliasing and bitmap filtering to every paint drawn on
        // the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // With the background resource cleared, all fill and feedback come from onDraw.
        setBackgroundResource(0);

        TypedArray ai = context.obtainStyledAttributes(attrs, R.styleable.Button);
        normalTextColor = ai.getColor(R.styleable.Button_bt_normalTextColor, ThemeUtils.getColorAccent(getContext()));
        disabledTextColor = ai.getColor(R.styleable.Button_bt_disabledTextColor, ThemeUtils.getResourceColor(context, R.color.utils_disabled_text));
        backgroundColor = ai.getColor(R.styleable.Button_bt_backgroundColor, Color.TRANSPARENT);
        rippleColor = ai.getColor(R.styleable.Button_bt_rippleColor, ThemeUtils.getResourceColor(context, R.color.utils_ripple));
        ai.recycle();

        textColor = normalTextColor;
        setTextColor(textColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setColor(rippleColor);

        // In the layout editor preview it stops here and skips loading the typeface.
        if (isInEditMode()) return;

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        setTypeface(ThemeUtils.loadBoldTypeface(context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clearing the background again on every draw stops a background set later from showing.
        setBackgroundResource(0);
        canvas.setDrawFilter(drawFilter);

        if (state != stateNormal && state != stateDisabled) {
            // The ripple uses alpha 20 of 255, scaled by alpha, and goes under the text, because
            // super.onDraw paints the text afterwards.
            ripplePaint.setAlpha((int) (20 * alpha / 255));
            // The circle is centred on the view. backgroundPaint is not drawn in this class, only
            // by RaisedButton.
            canvas.drawCircle(width / 2, height / 2, radius, ripplePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();

        // Uses integer arithmetic on the longer side. A 200 by 48 view gives 200*3/8 = 75, so the
        // pulse runs from 75 to 85 px; a width of 100 gives 300/8 = 37.
        if (getWidth() > getHeight())
            minRadius = width * 3 / 8;
        else
            minRadius = height * 3 / 8;
        maxRadius = minRadius + 10;

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;
    }


    @Override
    public void setBackgroundColor(int color) {
        // Only the paint changes and super is not called, so the view background stays cleared;
        // the colour shows where a subclass draws backgroundPaint.
        backgroundColor = color;
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Besides the framework flag, the state is forced so that onDraw stops painting the ripple
        // and dispatchTouchEvent starts consuming events; the text colour swaps with it.
        super.setEnabled(enabled);
        if (enabled) {
            state = stateNormal;
            textColor = normalTextColor;
        } else {
            state = stateDisabled;
            textColor = disabledTextColor;
        }
        setTextColor(textColor);
        invalidate();
    }
}
