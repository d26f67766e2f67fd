/*
 * A ProgressBar whose indeterminate drawable is a SmoothProgressDrawable, built in the
 * three-argument constructor from styled attributes, theme defaults and dimension resources. The
 * two-argument constructor passes R.attr.spbStyle as the default style. start and stop forward to
 * the drawable's progressive start and stop. A listener installed at construction shows the bar on
 * the drawable's onStart and hides it on onStop. Every method that goes through getSmoothDrawable
 * needs that drawable to be in place, or it throws.
 */
package ui.countdown;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import com.obdeto.healthplus.R;
import app.util.ThemeUtils;
import badge.SmoothProgressDrawable;
import badge.SmoothProgressDrawable.ProgressListener;

public abstract class SmoothProgressBar extends ProgressBar {

    /**
     * Set true by start and false by stop.
     */
    private boolean running = false;

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.spbStyle);
    }

    /**
     * A null drawable also fails the instanceof test, so any non-smooth indeterminate drawable
     * ends in an unchecked RuntimeException rather than a ClassCastException.
     */
    private SmoothProgressDrawable getSmoothDrawable() {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable != null && drawable instanceof SmoothProgressDrawable) {
            return (SmoothProgressDrawable) drawable;
        } else {
            throw new RuntimeException("The drawable is not a SmoothProgressDrawable");
        }
    }

    public void start() {
        // The bar is made visible before the drawable starts, so the first frames are not drawn
        // while hidden.
        setVisibility(View.VISIBLE);
        running = true;
        getSmoothDrawable().progressiveStart();
    }

    public void stop() {
        // Visibility is not touched here; hiding comes from the onStop callback of the listener
        // registered in the constructor.
        running = false;
        getSmoothDrawable().progressiveStop();
    }

    public void setProgressListener(ProgressListener listener) {
        getSmoothDrawable().setProgressListener(listener);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The type check is done inline rather than through getSmoothDrawable, so drawing never
        // throws when another drawable is installed.
        if (isIndeterminate()
                && getIndeterminateDrawable() instanceof SmoothProgressDrawable
                && !((SmoothProgressDrawable) getIndeterminateDrawable()).isRunning()) {
            //keep drawing the drawable even when it is not running
            getIndeterminateDrawable().draw(canvas);
        }
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        // The ProgressBar's own interpolator is always updated; the drawable gets a copy only when
        // it is a SmoothProgressDrawable.
        super.setInterpolator(interpolator);
        Drawable drawable = getIndeterminateDrawable();
        if (drawable != null && drawable instanceof SmoothProgressDrawable) {
            ((SmoothProgressDrawable) drawable).setInterpolator(interpolator);
        }
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor a default drawable is installed, and attribute reading and the
        // visibility listener are skipped.
        if (isInEditMode()) {
            setIndeterminateDrawable(new SmoothProgressDrawable.Builder(context, true).build());
            return;
        }

        final Resources res = context.getResources();
        // The array must be recycled once all reads are done, which happens after the last
        // attribute read below.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, 0);

        int color = a.getColor(R.styleable.ProgressView_spb_color, ThemeUtils.getColorAccent(context));
        int sectionsCount = a.getInteger(R.styleable.ProgressView_spb_sections_count, 3);
        int separatorLength =
                a.getDimensionPixelSize(R.styleable.ProgressView_spb_stroke_separator_length,
                        res.getDimensionPixelSize(R.dimen.utils_general_8dp));
        float strokeWidth = a.getDimension(R.styleable.ProgressView_spb_stroke_width,
                res.getDimension(R.dimen.utils_general_4dp));// default is 4dp
        float speed = a.getFloat(R.styleable.ProgressView_spb_speed, 1.0f);
        // Progressive start and stop speeds fall back to the main speed, so spb_speed 2.0 with
        // neither set gives both 2.0.
        float progressiveStartSpeed =
                a.getFloat(R.styleable.ProgressView_spb_progressiveStart_speed, speed);
        float progressiveStopSpeed =
                a.getFloat(R.styleable.ProgressView_spb_progressiveStop_speed, speed);
        int interpolatorId = a.getInteger(R.styleable.ProgressView_spb_interpolator, -1);
        boolean reversed = a.getBoolean(R.styleable.ProgressView_spb_reversed, true);
        boolean mirrorMode = a.getBoolean(R.styleable.ProgressView_spb_mirror_mode, true);
        int colorsId = a.getResourceId(R.styleable.ProgressView_spb_colors, 0);
        boolean progressiveStartActivated =
                a.getBoolean(R.styleable.ProgressView_spb_progressiveStart_activated, false);
        Drawable background = a.getDrawable(R.styleable.ProgressView_spb_background);
        boolean generateBackgroundWithColors =
                a.getBoolean(R.styleable.ProgressView_spb_generate_background_with_colors, false);

        a.recycle();

        // With no spb_interpolator (-1), the bar's current interpolator is reused. Only if that is
        // null, or an id was given, does the switch choose one.
        Interpolator interpolator = null;
        if (interpolatorId == -1) {
            interpolator = getInterpolator();
        }
        if (interpolator == null) {
            // Ids 1, 2 and 3 map to linear, accelerate-decelerate and decelerate. Any other value,
            // including -1 when no interpolator existed, gives accelerate.
            switch (interpolatorId) {
                case 1:
                    interpolator = new LinearInterpolator();
                    break;
                case 2:
                    interpolator = new AccelerateDecelerateInterpolator();
                    break;
                case 3:
                    interpolator = new DecelerateInterpolator();
                    break;
                default:
                    interpolator = new AccelerateInterpolator();
                    break;
            }
        }

        int[] colors = null;
        // A resource id of 0 means the attribute was absent, so no array is loaded.
        if (colorsId != 0) {
            colors = res.getIntArray(colorsId);
        }

        SmoothProgressDrawable.Builder builder = new SmoothProgressDrawable.Builder(context)
                .speed(speed)
                .progressiveStartSpeed(progressiveStartSpeed)
                .progressiveStopSpeed(progressiveStopSpeed)
                .interpolator(interpolator)
                .sectionsCount(sectionsCount)
                .separatorLength(separatorLength)
                .strokeWidth(strokeWidth)
                .reversed(reversed)
                .mirrorMode(mirrorMode)
                .progressiveStartActivated(progressiveStartActivated);

        if (background != null) {
            builder.background(background);
        }
        if (generateBackgroundWithColors) {
            builder.generateBackgroundUsingColors();
        }
        // A non-empty colour array wins over the single colour. An empty array falls back to
        // spb_color or the theme accent.
        if (colors != null && colors.length > 0) {
            builder.colors(colors);
        } else {
            builder.color(color);
        }

        // The drawable must be installed first, because setProgressListener goes through
        // getSmoothDrawable and would otherwise throw.
        setIndeterminateDrawable(builder.build());
        setProgressListener(new ProgressListener() {
            @Override
            public void onStart() {
                setVisibility(VISIBLE);
            }

            @Override
            public void onStop() {
                setVisibility(INVISIBLE);
            }
        });
    }

}
