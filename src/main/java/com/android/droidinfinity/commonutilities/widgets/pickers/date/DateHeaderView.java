/*
 * A date-picker header that shows the selected year and a formatted day, and switches a controller
 * between two view modes when its parts are tapped. initViews inflates the layout, wires all three
 * children to this click listener and starts a repeating fade on the year text. setController must
 * be called before updateDisplay, which reads from the controller without a null check. Every mode
 * change goes through updateMode, which records the mode, tells the controller, and recolours the
 * texts and the arrow; mode 0 highlights the day and mode 1 the year.
 */
package com.android.droidinfinity.commonutilities.widgets.pickers.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.ThemeUtils;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Half-transparent white (alpha 127 of 255) marks whichever of the day or year text is not the
     * active mode.
     */
    private static final int unselectedColor = Color.argb(127, 255, 255, 255);
    private TitleView yearView;
    private TitleView dayView;
    private ImageView arrowView;
    private DatePickerController listener;
    /**
     * Holds -1 until a mode has been applied, otherwise the last mode passed to updateMode.
     */
    private int viewMode;

    public DateHeaderView(Context context) {
        super(context);
        initViews();
    }

    public DateHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DateHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Does nothing when the mode is unchanged unless force is set; with force, the controller is
     * told and the colours are reapplied even for the same mode. Without a controller the mode is
     * stored but nothing is recoloured, and modes other than 0 and 1 only notify the controller.
     */
    private void updateMode(int mode, boolean force) {
        if ((this.viewMode != mode) || force) {
            this.viewMode = mode;
            if (listener != null) {
                listener.onViewModeChanged(this.viewMode);
                if (mode == 0) {
                    dayView.setTextColor(Color.WHITE);
                    yearView.setTextColor(unselectedColor);
                    // A forced update skips the 180-to-0 rotation, so the first setup in
                    // setController shows no animation for mode 0, while mode 1 animates even when
                    // forced.
                    if (!force) {
                        RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(300);
                        // setFillAfter keeps the arrow at its end angle once the 300 ms rotation
                        // finishes, instead of snapping back.
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        arrowView.startAnimation(rotateAnimation);
                    }
                    arrowView.setColorFilter(ThemeUtils.getColorIcon(getContext()), PorterDuff.Mode.SRC_IN);

                } else if (mode == 1) {
                    dayView.setTextColor(unselectedColor);
                    yearView.setTextColor(Color.WHITE);
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(300);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    arrowView.startAnimation(rotateAnimation);
                    arrowView.setColorFilter(ThemeUtils.getColorAccent(getContext()), PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }


    private void initViews() {
        // -1 tells setController that no mode has been applied yet, so it asks the controller for
        // its default.
        viewMode = -1;
        listener = null;
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.header_date_picker_dialog, this);
        yearView = (TitleView) findViewById(R.id.header_year);
        dayView = (TitleView) findViewById(R.id.header_day);
        arrowView = (ImageView) findViewById(R.id.year_arrow);
        yearView.setOnClickListener(this);
        dayView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        // The fade runs from nearly invisible to full and back, 500 ms each way, repeating 20
        // times; any failure starting it is ignored.
        try {
            final Animation animation = new AlphaAnimation(0.05f, 1.0f);
            animation.setDuration(500);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(20);
            yearView.startAnimation(animation);
        } catch (Exception e) {

        }
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        updateMode(viewMode, false);
    }

    /**
     * Passing null only clears the listener. Otherwise a forced update applies either the
     * controller's default mode (when none has been applied) or the current mode, and then the
     * texts are filled in.
     */
    public void setController(DatePickerController listener) {
        this.listener = listener;
        if (this.listener != null) {
            if (viewMode == -1) {
                updateMode(this.listener.getDefaultViewMode(), true);
            } else {
                updateMode(viewMode, true);
            }
            updateDisplay();
        }
    }

    /**
     * The header pattern comes from the controller and is formatted in the device's default
     * locale.
     */
    public void updateDisplay() {
        final Calendar calendar = listener.getSelectedDate();
        yearView.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        final SimpleDateFormat sdf = new SimpleDateFormat(listener.getHeaderDateFormat(), Locale.getDefault());
        dayView.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        // The year or the arrow toggles the mode: 0 becomes 1, and any other value, including -1,
        // becomes 0. This tap also stops the fade. Tapping the day always selects mode 0.
        if ((v == yearView) || (v == arrowView)) {
            try {
                yearView.clearAnimation();
            } catch (Exception e) {

            }
            if (viewMode == 0) {
                updateMode(1, false);
            } else {
                updateMode(0, false);
            }
        } else if (v == dayView) {
            updateMode(0, false);
        }
    }
}
