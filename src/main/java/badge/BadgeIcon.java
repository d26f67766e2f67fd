/*
 * Draws a filled circle with a number centred in it and places it over another view. The factory
 * and constructor set up the paints and FrameLayout layout params, and the size and gravity
 * setters then edit those params. attachTo inserts the badge into the view tree: it either reuses
 * a FrameLayout it already built or replaces the target with a new FrameLayout holding the target
 * and then the badge. onDraw paints the circle and text from the measured size.
 */
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;
import exceptions.BadgeException;

/**
 * Round badge that draws a number on top of another view
 */
public class BadgeIcon extends View {
    /**
     * Stays empty until setText is called, so a new badge draws only the circle.
     */
    private String text = "";
    private int gravity = Gravity.TOP | Gravity.RIGHT;
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginRight = 0;
    /**
     * Set once this badge has wrapped a target, so a later attachTo to a view inside a FrameLayout
     * adds the badge there instead of wrapping a second time.
     */
    private boolean wrapped = false;

    private int backgroundColor;
    private int textColor;

    private Paint textPaint;
    private Paint backgroundPaint;

    public BadgeIcon(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * The size is in dp and converted by setSize, so 16 gives a 16 dp square; the gravity pins it
     * to the wrapper's top-right corner.
     */
    public static BadgeIcon create(Context context) {
        BadgeIcon icon = new BadgeIcon(context);
        icon.setSize(16, 16);
        icon.setGravity(Gravity.TOP | Gravity.RIGHT);
        return icon;
    }

    private void initialize(Context context) {
        backgroundColor = ThemeUtils.getAccentSecondaryColor(context);
        textColor = ThemeUtils.getTextColorPrimaryInverse(context);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ViewLayoutUtils.dpToPx(12.0f, getResources()));
        textPaint.setTypeface(ThemeUtils.loadBoldTypeface(context));
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // These must be FrameLayout params because setGravity and setSize cast getLayoutParams to
        // that type; setting any other kind of params on the badge makes those calls throw.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    public BadgeIcon attachTo(View view) {
        // Detaching first keeps addView below from failing on a view that already has a parent,
        // and lets the same badge be moved to another target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (view != null) {
            // Reuse applies only when this badge did the wrapping before; a target that merely
            // sits in some FrameLayout of its own still gets wrapped.
            if (view.getParent() instanceof FrameLayout && wrapped) {
                // The view being attached to is already wrapped
                // with a FrameLayout - simply add this view to it
                ((FrameLayout) view.getParent()).addView(this);
                return this;
            }

            if (view.getParent() instanceof ViewGroup) {
                // Wrap the view with a FrameLayout and add this view on top of it
                ViewGroup parent = (ViewGroup) view.getParent();
                // The index is read before removal so the wrapper can take the target's exact slot
                // among its siblings.
                int index = ((ViewGroup) view.getParent()).indexOfChild(view);
                ((ViewGroup) view.getParent()).removeView(view);

                FrameLayout wrapper = new FrameLayout(getContext());
                // The wrapper takes the target's own params object, enlarged by the margins; with
                // every margin at its initial 0 the wrapper keeps the target's size.
                ViewGroup.LayoutParams vlo = view.getLayoutParams();
                int width = vlo.width;
                int height = vlo.height;
                vlo.width = width + marginLeft + marginRight;
                vlo.height = height + marginTop + marginBottom;
                wrapper.setLayoutParams(vlo);
                // Copying the id means lookups by that id in the parent now find the wrapper.
                wrapper.setId(view.getId());

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                lp.leftMargin = marginLeft;
                lp.topMargin = marginTop;
                lp.rightMargin = marginRight;
                lp.bottomMargin = marginBottom;
                // The target keeps its original width and height inside the wrapper, offset by the
                // margins.
                view.setLayoutParams(lp);
                wrapper.addView(view);
                // Added after the target so it is drawn above it, placed by the gravity in its
                // FrameLayout params.
                wrapper.addView(this);
                parent.addView(wrapper, index);
                wrapped = true;
            } else if (view.getParent() == null) {
                // The exception is thrown and caught here, so a parentless target only logs a
                // stack trace; nothing is attached and the badge is still returned.
                try {
                    throw new BadgeException("BadgeIcon - View must have a parent");
                } catch (BadgeException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * Stores the number as a string and invalidates so onDraw repaints with it.
     */
    public BadgeIcon setText(int text) {
        this.text = String.valueOf(text);
        invalidate();
        return this;
    }

    public BadgeIcon setGravity(int gravity) {
        this.gravity = gravity;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
        return this;
    }

    public BadgeIcon setSize(int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = ViewLayoutUtils.dpToPx(width, getResources());
        lp.height = ViewLayoutUtils.dpToPx(height, getResources());
        setLayoutParams(lp);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float mTextHeight = fm.descent - fm.ascent;
        // The radius is half the measured width using integer division, so the circle fills a
        // square badge edge to edge.
        canvas.drawCircle(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f, getMeasuredWidth() / 2, backgroundPaint);
        // The baseline is lowered by half the text height minus the descent to centre the glyph
        // box; with ascent -11 and descent 3 the height is 14, so the baseline sits 7 - 3 = 4 px
        // below the centre.
        canvas.drawText(text, getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f + ((mTextHeight / 2) - fm.descent), textPaint);
    }
}
