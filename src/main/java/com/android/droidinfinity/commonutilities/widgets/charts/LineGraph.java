/*
 * A custom Android view that plots one or more point series as line charts into an off-screen
 * bitmap, then copies that bitmap to the screen on each draw. Callers add SegmentList series, set
 * options such as scale, threshold, lower limit, reference value, fixed range and highlight index,
 * and then call refresh, which marks the cache stale and posts an invalidate. onDraw rebuilds the
 * bitmap only when it is missing or stale. It draws in layers: the limit band, the hatched
 * highlight, each series' lines with red shading below the threshold, then the grid, reference
 * line, title and point markers. The x range comes from the first and last points of the first
 * series; the y range comes from the extremes across all series unless a fixed range is set.
 */
package com.android.droidinfinity.commonutilities.widgets.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import app.util.ThemeUtils;

import path.segments.Segment;
import path.segments.SegmentList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class LineGraph extends View
{
  /**
   * Bitmap holding the last full render; onDraw repaints it only when it is null or needsRedraw is
   * set, and otherwise just copies it.
   */
  private Bitmap cache;
  private String averageLabel = "avg";
  private DashPathEffect dashEffect = null;
  private String pointLabel = "";
  private boolean labelHidden = false;
  /**
   * -1 turns the reference line and grid off; -200 still draws them but makes the grid lines white
   * instead of black.
   */
  private float referenceValue = -1;
  private boolean alert = false;

  /**
   * Prints values with one decimal, e.g. 12.34 becomes "12.3" and 3 becomes "3.0".
   */
  private NumberFormat numberFormat = new DecimalFormat("#0.0");
  /**
   * Both -1 and 0 turn off the limit band and the headroom in getMaxY.
   */
  private int lowerLimit = -1;
  private int selectedPoint = -1;
  private boolean fixedRange = false;
  /**
   * Index into seriesList of the series whose area below the line gets hatched; -1 matches no
   * series.
   */
  private int highlightSeries = -1;
  private ArrayList<SegmentList> seriesList = new ArrayList<SegmentList>();
  private String maxLabel = "max";
  /**
   * Axis bounds written by the getters; while fixedRange is true, maxY and minY hold the pinned
   * range instead.
   */
  private float maxX = 0;
  private float maxY = 0;
  /**
   * Series values below this are shaded red; with the default of -1, only values below -1 qualify.
   */
  private float threshold = -1;

  private float minX = 0;
  private float minY = 0;

  /**
   * Shared by every drawing step; each step sets its own color, alpha and stroke, and reset()
   * clears leftovers between layers.
   */
  Paint paint = new Paint();
  /**
   * Multiplies margins, stroke widths, radii and text sizes.
   */
  private float scale = 1;
  private boolean needsRedraw = false;
  private String title = "";
  private boolean showEndPoint = true;

  public LineGraph(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void addSeries(final SegmentList data)
  {
    seriesList.add(data);
  }

  /**
   * Uses the x of the last point of the first series, so at least one series with at least one
   * point is needed; other series never widen the x range.
   */
  public float getMaxX()
  {
    maxX = seriesList
        .get(0)
        .getItem(seriesList.get(0).getCount() - 1)
        .getX();
    return maxX;
  }

  /**
   * When fixedRange is false, scans every point of every series for the largest y, stores it in
   * the field, then applies the limit headroom.
   */
  public float getMaxY()
  {
    if (fixedRange)
    {
      return maxY;
    }
    maxY = seriesList
        .get(0)
        .getItem(0)
        .getY();
    for (final SegmentList series : seriesList)
    {
      final ArrayList<Segment> data = series.getItems();
      for (final Segment point : data)
      {
        if (point.getY() > maxY)
        {
          maxY = point.getY();
        }
      }
    }
    if ((lowerLimit != -1) && (lowerLimit != 0))
    {
      addHeadroomAboveLimit();
    }
    return maxY;
  }

  // Gives 40% headroom above the limit, e.g. limit 10 with maxY 12: 12 / 1.4 ≈ 8.57 < 10, so maxY
  // becomes 14.
  private void addHeadroomAboveLimit()
  {
    if ((maxY / 1.4) < lowerLimit)
    {
      maxY = 1.4f * lowerLimit;
    }
  }

  /**
   * Uses the x of the first point of the first series.
   */
  public float getMinX()
  {
    minX = seriesList
        .get(0)
        .getItem(0)
        .getX();
    return minX;
  }

  /**
   * Smallest y across all series, stored in the field; no headroom is added below.
   */
  public float getMinY()
  {
    if (fixedRange)
    {
      return minY;
    }
    float min = seriesList
        .get(0)
        .getItem(0)
        .getY();
    for (final SegmentList series : seriesList)
    {
      final ArrayList<Segment> data = series.getItems();
      for (final Segment point : data)
      {
        if (point.getY() < min)
        {
          min = point.getY();
        }
      }
    }
    minY = min;
    return min;
  }

  /**
   * Clears each series' item list before removing the series. The old bitmap keeps being drawn
   * until refresh; after that, onDraw finds no series and draws nothing.
   */
  public void clearSeries()
  {
    while (seriesList.size() > 0)
    {
      seriesList
          .get(0)
          .getItems().clear();
      seriesList.remove(0);
    }
  }

  public void clearFixedRange()
  {
    fixedRange = false;
  }

  /**
   * Hides both the dashed reference line and its label; the grid lines are still drawn.
   */
  public void hideAverageLabel()
  {
    labelHidden = true;
  }

  public void setShowEndPoint(final boolean showEndPoint)
  {
    this.showEndPoint = showEndPoint;
  }

  public void setReferenceValue(final float referenceValue)
  {
    this.referenceValue = referenceValue;
  }

  public void setLowerLimit(final int limit)
  {
    this.lowerLimit = limit;
  }

  public void setHighlightSeries(final int index)
  {
    highlightSeries = index;
  }

  public void setThreshold(final float threshold)
  {
    this.threshold = threshold;
  }

  /**
   * Pins the y range so the getters return these values without scanning data; when a lower limit
   * is set, onDraw's headroom step can still raise the stored max.
   */
  public void setFixedRange(final float min, final float max)
  {
    minY = min;
    this.maxY = max;
    fixedRange = true;
  }

  /**
   * Also builds the reference-line dash pattern, which is a 2 px dash and 6 px gap at scale 1.
   * Until this is called, dashEffect is null and onDraw skips the grid and the reference line.
   */
  public void setScale(final float scale)
  {
    this.scale = scale;
    dashEffect = new DashPathEffect(new float[]
    {
        2 * scale, 3 * scale * 2
    }, 3 * this.scale);
  }

  @Override
  public void onDraw(final Canvas canvas)
  {
    if ((cache == null) || needsRedraw)
    {
      // With no series, onDraw returns before drawing anything, not even the old bitmap.
      if (seriesList.size() == 0)
      {
        return;
      }

      try
      {
        // A new bitmap sized to the current view is allocated on every rebuild.
        cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      }
      catch (final OutOfMemoryError e1)
      {
        // Retries once in ARGB_4444, which uses half the memory per pixel; a second failure skips
        // this frame.
        System.gc();
        try
        {
          cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        }
        catch (final OutOfMemoryError e2)
        {
          return;
        }
      }
      catch (final IllegalArgumentException e1)
      {
        // createBitmap rejects a zero width or height, so the retry fails the same way and the
        // frame is skipped.
        System.gc();
        try
        {
          cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        }
        catch (final IllegalArgumentException e2)
        {
          return;
        }
      }

      final Canvas newCanvas = new Canvas(cache);

      final Path p = new Path();
      final float VSPACE = (int) (10 * scale);
      final float HSPACE = (int) (10 * scale);
      // w is the vertical plotting span and h the horizontal one. A value's fraction f of its
      // range maps to y = height - VSPACE - f*w and x = HSPACE + f*h. For a 300x200 view at scale
      // 1, w = 180 and h = 280, so the minimum lands at y 190 and the maximum at y 10.
      final float w = getHeight() - VSPACE - (int) (10 * scale);
      final float h = getWidth() - (2 * HSPACE);

      // Tests the field, which is nonzero only after an earlier getMaxY call or a fixed range with
      // a nonzero max.
      if ((lowerLimit != -1) && (lowerLimit != 0) && (maxY != 0))
      {
        // Without a fixed range, getMaxY below recomputes the field from the data and applies the
        // same headroom.
        addHeadroomAboveLimit();
        final float maxY = getMaxY();
        final float minY = getMinY();

        final float y0 = getHeight() - VSPACE;
        // The rect runs from the top margin down to the screen y of lowerLimit, shading everything
        // above the limit. For example, with minY 0, maxY 14, limit 10, w 180 and height 200, the
        // bottom is 190 - (10/14)*180 ≈ 61.
        final float Hr = this.lowerLimit - minY;
        final float Hm = maxY - minY;
        final Rect rect = new Rect();
        rect.set((int) HSPACE, (int) VSPACE, (int) (getWidth() - HSPACE), (int) (y0 - ((Hr / Hm) * w)));

        if (alert)
        {
          paint.setColor(Color.RED);
          paint.setAlpha(30);
        }
        else
        {
          paint.setColor(Color.GREEN);
          paint.setAlpha(50);
        }
        // The band is drawn only when the first series has at least two points.
        if ((seriesList.size() > 0) && (seriesList.get(0).getCount() > 1))
        {
          newCanvas.drawRect(rect, paint);
        }

        // extra bands above the values 9 and 10 when the lower limit is 7
        if (this.lowerLimit == 7)
        {
          // Opaque white covers everything above 9, then red tint covers everything above 10. This
          // leaves the limit band only between 7 and 9, with a white strip from 9 to 10.
          paint.setColor(Color.WHITE);
          paint.setAlpha(255);
          rect.set((int) HSPACE, (int) VSPACE, (int) (getWidth() - HSPACE), (int) (getHeight() - VSPACE - (((9 - minY) / Hm) * w)));
          newCanvas.drawRect(rect, paint);

          paint.setColor(Color.RED);
          paint.setAlpha(30);
          rect.set((int) HSPACE, (int) VSPACE, (int) (getWidth() - HSPACE), (int) (getHeight() - VSPACE - (((10 - minY) / Hm) * w)));
          newCanvas.drawRect(rect, paint);
        }
      }
      // Clears the band's color and alpha so they do not leak into the hatch.
      paint.reset();
      int index = 0;
      for (final SegmentList series : seriesList)
      {
        // These bounds do not depend on the series being iterated, so every pass computes the same
        // values.
        final float maxY = getMaxY();
        final float minY = getMinY();

        final float maxX = getMaxX();
        final float minX = getMinX();

        if (index == highlightSeries)
        {
          // hatch the background, then clear everything above the series and the side margins
          paint.setColor(Color.BLACK);
          paint.setAlpha(30);
          paint.setStrokeWidth(1.34f * scale);
          // Draws lines at 45 degrees, running up-left from the bottom margin to the left edge,
          // spaced 20*scale apart. The loop continues until i passes width + height, so the whole
          // rectangle is covered.
          for (int i = 10; (i - getWidth()) < getHeight(); i += (int) (20 * scale))
          {
            newCanvas.drawLine(i, getHeight() - VSPACE, 0, getHeight() - VSPACE - i, paint);
          }
          paint.reset();
          // CLEAR makes the pixels it paints transparent, which also erases any limit band drawn
          // there.
          paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
          float lastX = 0;
          float lastY = 0;
          int i = 0;
          final ArrayList<Segment> data = series.getItems();
          for (final Segment point : data)
          {
            final float fY = (point.getY() - minY) / (maxY - minY);
            final float fX = (point.getX() - minX) / (maxX - minX);
            if (i == 0)
            {
              lastX = HSPACE + (fX * h);
              lastY = getHeight() - VSPACE - (fY * w);
              p.moveTo(lastX, lastY);
            }
            else
            {
              final float x = HSPACE + (fX * h);
              final float y = getHeight() - VSPACE - (fY * w);
              p.lineTo(x, y);

              // For each segment, a quad from the line up to y 0 is cleared; together they leave
              // the hatch only below the series.
              final Path p2 = new Path();
              p2.moveTo(lastX, lastY);
              p2.lineTo(x, y);
              p2.lineTo(x, 0);
              p2.lineTo(lastX, 0);
              p2.close();
              lastX = x;
              lastY = y;
              newCanvas.drawPath(p2, paint);
            }
            i++;
          }
          p.reset();
          // Clears the left and right margin strips so the hatch stays within the plot width.
          p.moveTo(0, getHeight() - VSPACE);
          p.lineTo(HSPACE, getHeight() - VSPACE);
          p.lineTo(HSPACE, 0);
          p.lineTo(0, 0);
          p.close();
          newCanvas.drawPath(p, paint);
          p.reset();
          p.moveTo(getWidth(), getHeight() - VSPACE);
          p.lineTo(getWidth() - HSPACE, getHeight() - VSPACE);
          p.lineTo(getWidth() - HSPACE, 0);
          p.lineTo(getWidth(), 0);
          p.close();
          newCanvas.drawPath(p, paint);
        }
        index++;
      }

      paint.reset();
      paint.setColor(Color.BLACK);
      paint.setAlpha(50);
      paint.setAntiAlias(true);
      paint.setAlpha(255);

      for (final SegmentList series : seriesList)
      {
        final float maxY = getMaxY();
        final float minY = getMinY();

        final float maxX = getMaxX();
        final float minX = getMinX();

        // The series' getCapacity value is used as its line color.
        paint.setColor(series.getCapacity());
        paint.setStrokeWidth((int) (4 * scale));

        float lastX = 0;
        float lastY = 0;
        // thresholdStart marks the first point; thresholdPass is true while an open red area is
        // being built.
        boolean thresholdStart = true;
        boolean thresholdPass = false;
        Path thresholdPath = null;
        // y of the threshold line where the current below-threshold area started
        float thresholdY = 0;
        float endX = 0;

        final ArrayList<Segment> data = series.getItems();
        for (final Segment point : data)
        {
          final float fY = (point.getY() - minY) / (maxY - minY);

          final float fX = (point.getX() - minX) / (maxX - minX);

          if (thresholdStart)
          {
            final float x = HSPACE + (fX * h);
            final float y = getHeight() - VSPACE - (fY * w);

            // A first point below the threshold opens the area on the threshold line at that x.
            if ((point.getY() < threshold) && !thresholdPass)
            {
              // start a new threshold path.
              thresholdPath = new Path();
              thresholdY = getHeight() - VSPACE - (((threshold - minY) / (maxY - minY)) * w);
              // With a single point, the path runs down from the threshold to the point. If the
              // next point is above the threshold, only the start is set; otherwise the point is
              // included.
              if (series
                  .getItems()
                  .size() <= 1)
              {
                thresholdPath.moveTo(x, thresholdY);
                thresholdPath.lineTo(x, y);
              }
              else if (series
                  .getItem(1)
                  .getY() > threshold)
              {
                thresholdPath.moveTo(x, thresholdY);
              }
              else
              {
                thresholdPath.moveTo(x, thresholdY);
                thresholdPath.lineTo(x, y);
              }
              thresholdPass = true;
            }
            thresholdStart = false;

            lastX = x;
          }
          else
          {
            final float x = HSPACE + (fX * h);
            final float y = getHeight() - VSPACE - (fY * w);
            // lastY here is the previous point's y, set at the bottom of the loop.
            newCanvas.drawLine(lastX, lastY, x, y, paint);

            if (point.getY() < threshold)
            {
              if (thresholdPass)
              {
                thresholdPath.lineTo(x, y);
              }
              else
              {
                // The line is crossing downward, so the area starts where the segment meets the
                // threshold line. Since the point lies below the threshold, min picks the
                // threshold line's y. The x comes from linear interpolation, e.g. lastX 100, lastY
                // 50, x 120, y 90 and thresholdY 70 give 20*20/40 + 100 = 110.
                thresholdPath = new Path();
                final float eddeLineYPos = getHeight() - VSPACE - (((threshold - minY) / (maxY - minY)) * w);
                thresholdY = Math.min(eddeLineYPos, y);
                final float fixedLineXPos = (((thresholdY - lastY) * (x - lastX)) / (y - lastY)) + lastX;
                thresholdPath.moveTo(fixedLineXPos, thresholdY);
                thresholdPath.lineTo(x, y);
                thresholdPass = true;
              }
            }
            else
            {
              if (thresholdPass)
              {
                // The line is crossing back up, so the area closes at the interpolated crossing
                // and is filled red. The series color is then restored so the following segments
                // keep it.
                final float fixedLineXPos = (((thresholdY - lastY) * (x - lastX)) / (y - lastY)) + lastX;
                thresholdPath.lineTo(fixedLineXPos, thresholdY);
                thresholdPath.close();
                paint.setColor(Color.RED);
                paint.setAlpha(30);
                newCanvas.drawPath(thresholdPath, paint);
                paint.setColor(series.getCapacity());
                paint.setAlpha(255);
                thresholdPass = false;
              }
            }

            endX = x;
            lastX = x;
          }

          // Updated for every point, including the first, so the next segment starts here.
          lastY = getHeight() - VSPACE - (fY * w);
        } // for : data

        // close the threshold
        if (thresholdPass)
        {
          thresholdPath.lineTo(endX, thresholdY);
          thresholdPath.close();
          paint.setColor(Color.RED);
          paint.setAlpha(30);

          newCanvas.drawPath(thresholdPath, paint);
          paint.setColor(series.getCapacity());
          paint.setAlpha(255);
        }
      }

      for (final SegmentList series : seriesList)
      {
        final float maxY = getMaxY();
        final float minY = getMinY();

        final float maxX = getMaxX();
        final float minX = getMinX();

        paint.setColor(series.getCapacity());
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setColor(ThemeUtils.getColorPrimary(getContext()));
        paint.setFakeBoldText(true);
        paint.setTextSize((int) (40 * scale));

        // The title is drawn once per series in the same place, centered horizontally with its
        // baseline at mid-height.
        newCanvas.drawText(title, (int) ((getWidth() / 2) - (paint.measureText(title) / 2)), getHeight() / 2, paint);

        if ((referenceValue != -1) && (dashEffect != null))
        {
          if (referenceValue == -200)
          {
            paint.setColor(Color.WHITE);
            paint.setAlpha(50);
          }
          else
          {
            paint.setColor(Color.BLACK);
            paint.setAlpha(30);
          }
          paint.setStrokeWidth(1.34f * scale);
          // Six grid lines split the plot height into sevenths. y0/(maxY - minY) reduces to i/7,
          // so with w 180 and height 200 the first line sits at 190 - 180/7 ≈ 164.3.
          for (int i = 1; i < 7; ++i)
          {
            final float y0 = (i * (maxY - minY)) / 7;
            final float y = getHeight() - VSPACE - ((y0 / (maxY - minY)) * w);
            newCanvas.drawLine(HSPACE, y, getWidth() - HSPACE, y, paint);
          }

          final float y = getHeight() - VSPACE - (((referenceValue - minY) / (maxY - minY)) * w);

          paint.setPathEffect(dashEffect);
          paint.setColor(Color.BLACK);
          paint.setFakeBoldText(false);
          paint.setAlpha(150);
          paint.setAntiAlias(true);
          if (!labelHidden)
          {
            newCanvas.drawLine(HSPACE, y, getWidth() - HSPACE, y, paint);

            paint.setTextSize((int) (26 * scale));
            paint.setAlpha(100);
            final String avg = numberFormat.format(referenceValue) + " (" + averageLabel + ")";
            // The label sits 40*scale below the line, but min keeps its baseline at or above
            // height - 2*VSPACE.
            newCanvas.drawText(avg, (int) (20 * scale), Math.min(y + (int) (40 * scale), getHeight() - (2 * VSPACE)), paint);
          }
          paint.setAlpha(255);
          paint.setPathEffect(null);
        }

        // show last data point
        if (series.isPaused() && showEndPoint)
        {
          // Marks the last point of a paused series with a primary-color ring around a white dot.
          final Segment last = series.getItem(series.getCount() - 1);
          final float X = (((last.getX() - minX) / (maxX - minX)) * h) + HSPACE;
          final float eY = getHeight() - VSPACE - (((last.getY() - minY) / (maxY - minY)) * w);
          paint.setColor(ThemeUtils.getColorPrimary(getContext()));
          newCanvas.drawCircle(X, eY, (int) (10 * scale), paint);
          paint.setColor(Color.WHITE);
          newCanvas.drawCircle(X, eY, (int) (5 * scale), paint);
          paint.setColor(Color.BLACK);
          paint.setFakeBoldText(false);
          paint.setAlpha(100);
          paint.setAlpha(255);
        }

        // show the current position
        if (series.isLooping())
        {
          final Segment current = series.current();
          final float X = (((current.getX() - minX) / (maxX - minX)) * h) + HSPACE;
          final float eY = getHeight() - VSPACE - (((current.getY() - minY) / (maxY - minY)) * w);

          // The path and region are built only the first time this segment is current, so they
          // keep that first position. The region is a fixed 60 px square, not scaled.
          if (current.getPath() == null)
          {
            final Path path = new Path();
            path.addCircle(X, eY, (int) (17 * scale), Path.Direction.CW);
            current.setPath(path);
            current.setRegion(new Region((int) (X - 30), (int) (eY - 30), (int) (X + 30), (int) (eY + 30)));
          }
          if (selectedPoint != -1)
          {
            paint.setColor(Color.parseColor("#87CEFF"));
            newCanvas.drawCircle(X, eY, (int) (10 * scale), paint);
            paint.setColor(Color.WHITE);
            newCanvas.drawCircle(X, eY, (int) (5 * scale), paint);

            paint.setColor(Color.parseColor("#87CEFF"));
            paint.setAlpha(100);
            newCanvas.drawPath(current.getPath(), paint);
            paint.setAlpha(255);

            // The label is centered over the point but clamped to the margins. For example, width
            // 300, HSPACE 10, text width 60 and X 290 give max(10, 260) = 260, then min(260, 230)
            // = 230.
            newCanvas.drawText(pointLabel, Math.min(Math.max(HSPACE, X - (paint.measureText(pointLabel) / 2)), (getWidth() - paint.measureText(pointLabel)) - HSPACE), eY - (int) (18 * scale), paint);
          }
          else
          {
            paint.setColor(Color.GRAY);
            newCanvas.drawCircle(X, eY, (int) (10 * scale), paint);
            paint.setColor(Color.WHITE);
            newCanvas.drawCircle(X, eY, (int) (5 * scale), paint);

            paint.setColor(Color.BLACK);
            paint.setFakeBoldText(false);
            paint.setAlpha(100);
            // Shows the current point's value formatted with one decimal, followed by the max
            // label.
            final String avg = numberFormat.format(current.getY()) + " (" + maxLabel + ")";
            newCanvas.drawText(avg, Math.min(Math.max(HSPACE, X - (paint.measureText(avg) / 2)), (getWidth() - paint.measureText(avg)) - HSPACE), eY - (int) (18 * scale), paint);
          }
        }

        // Marker sizes here are fixed pixels, and each point's path and region are rebuilt on
        // every redraw.
        if (series.isVisible())
        {
          for (final Segment point : (ArrayList<Segment>) series.getItems())
          {
            final float X = HSPACE + (((point.getX() - minX) / (maxX - minX)) * h);
            final float eY = getHeight() - VSPACE - (((point.getY() - minY) / (maxY - minY)) * w);
            paint.setColor(Color.GRAY);
            newCanvas.drawCircle(X, eY, 10, paint);
            paint.setColor(Color.WHITE);
            newCanvas.drawCircle(X, eY, 5, paint);
            final Path path = new Path();
            path.addCircle(X, eY, 30, Path.Direction.CW);
            point.setPath(path);
            point.setRegion(new Region((int) (X - 30), (int) (eY - 30), (int) (X + 30), (int) (eY + 30)));
          }
        }

      }

      // Cleared only after a full rebuild; the early returns leave it set, so the next draw tries
      // again.
      needsRedraw = false;
    }
    canvas.drawBitmap(cache, 0, 0, null);
  }

  public void setTitle(final String title)
  {
    this.title = title;
  }

  /**
   * postInvalidate may be called from any thread; the actual rebuild happens in the next onDraw.
   */
  public void refresh()
  {
    needsRedraw = true;
    postInvalidate();
  }
}
