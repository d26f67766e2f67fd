/*
 * Extends the flat button with a filled rounded rectangle behind the ripple and text. Its
 * constructor runs after FlatButton's, reads the Button attributes again with different defaults,
 * and overwrites the inherited colours and paints. onDraw fills bounds before handing over to
 * FlatButton's drawing.
 */
package com.android.droidinfinity.commonutilities.widgets.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

public class RaisedButton extends FlatButton {


    /**
     * Corner radius in pixels for drawRoundRect; getDimension returns pixels, and 4 px is used
     * when the attribute is absent.
     */
    private int cornerRadius;

    private int disabledBackgroundColor;

    public RaisedButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ai = context.obtainStyledAttributes(attrs, R.styleable.Button);
        normalTextColor = ai.getColor(R.styleable.Button_bt_normalTextColor, ThemeUtils.getTextColorPrimary(getContext()));
        disabledTextColor = ai.getColor(R.styleable.Button_bt_disabledTextColor, ThemeUtils.getResourceColor(context, R.color.utils_primary_text_inverse));
        backgroundColor = ai.getColor(R.styleable.Button_bt_backgroundColor, ThemeUtils.getColorAccent(context));
        rippleColor = ai.getColor(R.styleable.Button_bt_rippleColor, ThemeUtils.getResourceColor(context, R.color.utils_ripple));
        disabledBackgroundColor = ai.getColor(R.styleable.Button_bt_disabledBackgroundColor, ThemeUtils.getWidgetColorDisabled(context));
        cornerRadius = (int) ai.getDimension(R.styleable.Button_bt_cornerRadius, 4.0F);
        ai.recycle();

        textColor = normalTextColor;

        backgroundPaint.setColor(backgroundColor);

        ripplePaint.setColor(rippleColor);

        // A view already disabled when this runs starts with the disabled text colour.
        if (!isEnabled())
            textColor = disabledTextColor;
        setTextColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill colour is chosen again on every draw, so enabling or disabling needs no extra
        // step here.
        if (isEnabled())
            backgroundPaint.setColor(backgroundColor);
        else
            backgroundPaint.setColor(disabledBackgroundColor);

        // Pressed and other states use the animated alpha, so the fill fades out with the release
        // animation; focused always draws opaque. This ripple has a fixed alpha of 20, and
        // super.onDraw then paints FlatButton's scaled ripple before the text.
        switch (state) {
            // Covers normal, disabled and selected.
            default:
                backgroundPaint.setAlpha((int) alpha);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
                break;
            case statePressed:
                backgroundPaint.setAlpha((int) alpha);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

                ripplePaint.setAlpha(20);
                canvas.drawCircle(width / 2, height / 2, radius, ripplePaint);
                break;
            case stateFocused:
                backgroundPaint.setAlpha(255);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

                ripplePaint.setAlpha(20);
                canvas.drawCircle(width / 2, height / 2, radius, ripplePaint);
                break;
        }

        super.onDraw(canvas);
    }
}
