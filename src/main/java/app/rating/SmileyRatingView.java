/*
 * Draws a row of rating faces with a thumb face that slides between them, morphing its features
 * and color as it goes. onMeasure derives every size from the width, rebuilds the shape builder,
 * lays out the faces and their slot centers in ratingPoints, and redraws the thumb at the current
 * target. A touch ends either as a tap on a slot or as a drag that snaps to the nearest slot. Both
 * go through animateToRating, whose ValueAnimator feeds x positions to moveThumb, which turns x
 * into a 0–1 fraction for updateFace. updateFace writes the thumb path, the thumb color and the
 * hover state that onDraw uses to shrink and relabel the face under the thumb.
 */
package app.rating;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import badge.MorphShape;
import resources.ColorIds;
import com.obdeto.healthplus.R;
import app.util.ThemeUtils;
import view.AttributedView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The interactive smiley rating slider: a five-step smiley ruler with a draggable
 * thumb face that morphs between the faces of the steps.
 */
public abstract class SmileyRatingView extends AttributedView implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    // Touch & tracking
    private TouchTracker touchTracker;

    // Animations & sliding
    private final ValueAnimator animator = new ValueAnimator();
    /**
     * The evaluators and the matrix are reused on every frame rather than allocated per draw.
     */
    private final FloatEvaluator floatEvaluator = new FloatEvaluator();
    private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private final Matrix matrix = new Matrix();

    // Metrics
    private float viewWidth;     // view width
    private float faceSize;      // face diameter
    private float faceRadius;    // face radius
    /**
     * Feature unit equal to faceSize / 32, so faceRadius is 16 units; updatePaths places the eye
     * arcs in this unit.
     */
    private float smileOffset;

    // Drawing
    private final Paint pathPaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private final Paint redPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint smileFillPaint = new Paint();
    private final Paint baselinePaint = new Paint();
    private final Paint faceBackgroundPaint = new Paint();
    private final Paint labelPaint = new Paint();

    // Model
    private MorphShape.ShapeBuilder smileySet;
    /**
     * One entry per ratingIds element, filled by computeLayout; onDraw reads them and needs layout
     * to have run first.
     */
    private final Face[] faces = new Face[ratingIds.length];
    /**
     * Maps each ratingIds value to its slot center; tap hit-testing, snapping and setRating all
     * look points up here.
     */
    private final Map ratingPoints = new HashMap();
    /**
     * The thumb's feature path, rebuilt by updateFace; onDraw draws the faces only once it has
     * content.
     */
    private final Path path = new Path();
    private final MorphShape.Point thumbPoint = new MorphShape.Point();
    /**
     * Track ends for the thumb center; they coincide with the first and last slot centers.
     */
    private float minX, maxX;

    // Selection
    private int selectedRating = 0;
    /**
     * -1 until the first animateToRating; after that, getSelectedFraction maps it back to a
     * fraction when the view is measured again.
     */
    private int animationTarget = -1;
    private int lastIndex = -1;

    // Face rendering
    private final RectF bounds = new RectF();
    private final RectF touchBounds = new RectF();
    private final Path scaledPath = new Path();

    private int terribleColor;
    private int badColor;
    private int normalColor;
    private int placeholderSmileColor = -1;
    private int placeholderBackgroundColor;

    // Touch state
    private int hoverIndex = 0; // index of highlighted face
    private int drawingColor;
    /**
     * True only when ACTION_DOWN landed in the thumb's band; it gates drag moves.
     */
    private boolean dragging = false;
    /**
     * Scale applied only to the face at hoverIndex; every other face uses 0.8.
     */
    private float hoverScale = 1; // hover scale
    private float lastTouchX;

    public SmileyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    // Interpolates arcs 0 and 1 of the given step, places them relative to the face and adds them to the paths
    private void updatePaths(MorphShape.ShapeBuilder smileySet, float scaleProgress,
                             float transitionProgress, float centerX, int i,
                             Path firstPath, Path secondPath, float step) {
        MorphShape.ArcSpec leftArc = MorphShape.ArcEvaluator.interpolate(
                smileySet.getOrCreateArc(0), floatEvaluator, transitionProgress, i);
        MorphShape.ArcSpec rightArc = MorphShape.ArcEvaluator.interpolate(
                smileySet.getOrCreateArc(1), floatEvaluator, transitionProgress, i);
        // Both arcs get the same radius, 2.5 units of smileOffset.
        rightArc.radius = leftArc.radius = scaleProgress * 2.5f;
        // With step equal to faceRadius (16 units), the arcs land at centerX − 5 and centerX + 5
        // units. Example: faceSize 100 gives smileOffset 3.125, so ±15.625 px, and y is 35 px from
        // 0.7 × step.
        leftArc.center.x = (scaleProgress * 11.0f) + centerX - step;
        rightArc.center.x = ((centerX + (scaleProgress * 21.0f)) - step);
        leftArc.center.y = rightArc.center.y = (step * 0.7f);
        // Write arcs into paths
        leftArc.addArc(firstPath);
        rightArc.addArc(secondPath);
    }

    private Face createFace(int rating, float centerY) {
        Face face = new Face();
        face.rating = rating;
        // Fraction rating × 0.25 puts face n at the same x as its ratingPoints slot; for example,
        // rating 2 sits at fraction 0.5. updateFace also sets hover state and thumbPaint, and the
        // later thumb call in onMeasure overwrites both.
        updateFace(smileySet, rating * 0.25f, smileOffset, minX, maxX, face.center, face.path, centerY);
        // updateFace sets only x, so y is set here.
        face.center.y = centerY;
        return face;
    }

    private void computeLayout() {
        ratingPoints.clear();
        float smileyMovingWidth = viewWidth / 5.0f; // 1/5th of the view width
        float spanWidth = smileyMovingWidth / 2.0f;
        // Example for width 689: faceSize 100, slot width 137.8, padding 18.9, minX 68.9 and maxX
        // 620.1. The slot centers are then 68.9, 206.7, 344.5, 482.3 and 620.1, so minX and maxX
        // are the outer slot centers.
        float padding = (smileyMovingWidth - faceSize) / 2.0f;
        minX = padding + (faceSize / 2.0f);
        maxX = (viewWidth - (faceSize / 2.0f)) - padding;
        int length = ratingIds.length;
        for (int i = 0; i < length; i++) {
            faces[i] = createFace(i, faceRadius);
            // Each slot center sits in the middle of its fifth of the width, one face radius below
            // the top.
            ratingPoints.put(Integer.valueOf(ratingIds[i]), new MorphShape.Point((i * smileyMovingWidth) + spanWidth, faceRadius));
        }
    }

    private void drawCenteredText(String text, float centerX, float centerY, Paint paint, Canvas canvas) {
        // Subtracting half of descent + ascent centers the glyphs on centerY instead of placing
        // the baseline there.
        canvas.drawText(text, centerX - (paint.measureText(text) / 2.0f), centerY - ((paint.descent() + paint.ascent()) / 2.0f), paint);
    }

    private void updateHover(float t, int i, int i2) {
        // t is the position within one segment. The nearer face becomes hoverIndex with scale 1.6
        // × its distance, so it is 0 with the thumb on it and 0.8 at the midpoint. Example: t 0.25
        // gives face i a scale of 0.4, and t 0.75 gives face i2 a scale of 0.4.
        if (t < 0.5f) {
            hoverScale = scaleHover(t * 2.0f);
            hoverIndex = i;
        } else {
            hoverScale = scaleHover(1.0f - ((t - 0.5f) * 2.0f));
            hoverIndex = i2;
        }
    }

    private float getSelectedFraction() {
        // Maps the target to a track fraction: 0→0, 1→0.25, 3→0.75 and 4→1; 2, -1 and any other
        // value give 0.5.
        if (animationTarget != -1) {
            if (animationTarget != 0) {
                if (animationTarget != 1) {
                    if (animationTarget != 3) {
                        if (animationTarget != 4) {
                            return 0.5f;
                        }
                        return 1.0f;
                    }
                    return 0.75f;
                }
                return 0.25f;
            }
            return 0.0f;
        }
        return 0.5f;
    }

    private float getFaceScale(int i) {
        // Faces away from the thumb stay at 0.8.
        return i == hoverIndex ? hoverScale : 0.8f;
    }

    public static int getLabelResId(int rating) {
        switch (rating) {
            case 0:
                return R.string.label_terrible;
            case 1:
                return R.string.label_bad;
            case 2:
                return R.string.label_okay;
            case 3:
                return R.string.label_good;
            case 4:
                return R.string.label_great;
            default:
                // Any rating outside 0..4 gives -1.
                return -1;
        }
    }

    // MAIN FACE MORPH
    private void updateFace(MorphShape.ShapeBuilder pathBuilder, float position, float offset, float leftBound, float rightBound,
                            MorphShape.Point point, Path path, float step) {
        if (pathBuilder == null) {
            return;
        }
        // Linear x between the track ends: position 0.6 with ends 68.9 and 620.1 gives 399.62.
        point.x = floatEvaluator.evaluate(position, Float.valueOf(leftBound), Float.valueOf(rightBound)).floatValue();
        // Features are placed relative to a point one step to the left of center; every call
        // passes faceRadius as step.
        float translatedCenterX = point.x - step;
        // The track is cut into four quarter segments, and each boundary belongs to the lower one,
        // so 0.5 takes the 0.25–0.5 branch with t = 1. Example: position 0.6 gives t = 0.4,
        // hoverIndex 2 with scale 0.64, and a blend of frames 2 and 3.
        if (position > 0.75f) {
            float t = (position - 0.75f) / (1.0f - 0.75f);
            updateHover(t, 3, 4);
            thumbPaint.setColor(normalColor);
            interpolatePath(translatedCenterX, t, path, pathBuilder.getFrame(3), pathBuilder.getFrame(4), floatEvaluator);
            updatePaths(pathBuilder, offset, t, point.x, 4, path, path, step);
        } else if (position > 0.5f) {
            float t = (position - 0.5f) / (0.75f - 0.5f);
            updateHover(t, 2, 3);
            thumbPaint.setColor(normalColor);
            interpolatePath(translatedCenterX, t, path, pathBuilder.getFrame(2), pathBuilder.getFrame(3), floatEvaluator);
            updatePaths(pathBuilder, offset, t, point.x, 3, path, path, step);
        } else if (position > 0.25f) {
            float t = (position - 0.25f) / (0.5f - 0.25f);
            updateHover(t, 1, 2);
            // Above 0.5 the thumb keeps normalColor; below it, the color blends bad→normal here
            // and terrible→bad in the last segment.
            thumbPaint.setColor(((Integer) colorEvaluator.evaluate(t, Integer.valueOf(badColor), Integer.valueOf(normalColor))).intValue());
            interpolatePath(translatedCenterX, t, path, pathBuilder.getFrame(1), pathBuilder.getFrame(2), floatEvaluator);
            updatePaths(pathBuilder, offset, t, point.x, 1, path, path, step);
        } else {
            float t = (position - 0.0f) / (0.25f - 0.0f);
            updateHover(t, 0, 1);
            thumbPaint.setColor(((Integer) colorEvaluator.evaluate(t, Integer.valueOf(terribleColor), Integer.valueOf(badColor))).intValue());
            interpolatePath(translatedCenterX, t, path, pathBuilder.getFrame(0), pathBuilder.getFrame(1), floatEvaluator);
            updatePaths(pathBuilder, offset, t, point.x, 0, path, path, step);
        }
    }

    private void initPaints() {
        // The touch tracker needs the screen density to measure drag distance in dp.
        touchTracker = TouchTracker.create(getResources().getDisplayMetrics().density);
        labelPaint.setColor(ThemeUtils.getTextColorPrimary(getContext()));
        labelPaint.setTypeface(ThemeUtils.loadBoldTypeface(getContext()));
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(3.0f);
        pathPaint.setColor(drawingColor);
        Paint.Style style = Paint.Style.FILL;
        pathPaint.setStyle(style);
        redPaint.setColor(0xFFFF0000);
        redPaint.setStyle(style);
        outlinePaint.setColor(0xFF0000FF);
        Paint.Style style2 = Paint.Style.STROKE;
        outlinePaint.setStyle(style2);
        thumbPaint.setStyle(style);
        smileFillPaint.setColor(placeholderSmileColor);
        smileFillPaint.setStyle(style);
        faceBackgroundPaint.setColor(placeholderBackgroundColor);
        faceBackgroundPaint.setStyle(style);
        baselinePaint.setColor(placeholderBackgroundColor);
        baselinePaint.setStyle(style2);
        // Each slide lasts 250 ms and eases in and out; this view receives the updates and moves
        // the thumb.
        animator.setDuration(250L);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private boolean isInTouchArea(float x1, float y1, float x2, float y2, float tolerance) {
        // The band spans the full view height and tolerance on each side of x1, so only horizontal
        // distance decides a hit.
        touchBounds.set(x1 - tolerance, 0.0f, x1 + tolerance, getMeasuredHeight());
        return touchBounds.contains(x2, y2);
    }

    private float scaleHover(float f) {
        return f * 0.8f;
    }

    private void moveThumb(float x) {
        try {
            // Example with ends 68.9 and 620.1: x 344.5 gives t 0.5. An x outside the ends gives t
            // outside 0..1, and the thumb stays where it is.
            float t = (x - minX) / (maxX - minX);
            if (t < 0.0f || t > 1.0f) {
                return;
            }
            updateFace(smileySet, t, smileOffset, minX, maxX, thumbPoint, path, faceRadius);
            invalidate();
        } catch (Exception e) {
        }
    }

    private void onDown(float x, float y) {
        // Each band reaches faceRadius on either side, and slots are a fifth of the width apart
        // (more than faceSize), so at most one slot matches. Tapping the current rating does
        // nothing because ignoreIfSame is true.
        for (Integer ratingKey : (Set<Integer>) ratingPoints.keySet()) {
            MorphShape.Point point = (MorphShape.Point) ratingPoints.get(ratingKey);
            if (isInTouchArea(point.x, point.y, x, y, faceRadius)) {
                animateToRating(ratingKey, point, true);
            }
        }
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attrs, every color keeps its field initializer.
        if (attrs != null) {
            try {
                // Each color falls back to a theme color when its attribute is absent.
                TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SmileyRatingView);
                terribleColor = array.getColor(R.styleable.SmileyRatingView_srv_terribleColor, ThemeUtils.getResourceColor(getContext(), ColorIds.color_very_high));
                badColor = array.getColor(R.styleable.SmileyRatingView_srv_badColor, ThemeUtils.getResourceColor(getContext(), ColorIds.color_high));
                normalColor = array.getColor(R.styleable.SmileyRatingView_srv_normalColor, ThemeUtils.getResourceColor(getContext(), ColorIds.color_less));
                drawingColor = array.getColor(R.styleable.SmileyRatingView_srv_drawingColor, ThemeUtils.getColorBackground(getContext()));
                placeholderSmileColor = array.getColor(R.styleable.SmileyRatingView_srv_placeHolderSmileColor, ThemeUtils.getColorBackground(getContext()));
                placeholderBackgroundColor = array.getColor(R.styleable.SmileyRatingView_srv_placeHolderBackgroundColor, ThemeUtils.getColorBackgroundSecondary(getContext()));
                array.recycle();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Picks the slot whose x is closest to the thumb; the strict comparison means that on a tie,
     * the key met first in HashMap order wins. Unlike a tap, this animates even when the rating is
     * unchanged, which brings the thumb back to the slot center.
     */
    private void snapToNearest() {
        float thumbX = thumbPoint.x;
        int index = 4;
        float minDistance = Integer.MAX_VALUE;
        MorphShape.Point target = null;
        for (Integer ratingKey : (Set<Integer>) ratingPoints.keySet()) {
            MorphShape.Point point = (MorphShape.Point) ratingPoints.get(ratingKey);
            float distance = Math.abs(point.x - thumbX);
            if (minDistance > distance) {
                minDistance = distance;
                index = ratingKey.intValue();
                target = point;
            }
        }
        animateToRating(index, target, false);
    }

    private void animateToRating(int rating, MorphShape.Point point, boolean ignoreIfSame) {
        if (selectedRating != rating || !ignoreIfSame) {
            // selectedRating changes at once, so getRating reports the target while the thumb is
            // still moving.
            selectedRating = rating;
            animationTarget = rating;
            // The slide starts from the thumb's current x, so a new slide begins wherever an
            // earlier one left the thumb.
            animator.setFloatValues(thumbPoint.x, point.x);
            animator.start();
        }
    }


    public int getRatingCount() {
        // One-based count: rating 2 gives 3.
        return getRating() + 1;
    }

    public int getRating() {
        return selectedRating;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            return;
        }
        // Each frame's x goes through moveThumb, which rebuilds the thumb and invalidates the
        // view.
        moveThumb(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Relies on onMeasure having filled faces; the baseline runs between the first and last
        // face centers.
        Face face = this.faces[0];
        MorphShape.Point point = face.center;
        MorphShape.Point point2 = this.faces[this.faces.length - 1].center;
        canvas.drawLine(point.x, point.y, point2.x, point2.y, baselinePaint);

        for (Face face2 : this.faces) {
            // Faces are drawn only once the thumb path has content.
            if (!path.isEmpty()) {
                float scale = getFaceScale(face2.rating);
                MorphShape.Point point3 = face2.center;
                canvas.drawCircle(point3.x, point3.y, ((faceSize / 2.0f) * scale), faceBackgroundPaint);

                matrix.reset();
                face2.path.computeBounds(this.bounds, true);
                // Scaling about the path's own bounds center keeps the features in place while
                // they shrink.
                matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY());
                scaledPath.reset();
                scaledPath.addPath(face2.path, this.matrix);
                canvas.drawPath(this.scaledPath, this.smileFillPaint);

                // offset is 0.15 × (1 − scale) and progress is 1 − scale. Example: at scale 0.8,
                // offset is 0.03, and the label sits 0.73 faceSize below center, mostly in the
                // placeholder color. Under the thumb at scale 0, the label drops to 0.85 faceSize
                // in the full primary text color.
                float offset = 0.15f - (0.15f * scale);
                float progress = offset / 0.15f;
                this.labelPaint.setColor(((Integer) this.colorEvaluator.evaluate(progress,
                        Integer.valueOf(this.placeholderBackgroundColor), Integer.valueOf(ThemeUtils.getTextColorPrimary(getContext())))).intValue());
                String str = getContext().getString(getLabelResId(face2.rating));
                MorphShape.Point point4 = face2.center;
                drawCenteredText(str, point4.x, point4.y + (this.faceSize * (offset + 0.7f)), this.labelPaint, canvas);
            }
        }
        MorphShape.Point point5 = this.thumbPoint;
        // The thumb circle is drawn after the faces, so it covers the face beneath it.
        canvas.drawCircle(point5.x, point5.y, this.faceSize / 2.0f, this.thumbPaint);
        if (!path.isEmpty()) {
            canvas.drawPath(path, this.pathPaint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Paints, the touch tracker and the animator are configured only here, so touch and draw
        // depend on onFinishInflate having run.
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Example for width 689: faceSize 100, radius 50, smileOffset 3.125, label text size about
        // 22.2, and a measured height of 148.
        faceSize = viewWidth / 6.89f;
        faceRadius = faceSize / 2.0f;
        thumbPoint.y = faceRadius;
        smileOffset = faceSize / 32.0f;
        labelPaint.setTextSize(faceSize / 4.5f);
        // smileySet must exist before computeLayout, because updateFace returns early on a null
        // builder and the faces would get empty paths.
        smileySet = MorphShape.ShapeBuilder.create(Math.round(viewWidth), Math.round(faceSize));
        setMeasuredDimension(Math.round(viewWidth), (int) (Math.round(faceSize + (faceSize * 0.48))));
        computeLayout();
        baselinePaint.setStrokeWidth(faceSize * 0.05f);
        // Redraws the thumb at the animation target, or at the middle when there is none, since
        // the new sizes make the old path stale.
        updateFace(smileySet, getSelectedFraction(), smileOffset, minX, maxX, thumbPoint, path, faceRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x1 = event.getX();
        float y1 = event.getY();
        // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    touchTracker.update(x1, y1);
                    // Moves apply each event's own delta, but only after the tracker has seen more
                    // than 20 dp of travel. Because lastTouchX updates on every move, travel
                    // before that threshold is not applied.
                    if (touchTracker.isMoved() && dragging) {
                        moveThumb(thumbPoint.x - (lastTouchX - x1));
                    }
                    lastTouchX = x1;
                }
            } else {
                dragging = false;
                touchTracker.finish(x1, y1);
                // A release without 20 dp of travel counts as a tap on a slot; otherwise the thumb
                // snaps, even when the drag did not start on it.
                if (!touchTracker.isMoved()) {
                    onDown(x1, y1);
                } else {
                    snapToNearest();
                }
            }
        } else {
            touchTracker.start(x1, y1);
            MorphShape.Point point = thumbPoint;
            // A drag starts only when the press is within faceRadius horizontally of the thumb.
            dragging = isInTouchArea(point.x, point.y, x1, y1, faceRadius);
            lastTouchX = x1;
        }
        // Every event is consumed, so the MOVE and UP events that follow reach this view.
        return true;
    }

    public void setRating(int rating) {
        // rating must be a key of ratingPoints, so this expects layout to have run; it animates
        // even when the rating is unchanged.
        animateToRating(rating, (MorphShape.Point) ratingPoints.get(Integer.valueOf(rating)), false);
    }

    /**
     * One placeholder face: its rating index, its center and its feature path, built at that
     * rating's fraction.
     */
    private static class Face {
        int rating;
        MorphShape.Point center = new MorphShape.Point();
        Path path = new Path();
    }

    /**
     * Tells taps from drags by distance from the press point in dp and by elapsed time.
     */
    private static class TouchTracker {
        private float startX;
        private float startY;
        private long startTime;
        private boolean moved = false;
        private boolean tapCandidate = true;
        private final float density;

        TouchTracker(float density) {
            this.density = density;
        }

        private float distanceInDp(float x1, float y1, float x2, float y2) {
            float dx = x1 - x2;
            float dy = y1 - y2;
            return toDp((float) Math.sqrt(dx * dx + dy * dy));
        }

        public static SmileyRatingView.TouchTracker create(float density) {
            return new SmileyRatingView.TouchTracker(density);
        }

        private float toDp(float px) {
            return px / density;
        }

        boolean isMoved() {
            return moved;
        }

        public void update(float x, float y) {
            float distance = distanceInDp(startX, startY, x, y);
            long now = System.currentTimeMillis();
            long delta = now - startTime;
            // moved latches: once travel passes 20 dp it stays true until the next start, even if
            // the finger comes back.
            if (!moved && distance > 20.0f) {
                moved = true;
            }
            // tapCandidate drops after 200 ms or once any movement is seen.
            if (delta > 200L || moved) {
                tapCandidate = false;
            }
        }

        public void start(float x, float y) {
            startX = x;
            startY = y;
            moved = false;
            tapCandidate = true;
            startTime = System.currentTimeMillis();
        }

        public boolean finish(float x, float y) {
            // A final update lets the release point count toward movement.
            update(x, y);
            return tapCandidate;
        }
    }
}
