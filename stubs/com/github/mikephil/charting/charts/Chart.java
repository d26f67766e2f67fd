// Stand-in for MPAndroidChart (not served by the registry): a plain View that keeps its chart data, x axis,
// legend, description and marker, and draws them simply. Written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MPAndroidChart, this view handles no touches and offers no selection listener, so
 * selection comes only from subclasses that call highlightValue.
 */
public abstract class Chart extends View {
    protected ChartData mData;
    protected Highlight mHighlight;
    protected MarkerView mMarker;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint();
    private Description mDescription = new Description();
    private String mNoDataText = "No chart data available.";
    private boolean mDrawMarkers = true, mHighlightPerTap = true;

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.init(context);
    }

    public void setData(ChartData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTap;
    }

    /** This stand-in has no fling, so there is nothing to decelerate. */
    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /** This stand-in writes no log. */
    public void setLogEnabled(boolean enabled) {
    }

    /** This stand-in draws the data at once instead of animating it in. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Selects the entry the highlight names (null clears it) and hands it to the marker. */
    public void highlightValue(Highlight highlight) {
        Entry entry = highlight == null ? null : entryFor(highlight);
        mHighlight = entry == null ? null : highlight;
        if (entry != null && mMarker != null) {
            mMarker.refreshContent(entry, highlight);
        }
        invalidate();
    }

    protected Entry entryFor(Highlight highlight) {
        if (mData == null || highlight.getDataSetIndex() >= mData.getDataSets().size()) {
            return null;
        }
        for (Entry entry : mData.getDataSets().get(highlight.getDataSetIndex()).getValues()) {
            if (entry.getX() == highlight.getX()) {
                return entry;
            }
        }
        return null;
    }

    protected boolean drawsMarker() {
        return mMarker != null && mDrawMarkers;
    }

    /** Writes the chart as an image into the pictures folder; false when it could not. */
    public boolean saveToGallery(String fileName, String subFolderPath, String fileDescription, Bitmap.CompressFormat format, int quality) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subFolderPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        try (OutputStream out = new FileOutputStream(new File(dir, fileName + extension))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            Paint paint = text(mDescription);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawLegend(canvas, content);
        drawContent(canvas);
        if (mDescription.isEnabled() && !mDescription.getText().isEmpty()) {
            Paint paint = text(mDescription);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(5), getHeight() - getPaddingBottom() - dp(5), paint);
        }
    }

    /** Draws the data into the view port's content rect. */
    protected abstract void drawContent(Canvas canvas);

    /** The legend lists each data set's label and colour. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (BaseDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    /** Draws the legend and, unless it is drawn inside, takes its room from content. */
    private void drawLegend(Canvas canvas, RectF content) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return;
        }
        Paint paint = text(mLegend);
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float form = dp(mLegend.getFormSize()), formSpace = dp(mLegend.getFormToTextSpace());
        float xSpace = dp(mLegend.getXEntrySpace()), ySpace = dp(mLegend.getYEntrySpace());
        float lineHeight = Math.max(form, paint.getFontSpacing());
        int count = labels.size();
        float[] widths = new float[count];
        int[] rowOf = new int[count];
        List<Float> rowWidths = new ArrayList<>();
        float blockWidth = 0;
        for (int i = 0; i < count; i++) {
            widths[i] = form + formSpace + paint.measureText(labels.get(i));
            int last = rowWidths.size() - 1;
            float joined = last < 0 ? 0 : rowWidths.get(last) + xSpace + widths[i];
            if (last >= 0 && horizontal && (!mLegend.isWordWrapEnabled() || joined <= content.width())) {
                rowWidths.set(last, joined);
            } else {
                rowWidths.add(widths[i]);
            }
            rowOf[i] = rowWidths.size() - 1;
            blockWidth = Math.max(blockWidth, rowWidths.get(rowOf[i]));
        }
        float height = rowWidths.size() * lineHeight + (rowWidths.size() - 1) * ySpace;
        Legend.LegendVerticalAlignment vertical = mLegend.getVerticalAlignment();
        Legend.LegendHorizontalAlignment horizontalAlign = mLegend.getHorizontalAlignment();
        float top = vertical == Legend.LegendVerticalAlignment.TOP ? content.top
                : vertical == Legend.LegendVerticalAlignment.BOTTOM ? content.bottom - height : content.centerY() - height / 2;
        float x = 0;
        for (int i = 0; i < count; i++) {
            if (i == 0 || rowOf[i] != rowOf[i - 1]) {
                float rowWidth = horizontal ? rowWidths.get(rowOf[i]) : blockWidth;
                x = horizontalAlign == Legend.LegendHorizontalAlignment.LEFT ? content.left
                        : horizontalAlign == Legend.LegendHorizontalAlignment.RIGHT ? content.right - rowWidth : content.centerX() - rowWidth / 2;
            }
            float centerY = top + rowOf[i] * (lineHeight + ySpace) + lineHeight / 2;
            Paint shape = fill(colors.get(i));
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, centerY, form / 2, shape);
            } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawRect(x, centerY - dp(1.5f), x + form, centerY + dp(1.5f), shape);
            } else {
                canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, shape);
            }
            paint = text(mLegend);
            canvas.drawText(labels.get(i), x + form + formSpace, centerY - (paint.ascent() + paint.descent()) / 2, paint);
            x += widths[i] + xSpace;
        }
        if (mLegend.isDrawInsideEnabled()) {
            return;
        }
        if (horizontal && vertical == Legend.LegendVerticalAlignment.TOP) {
            content.top += height + ySpace;
        } else if (horizontal && vertical == Legend.LegendVerticalAlignment.BOTTOM) {
            content.bottom -= height + ySpace;
        } else if (!horizontal && horizontalAlign == Legend.LegendHorizontalAlignment.LEFT) {
            content.left += blockWidth + xSpace;
        } else if (!horizontal && horizontalAlign == Legend.LegendHorizontalAlignment.RIGHT) {
            content.right -= blockWidth + xSpace;
        }
    }

    /** The text of a drawn value: the data's value formatter, else the plain number. */
    protected String valueText(float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = mData.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler)
                : Utils.formatNumber(value, value % 1 == 0 ? 0 : 1, false);
    }

    protected Paint valuePaint(BaseDataSet set) {
        Paint paint = fill(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTypeface(set.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    protected Paint text(ComponentBase component) {
        Paint paint = fill(component.getTextColor());
        paint.setTextSize(dp(component.getTextSize()));
        paint.setTypeface(component.getTypeface());
        return paint;
    }

    protected Paint fill(int color) {
        mPaint.reset();
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        return mPaint;
    }

    protected Paint stroke(int color, float widthDp) {
        Paint paint = fill(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(widthDp));
        return paint;
    }

    protected static float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }
}
