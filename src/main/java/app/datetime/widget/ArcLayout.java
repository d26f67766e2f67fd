/*
 * Shapes a RelativeLayout into an arc. The children draw into an offscreen layer, and a path
 * covering everything outside the arc shape is then erased with a clearing paint. Attributes read
 * once at construction set the curvature in pixels and the alignment: the curve bulges outward
 * when 0 and bites inward otherwise. They also set the gravity: the curve runs along the bottom
 * edge, inside the paddings, when 0, and along the top edge, ignoring paddings, otherwise. Each
 * measure pass stores the size, rebuilds the clip path and reinstalls an outline provider, which
 * builds a matching outline from the same fields so the shadow follows the shape.
 */
package app.datetime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;

public abstract class ArcLayout extends RelativeLayout {

    /**
     * Region erased after the children draw; replaced by a freshly built path on every measure
     * pass, so it follows the last measured size and paddings.
     */
    Path clipPath;
    Path outlinePath;
    Context context;
    /**
     * Copies of the last measured size, read later by the outline provider whenever the system
     * asks for the outline.
     */
    int measuredWidth = 0;
    int measuredHeight = 0;

    int gravity = 0;
    int alignment = 0;
    /**
     * Without the curvature attribute this stays 50 and is used directly as pixels; with it, the
     * attribute's dimension replaces it.
     */
    int curvature = 50;
    /**
     * Anti-aliased so the erased arc edge is smoothed; its xfermode is switched to clear before
     * each draw of the clip path.
     */
    Paint maskPaint;

    private PorterDuffXfermode clearXfermode;

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.context = context;

        // In the layout editor setup stops here, so curvature, gravity and alignment keep their
        // defaults and the paint and paths are not created.
        if (isInEditMode()) {
            return;
        }

        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(ThemeUtils.getResourceColor(getContext(), R.color.utils_background));

        clipPath = new Path();
        outlinePath = new Path();

