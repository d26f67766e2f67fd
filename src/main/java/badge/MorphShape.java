/*
 * Supplies geometry for a view that morphs between closed shapes. ShapeBuilder derives five
 * ShapeFrames, keyed 0 to 4, from one size. Each frame is a start point and four cubic Bézier
 * segments, and is built mostly by mirroring a few anchor points across the vertical line through
 * the centre. interpolatePath blends any two frames into a Path for an animation fraction. ArcSpec
 * and ArcEvaluator separately produce arc angles that subclasses can animate through the same
 * fraction.
 */
package badge;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class MorphShape extends View {
    /**
     * Lists the frame keys 0 to 4, matching the indices under which ShapeBuilder stores its
     * frames.
     */
    protected int[] sequence = new int[]{0, 1, 2, 3, 4};

    public MorphShape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected static float distance(Point pointA, Point pointB) {
        return (float) Math.sqrt( (pointA.x - pointB.x)*(pointA.x - pointB.x) + (pointA.y - pointB.y)*(pointA.y - pointB.y));
    }

    /**
     * With m at 1 the result is pointA reflected through pointB, that is B + (B - A): A (2,3) and
     * B (5,4) give (8,5). The result is written into out and also returned.
     */
    protected static Point reflectPoint(Point pointA, Point pointB, Point out) {
        float m = 1f;
        if (distance(pointA, pointB) < 0f) {
            m = -1f;
        }

        out.x = pointB.x + (pointB.x - pointA.x) * m;
        out.y = pointB.y + (pointB.y - pointA.y) * m;

        return out;
    }

    /**
     * Moves the point offset units along an angle in degrees; on a canvas, where y grows downward,
     * 90 moves the point straight down.
     */
    protected static Point offsetPoint(Point point, float angleDegrees, float offset) {
        float x = (float) (point.x + offset * Math.cos(Math.toRadians(angleDegrees)));
        float y = (float) (point.y + offset * Math.sin(Math.toRadians(angleDegrees)));

        return new Point(x, y);
    }

    /**
     * Folds any angle into [0, 360): negatives recurse by adding 360, so -450 becomes -90 and then
     * 270, and 720 becomes 0.
     */
    public static float normalizeAngle(float angle) {
        if (angle < 0) {
            return normalizeAngle(360 + angle);
        }
        return angle >= 360 ? (angle % 360) : angle;
    }

    /**
     * Interpolates between two frames into the given path, shifted horizontally by offset
     */
    protected Path interpolatePath(float offset, float fraction, Path out, ShapeFrame start, ShapeFrame end, FloatEvaluator floatEvaluator) {
        // Both frames must have start and all twelve cubic points set, or a null Point fails here.
        // Each coordinate is blended by the evaluator, so fraction 0 reproduces start and 1
        // reproduces end. The offset shifts only x. The caller's Path is reset and reused, which
        // avoids allocating on each frame.
        out.reset();
        out.moveTo(
                floatEvaluator.evaluate(fraction, start.start.x, end.start.x) + offset,
                floatEvaluator.evaluate(fraction, start.start.y, end.start.y)
        );

        // -----------------------------------------------------------------------------------------
        // | Cubic 1                                                                               |
        // -----------------------------------------------------------------------------------------
        out.cubicTo(
                floatEvaluator.evaluate(fraction, start.cubic1[0].x, end.cubic1[0].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic1[0].y, end.cubic1[0].y),
                floatEvaluator.evaluate(fraction, start.cubic1[1].x, end.cubic1[1].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic1[1].y, end.cubic1[1].y),
                floatEvaluator.evaluate(fraction, start.cubic1[2].x, end.cubic1[2].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic1[2].y, end.cubic1[2].y)
        );

        // -----------------------------------------------------------------------------------------
        // | Cubic 2                                                                               |
        // -----------------------------------------------------------------------------------------
        out.cubicTo(
                floatEvaluator.evaluate(fraction, start.cubic2[0].x, end.cubic2[0].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic2[0].y, end.cubic2[0].y),
                floatEvaluator.evaluate(fraction, start.cubic2[1].x, end.cubic2[1].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic2[1].y, end.cubic2[1].y),
                floatEvaluator.evaluate(fraction, start.cubic2[2].x, end.cubic2[2].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic2[2].y, end.cubic2[2].y)
        );

        // -----------------------------------------------------------------------------------------
        // | Cubic 3                                                                               |
        // -----------------------------------------------------------------------------------------
        out.cubicTo(
                floatEvaluator.evaluate(fraction, start.cubic3[0].x, end.cubic3[0].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic3[0].y, end.cubic3[0].y),
                floatEvaluator.evaluate(fraction, start.cubic3[1].x, end.cubic3[1].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic3[1].y, end.cubic3[1].y),
                floatEvaluator.evaluate(fraction, start.cubic3[2].x, end.cubic3[2].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic3[2].y, end.cubic3[2].y)
        );

        // -----------------------------------------------------------------------------------------
        // | Cubic 4                                                                               |
        // -----------------------------------------------------------------------------------------
        out.cubicTo(
                floatEvaluator.evaluate(fraction, start.cubic4[0].x, end.cubic4[0].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic4[0].y, end.cubic4[0].y),
                floatEvaluator.evaluate(fraction, start.cubic4[1].x, end.cubic4[1].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic4[1].y, end.cubic4[1].y),
                floatEvaluator.evaluate(fraction, start.cubic4[2].x, end.cubic4[2].x) + offset,
                floatEvaluator.evaluate(fraction, start.cubic4[2].y, end.cubic4[2].y)
        );

        // Closing joins the end of the fourth cubic back to the start point; the builders also set
        // cubic4's end equal to start.
        out.close();
        return out;
    }

    /**
     * Holds one animated arc, a centre, radius and angles in degrees, which ArcEvaluator rewrites
     * on each step and addArc adds to a Path.
     */
    public static class ArcSpec {
        float startAngle;
        float sweepAngle;
        // 0 uses the interpolated angles as they are, any other value mirrors them
        int mode;

        public float radius;
        public Point center = new Point();

        private final RectF bounds = new RectF();

        protected ArcSpec() {
        }

        /**
         * Fills the reused RectF with the square of side 2 * radius around the centre; if center
         * is null, the previous bounds are returned unchanged.
         */
        RectF computeBounds() {
            if (center != null) {
                float cx = center.x;
                float cy = center.y;
                bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            }

            return bounds;
        }

        /**
         * Angles follow the Path.addArc convention of degrees clockwise from the positive x axis.
         * A null path is replaced with a new one, so callers must use the returned Path.
         */
        public Path addArc(Path out) {
            if (out == null) {
                out = new Path();
            }
            out.addArc(computeBounds(), startAngle, sweepAngle);
            return out;
        }
    }

    /**
     * A closed outline: start, then four cubics whose three points are two control points and an
     * end point; cubic4's end returns to start.
     */
    public static class ShapeFrame {
        int index;
        Point start;
        Point[] cubic1 = new Point[3];
        Point[] cubic2 = new Point[3];
        Point[] cubic3 = new Point[3];
        Point[] cubic4 = new Point[3];

        ShapeFrame(int index) {
            this.index = index;
        }

        ShapeFrame() {
            this(0);
        }
    }

    public static class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Point() {

        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    public abstract static class ArcEvaluator {
        /**
         * Reflects the arc across a vertical axis: each angle t becomes 180 - t, so the span -90
         * to 180 (start -90, sweep 270) becomes start 0 with the same sweep 270.
         */
        private static void mirrorAngles(ArcSpec from, float startAngle, float sweepAngle) {
            from.startAngle = -((startAngle + sweepAngle) - 180.0f);
            from.sweepAngle = sweepAngle;
        }

        /**
         * Direction 0 moves the start from -35 to -90 while the sweep shrinks from 280 to 270;
         * direction 1 moves the start from -90 to -135 while the sweep grows to a full 360. At
         * fraction 0.5 in direction 1 this gives start -112.5 and sweep 315. The spec is changed
         * in place and returned.
         */
        public static ArcSpec interpolate(ArcSpec from, FloatEvaluator floatEvaluator, float fraction, int direction) {
            if (0 == direction) {
                float sa = floatEvaluator.evaluate(fraction, -35f, -90f);
                float sw = floatEvaluator.evaluate(fraction, 280f, 270f);
                if (from.mode == 0) {
                    from.startAngle = sa;
                    from.sweepAngle = sw;
                } else {
                    mirrorAngles(from, sa, sw);
                }
            } else if (1 == direction) {
                float sa = floatEvaluator.evaluate(fraction, -90f, -135f);
                float sw = floatEvaluator.evaluate(fraction, 270f, 360f);

                if (from.mode == 0) {
                    from.startAngle = sa;
                    from.sweepAngle = sw;
                } else {
                    mirrorAngles(from, sa, sw);
                }
            } else {
                // Any other direction ignores the fraction and fixes a full circle from -135.
                from.startAngle = -135f;
                from.sweepAngle = 360f;
            }

            return from;
        }
    }

    /**
     * Builds every frame eagerly in the constructor from one size; callers then fetch frames by
     * index and share the cached ArcSpec objects.
     */
    public static class ShapeBuilder {
        private final int size;
        float centerX;
        private final float centerY;

        private final Map arcs = new HashMap();
        private final Map frames = new HashMap();

        private void buildSlot0() {
            FloatEvaluator floatEvaluator = new FloatEvaluator();
            Point tipA = new Point(centerX, centerY);
            // The evaluator moves each anchor 20% of the way toward the centre. With centerX 50
            // and centerY 70, tipB's x goes from 20.7 to 26.56 and its y from 58 to 60.4.
            Point tipB = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.414d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.24d, centerY));
            Point tipC = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.355d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.029d, centerY));
            Point tipD = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.650d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.118d, centerY));
            Point tipE = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.591d, centerX), floatEvaluator.evaluate(0.2f, centerY + centerX * 0.118d, centerY));

            buildByType(tipA, tipB, tipC, tipD, tipE, 2, 0, -1f, -1f, -1f);
        }

        /**
         * Uses the same anchors and type as slot 0, so frames 0 and 1 come out with identical
         * geometry.
         */
        private void buildSlot1() {
            FloatEvaluator floatEvaluator = new FloatEvaluator();
            Point tipA = new Point(centerX, centerY);
            Point tipB = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.414d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.24d, centerY));
            Point tipC = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.355d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.029d, centerY));
            Point tipD = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.650d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.118d, centerY));
            Point tipE = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.591d, centerX), floatEvaluator.evaluate(0.2f, centerY + centerX * 0.118d, centerY));

            buildByType(tipA, tipB, tipC, tipD, tipE, 2, 1, -1f, -1f, -1f);
        }

        /**
         * Same anchors as slot 0, but type 0 skips the pair swap and mirror, so frame 3 keeps the
         * anchors where they are computed.
         */
        private void buildSlot3() {
            FloatEvaluator floatEvaluator = new FloatEvaluator();
            Point tipA = new Point(centerX, centerY);
            Point tipB = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.414d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.24d, centerY));
            Point tipC = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.355d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.029d, centerY));
            Point tipD = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.650d, centerX), floatEvaluator.evaluate(0.2f, centerY - centerX * 0.118d, centerY));
            Point tipE = new Point(floatEvaluator.evaluate(0.2f, centerX * 0.591d, centerX), floatEvaluator.evaluate(0.2f, centerY + centerX * 0.118d, centerY));

            buildByType(tipA, tipB, tipC, tipD, tipE, 0, 3, -1f, -1f, -1f);
        }

        /**
         * Uses different ratios and pulls each anchor only 10% toward the centre.
         */
        private void buildSlot4() {
            FloatEvaluator floatEvaluator = new FloatEvaluator();
            Point tipA = new Point(centerX, centerY);
            Point tipB = new Point(floatEvaluator.evaluate(0.1f, centerX * 0.295d, centerX), floatEvaluator.evaluate(0.1f, centerY - centerX * 0.230d, centerY));
            Point tipC = new Point(floatEvaluator.evaluate(0.1f, centerX * 0.295d, centerX), floatEvaluator.evaluate(0.1f, centerY - centerX * 0.088d, centerY));
            Point tipD = new Point(floatEvaluator.evaluate(0.1f, centerX * 0.591d, centerX), floatEvaluator.evaluate(0.1f, centerY - centerX * 0.230d, centerY));
            Point tipE = new Point(floatEvaluator.evaluate(0.1f, centerX * 0.591d, centerX), floatEvaluator.evaluate(0.1f, centerY + centerX * 0.118d, centerY));

            buildByType(tipA, tipB, tipC, tipD, tipE, 0, 4, -1f, -1f, -1f);
        }

        public static ShapeBuilder create(int width, int size) {
            return new ShapeBuilder(width, size);
        }

        private static void swapX(Point pointA, Point pointB) {
            float x = pointA.x;
            pointA.x = pointB.x;
            pointB.x = x;
        }

        /**
         * Sets each point's y to the other's y reflected across centerY. With centerY 10, in.y 4
         * and out.y 12 give in.y 8 and out.y 16. Together with swapX, each point becomes the other
         * one mirrored across the horizontal line y = centerY.
         */
        private static void mirrorYPair(float centerY, Point powIn, Point powOut) {
            float w = centerY - powIn.y;
            powIn.y = centerY - (powOut.y - centerY);
            powOut.y = centerY + w;
        }

        private ShapeBuilder(int width, int size) {
            this.size =  size;
            // The shape's centre sits one fifth of the size below the middle: size 100 gives
            // centerX 50 and centerY 70.
            centerY = (size / 2f) + (size / 5f);
            centerX = size / 2f;

            // The frames are built in the order 0, 1, 3, 2 (the arc frame), then 4; each stores
            // under its own key, so the order does not change the result.
            buildSlot0();
            buildSlot1();
            buildSlot3();
            buildArcFrame();
            buildSlot4();
        }

        /**
         * The anchors are mutated in place, which is harmless because each slot method creates
         * fresh Points.
         */
        private void addFrame(Point tipA, Point tipB, Point tipC, Point tipD, Point tipE, int index) {
            // tipA is the center point
            float centerX = tipA.x;
            float centerY = tipA.y;

            // The B/C and D/E pairs are each mirrored across the horizontal line through tipA
            // before use, flipping the shape upside down about that line.
            swapX(tipB, tipC);
            swapX(tipD, tipE);
            mirrorYPair(centerY, tipD, tipE);
            mirrorYPair(centerY, tipB, tipC);

            ShapeFrame frame = new ShapeFrame();

            // The outline runs D, then mirrored D, mirrored E, E, and back to D through C and B,
            // giving a shape symmetric about the vertical line at centerX.
            frame.start = tipD;
            frame.cubic3[2] = tipE;
            frame.cubic4[0] = tipC;
            frame.cubic4[1] = tipB;
            frame.cubic4[2] = tipD;

            computeControls(centerX, frame);

            frames.put(index, frame);
        }

        /**
         * Builds the same layout as addFrame but without mirroring the anchors vertically.
         */
        private void addSimpleFrame(Point tipA, Point tipB, Point tipC, Point tipD, Point tipE, int index) {
            float centerX = tipA.x;
            ShapeFrame frame = new ShapeFrame();

            frame.start = tipD;
            frame.cubic3[2] = tipE;
            frame.cubic4[0] = tipC;
            frame.cubic4[1] = tipB;
            frame.cubic4[2] = tipD;

            computeControls(centerX, frame);
            frames.put(index, frame);
        }

        /**
         * Type 0 builds a plain frame, 2 a vertically mirrored one and 3 an arc-based one; any
         * other type stores nothing, so that index stays empty. r, offsetAngle and arcOffset are
         * read only by type 3.
         */
        void buildByType(Point tipA, Point tipB, Point tipC, Point tipD, Point tipE, int type, int index,
                         float r, float offsetAngle, float arcOffset) {
            if (type == 0) {
                addSimpleFrame(tipA, tipB, tipC, tipD, tipE, index);
            } else if (2 == type) {
                addFrame(tipA, tipB, tipC, tipD, tipE, index);
            } else if (3 == type) {
                addArcFrame(tipA, r, offsetAngle, arcOffset, index);
            }
        }

        private void buildArcFrame() {
            // Arc based frame stored at index 2
            Point center = new Point(centerX, centerY);
            // With centerX 50 this gives radius 4.7 and arcOffset 39.9, and an offset angle of 350
            // degrees.
            buildByType(center, null, null, null, null, 3, 2,
                    centerX * 0.094f, 350f, centerX * 0.798f);
        }

        private void addArcFrame(Point center, float r, float offsetAngle, float arcOffset, int index) {
            float centerY = center.y;
            float centerX = center.x;

            // The arc centre moves half of arcOffset along 170 degrees (350 - 180), back toward
            // the opposite side of the offset direction.
            Point arcCenter = offsetPoint(center, normalizeAngle(offsetAngle - 180), arcOffset / 2f);
            ShapeFrame frame = new ShapeFrame();

            // These two points lie r away from arcCenter at 80 and 260 degrees, perpendicular to
            // the offset direction.
            frame.cubic4[0] = offsetPoint(arcCenter, normalizeAngle(offsetAngle - 270), r);
            frame.cubic4[1] = offsetPoint(arcCenter, normalizeAngle(offsetAngle - 90), r);

            // A second centre one sixth of arcOffset further along 350 degrees gives the start
            // point and cubic3's end, at 260 and 80 degrees.
            Point rightCenter = offsetPoint(arcCenter, offsetAngle, arcOffset / 6f);

            frame.start = offsetPoint(rightCenter, normalizeAngle(offsetAngle - 90), r);
            frame.cubic3[2] = offsetPoint(rightCenter, normalizeAngle(offsetAngle - 270), r);
            frame.cubic4[2] = frame.start;

            computeMirroredCurves(centerX, centerY, frame);

            frames.put(index, frame);
        }

        /**
         * Builds the controls like computeControls, then applies the swapX and mirrorYPair pairing
         * to three pairs of the new points, so those points are flipped across the horizontal line
         * at centerY.
         */
        private void computeMirroredCurves(float centerX, float centerY, ShapeFrame frame) {
            frame.cubic1[0] = reflectPoint(frame.cubic4[1], frame.start, new Point());
            frame.cubic1[1] = mirrorX(centerX, frame.cubic1[0]);
            frame.cubic1[2] = mirrorX(centerX, frame.start);

            frame.cubic2[0] = mirrorX(centerX, frame.cubic4[1]);
            frame.cubic2[1] = mirrorX(centerX, frame.cubic4[0]);
            frame.cubic2[2] = mirrorX(centerX, frame.cubic3[2]);

            frame.cubic3[1] = reflectPoint(frame.cubic4[0], frame.cubic3[2], new Point());
            frame.cubic3[0] = mirrorX(centerX, frame.cubic3[1]);

            // Mirror Y axis
            swapX(frame.cubic1[1], frame.cubic3[0]);
            mirrorYPair(centerY, frame.cubic1[1], frame.cubic3[0]);

            swapX(frame.cubic1[2], frame.cubic2[2]);
            mirrorYPair(centerY, frame.cubic1[2], frame.cubic2[2]);

            swapX(frame.cubic2[0], frame.cubic2[1]);
            mirrorYPair(centerY, frame.cubic2[0], frame.cubic2[1]);
        }

        /**
         * Each segment's first control point is the previous segment's last control point
         * reflected through the shared end point, which keeps the tangent smooth across each
         * joint. cubic1 and cubic2 are built as mirrors of cubic4 across the vertical line at
         * centerX.
         */
        private void computeControls(float centerX, ShapeFrame frame) {
            frame.cubic1[0] = reflectPoint(frame.cubic4[1], frame.start, new Point());
            frame.cubic1[1] = mirrorX(centerX, frame.cubic1[0]);
            frame.cubic1[2] = mirrorX(centerX, frame.start);

            frame.cubic2[0] = mirrorX(centerX, frame.cubic4[1]);
            frame.cubic2[1] = mirrorX(centerX, frame.cubic4[0]);
            frame.cubic2[2] = mirrorX(centerX, frame.cubic3[2]);

            frame.cubic3[1] = reflectPoint(frame.cubic4[0], frame.cubic3[2], new Point());
            frame.cubic3[0] = mirrorX(centerX, frame.cubic3[1]);
        }

        /**
         * Reflects the point across the vertical line x = centerX while keeping its y: centerX 10
         * and x 4 give x 16.
         */
        private Point mirrorX(float centerX, Point source) {
            Point barY = new Point(centerX, source.y);
            Point out = new Point();
            reflectPoint(source, barY, out);
            return out;
        }

        /**
         * Creates and caches one spec per index with mode equal to the index, so index 0 keeps its
         * angles and every other index is mirrored.
         */
        public ArcSpec getOrCreateArc(int index) {
            ArcSpec arcSpec = (ArcSpec) arcs.get(index);
            if (arcSpec == null) {
                arcSpec = new ArcSpec();
                arcSpec.mode = index;
                arcs.put(index, arcSpec);
            }

            return arcSpec;
        }

        /**
         * Returns null for a key that was never stored; the constructor fills keys 0 to 4.
         */
        public ShapeFrame getFrame(int index) {
            return (ShapeFrame) frames.get(index);
        }
    }
}