        TypedArray ta =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.ArcLayout,
                        0, 0);

        int curvatureName = R.styleable.ArcLayout_curvature;
        if (ta.hasValue(curvatureName)) {
            curvature = (int) ta.getDimension(curvatureName, ViewLayoutUtils.dpToPx(
                    curvature, getResources()));
        }

        int gravityId = R.styleable.ArcLayout_gravity;
        // The path builders compare gravity and alignment only against 0, so any nonzero value
        // selects the other branch.
        gravity = ta.getInt(gravityId, 0);
        alignment = ta.getInt(R.styleable.ArcLayout_alignment, 0);

        ta.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The offscreen layer confines the clear to the children's pixels; without it the clearing
        // draw would erase whatever the parent already drew beneath this view. Restoring to the
        // count composites the holed layer back onto the canvas.
        int restoreCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas); // Draw the children first

        maskPaint.setXfermode(clearXfermode); // We select the 'clear' xfermode to clear the pixels

        canvas.drawPath(clipPath, maskPaint); // Clear the path

        canvas.restoreToCount(restoreCount); // Restore the canvas
    }

    @Override
    public ViewOutlineProvider getOutlineProvider() {
        // A new provider is returned on each call, and it reads the size and shape fields only
        // when getOutline runs, so it always uses the values from the latest measure pass.
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // setConvexPath can reject a path it cannot treat as convex; any exception is
                // swallowed, so the outline is simply left unset for that pass instead of failing
                // layout.
                try {
                    outline.setConvexPath(ArcPathBuilder.createOutlinePath(
                            measuredWidth,
                            measuredHeight,
                            curvature,
                            alignment,
                            gravity,
                            getPaddingTop(),
                            getPaddingBottom(),
                            getPaddingLeft(),
                            getPaddingRight()
                    ));
                } catch (Exception e) {

                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first so that getMeasuredWidth and getMeasuredHeight hold this pass's
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // Built here, before drawing, so dispatchDraw always clears a path that matches the
        // current size.
        clipPath = ArcPathBuilder.createClipPath(measuredWidth, measuredHeight, curvature,
                alignment, gravity, getPaddingTop(), getPaddingBottom(), getPaddingLeft(), getPaddingRight());

        ViewCompat.setElevation(this, ViewCompat.getElevation(this));

        try {
            // Setting the provider again makes the view recompute its outline with the new size.
            setOutlineProvider(getOutlineProvider());
        } catch (Exception e) {
        }
    }

    /**
     * Builds the arc-shaped clip and outline paths.
     */
    private static abstract class ArcPathBuilder {

        /**
         * Thin entry point that passes every argument unchanged to buildClipPath;
         * createOutlinePath does the same for buildOutlinePath.
         */
        static Path createClipPath(
                int width,
                int height,
                int curvature,
                int alignment,
                int gravity,
                int paddingTop,
                int paddingBottom,
                int paddingLeft,
                int paddingRight
        ) {
            return buildClipPath(
                    width,
                    height,
                    curvature,
                    alignment,
                    gravity,
                    paddingTop,
                    paddingBottom,
                    paddingLeft,
                    paddingRight
            );
        }

        static Path createOutlinePath(
                int width,
                int height,
                int curvature,
                int alignment,
                int gravity,
                int paddingTop,
                int paddingBottom,
                int paddingLeft,
                int paddingRight
        ) {
            return buildOutlinePath(
                    width,
                    height,
                    curvature,
                    alignment,
                    gravity,
                    paddingTop,
                    paddingBottom,
                    paddingLeft,
                    paddingRight
            );
        }

        /**
         * Returns the area to erase, not the area to keep.
         */
        private static Path buildClipPath(
                int width,
                int height,
                int curvature,
                int alignment,
                int gravity,
                int paddingTop,
                int paddingBottom,
                int paddingLeft,
                int paddingRight
        ) {
            Path clipPath = new Path();
            if (alignment == 0) {
                if (gravity == 0) {
                    // Starts at the view corner, draws the inner shape, returns to the corner,
                    // then traces the full view rectangle in the opposite direction. Under the
                    // default winding fill the inner shape therefore has winding zero and is left
                    // intact while the ring around it is cleared. Example with width 400, height
                    // 300, curvature 50 and no padding: the left edge runs down to y 250, and the
                    // curve ends at (400, 250) with its second control point at (200, 300), bowing
                    // the bottom edge toward 300.
                    clipPath.moveTo(0, 0);
                    clipPath.lineTo(paddingLeft, paddingTop);
                    clipPath.lineTo(paddingLeft, height - curvature - paddingBottom);
                    clipPath.cubicTo(
                            paddingLeft, height - curvature - paddingBottom,
                            width / 2 - paddingRight, height - paddingBottom,
                            width - paddingRight, height - curvature - paddingBottom
                    );
                    clipPath.lineTo(width - paddingRight, paddingTop);
                    clipPath.lineTo(paddingLeft, paddingTop);
                    clipPath.lineTo(0, 0);
                    clipPath.lineTo(width, 0);
                    clipPath.lineTo(width, height);
                    clipPath.lineTo(0, height);
                    clipPath.close();
                } else {
                    // This top-edge variant ignores paddings: the closed region lies between the
                    // top edge and an arch from (width, curvature) pulled toward (width / 2, 0)
                    // and back to (0, curvature), so only the area above the arch is cleared.
                    clipPath.moveTo(0, 0);
                    clipPath.lineTo(width, 0);
                    clipPath.lineTo(width, curvature);
                    clipPath.cubicTo(
                            width, curvature,
                            width / 2, 0,
                            0, curvature
                    );
                    clipPath.lineTo(0, 0);
                    clipPath.close();
                }
            } else {
                // Uses the same ring construction, but the inner shape's bottom ends sit at height
                // minus the bottom padding, and the curve is pulled up toward height - curvature -
                // paddingBottom, cutting a concave bite out of the bottom.
                if (gravity == 0) {
                    clipPath.moveTo(0, 0);
                    clipPath.lineTo(paddingLeft, paddingTop);
                    clipPath.lineTo(paddingLeft, height - paddingBottom);
                    clipPath.cubicTo(
                            paddingLeft, height - paddingBottom,
                            width / 2 - paddingRight, height - curvature - paddingBottom,
                            width - paddingRight, height - paddingBottom
                    );
                    clipPath.lineTo(width - paddingRight, paddingTop);
                    clipPath.lineTo(paddingLeft, paddingTop);
                    clipPath.lineTo(0, 0);
                    clipPath.lineTo(width, 0);
                    clipPath.lineTo(width, height);
                    clipPath.lineTo(0, height);
                    clipPath.close();
                } else {
                    // Encloses the area between the top edge and a curve from (width, 0) dipping
                    // toward (width / 2, curvature) back to (0, 0); clearing it scoops the top
                    // edge inward by up to the curvature.
                    clipPath.moveTo(0, 0);
                    clipPath.lineTo(width, 0);
                    clipPath.cubicTo(
                            width, 0,
                            width / 2, curvature,
                            0, 0
                    );
                    clipPath.lineTo(0, 0);
                    clipPath.close();
                }
            }
            return clipPath;
        }

        /**
         * Builds the area that stays visible, matching what dispatchDraw leaves, so the shadow
         * takes the arc shape.
         */
        private static Path buildOutlinePath(
                int width,
                int height,
                int curvature,
                int alignment,
                int gravity,
                int paddingTop,
                int paddingBottom,
                int paddingLeft,
                int paddingRight
        ) {
            Path outlinePath = new Path();

            if (alignment == 0) {
                if (gravity == 0) {
                    // Same inner shape as the clip path, without the surrounding view rectangle.
                    outlinePath.moveTo(paddingLeft, paddingTop);
                    outlinePath.lineTo(paddingLeft, height - curvature - paddingBottom);
                    outlinePath.cubicTo(
                            paddingLeft, height - curvature - paddingBottom,
                            width / 2 - paddingRight, height - paddingBottom,
                            width - paddingRight, height - curvature - paddingBottom
                    );
                    outlinePath.lineTo(width - paddingRight, paddingTop);
                    outlinePath.lineTo(width - paddingRight, paddingTop);
                    outlinePath.lineTo(paddingLeft, paddingTop);
                    outlinePath.close();
                } else {
                    outlinePath.moveTo(0, height);
                    // The later moveTo replaces the one before, so the outline starts at (0,
                    // curvature), arches over to (width, curvature) and closes along the bottom
                    // edge.
                    outlinePath.moveTo(0, curvature);
                    outlinePath.cubicTo(
                            0, curvature,
                            width / 2, 0,
                            width, curvature
                    );
                    outlinePath.lineTo(width, height);
                    outlinePath.lineTo(0, height);
                    outlinePath.close();
                }
            } else {

                if (gravity == 0) {
                    outlinePath.moveTo(paddingLeft, paddingTop);
                    outlinePath.lineTo(paddingLeft, height - paddingBottom);
                    outlinePath.cubicTo(
                            paddingLeft, height - paddingBottom,
                            width / 2 - paddingRight, height - curvature - paddingBottom,
                            width - paddingRight, height - paddingBottom
                    );
                    outlinePath.lineTo(width - paddingRight, paddingTop);
                    outlinePath.lineTo(width - paddingRight, paddingTop);
                    outlinePath.lineTo(paddingLeft, paddingTop);
                    outlinePath.close();
                } else {
                    // Runs up the left edge, curves from (0, 0) toward (width / 2, curvature) to
                    // end at (width, curvature), then runs down the right edge and back along the
                    // bottom.
                    outlinePath.moveTo(0, height);
                    outlinePath.lineTo(0, 0);
                    outlinePath.cubicTo(
                            0, 0,
                            width / 2, curvature,
                            width, curvature
                    );
                    outlinePath.lineTo(width, height);
                    outlinePath.lineTo(0, height);
                    outlinePath.close();
                }
            }
            return outlinePath;
        }
    }
}
