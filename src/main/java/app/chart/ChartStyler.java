/*
 * Applies one fixed look to MPAndroidChart charts, axes, legends, data sets and limit lines, and
 * takes typefaces and colours from ThemeUtils. Only the four data-set stylers receive and store a
 * Context, in the shared weak reference contextRef. The chart, axis and legend stylers,
 * createLimitLine, clearLibraryCache and saveChartImage all read the context back from there, so a
 * data-set styler must run first. The public colors palette is filled when the class loads and
 * filled again by each chart styler from a stored preference.
 */
package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import com.obdeto.healthplus.R;

import preferences.PreferenceStore;

import app.util.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.utils.Utils;
import java.util.List;

public abstract class ChartStyler {
    /**
     * Holds the Context last passed to a data-set styler. The field stays null until one has run,
     * and because the reference is weak, get() returns null once that Context has been collected.
     */
    private static WeakReference contextRef;
    /**
     * Four-entry palette shared with callers. initColors overwrites the entries in place and never
     * replaces the array, so a caller holding this array sees new colours after the next chart
     * styler call.
     */
    public static final int[] colors = new int[4];

    static {
        // Fills the palette when the class loads, so colors has values before any chart styler
        // runs.
        initColors();
    }

    /**
     * Reads the context from contextRef. It draws a 2-wide axis line along the bottom with labels
     * and no vertical grid lines.
     */
    public static void styleXAxis(Chart chart){
        Context context = (Context) contextRef.get();
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(2.0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTypeface(ThemeUtils.loadLightTypeface(context));
        xAxis.setTextColor(ThemeUtils.getTextColorSecondary(context));
    }

    public static BarDataSet styleBarDataSet(Context context, BarDataSet barDataSet, int color){
        // Stores the context for the stylers that take only a chart, which have no other way to
        // reach it.
        contextRef = new WeakReference<>(context);
        barDataSet.setColor(color);
        // Value text size, typeface and colour are set even though values are hidden, so they
        // apply if a caller later turns value drawing on.
        barDataSet.setDrawValues(false);
        barDataSet.setValueTextSize(10.0f);
        barDataSet.setValueTypeface(ThemeUtils.loadBoldTypeface(context));
        barDataSet.setValueTextColor(ThemeUtils.getTextColorPrimary(context));
        // Taps do not highlight bars.
        barDataSet.setHighlightEnabled(false);
        return barDataSet;
    }

    public static LineDataSet styleLineDataSet(Context context, LineDataSet lineDataSet, int color){
        contextRef = new WeakReference<>(context);
        lineDataSet.setLineWidth(2.0f);
        lineDataSet.setColor(color);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(false);
        // Dashes are 10 long with gaps of 2 and no phase offset.
        lineDataSet.enableDashedLine(10.0f, 2.0f, 0.0f);
        lineDataSet.setHighlightEnabled(false);
        return lineDataSet;
    }

    /**
     * colorPosition needs at least three entries. Index 0 goes to the line and its fill, index 1
     * to the circles and index 2 to their holes.
     */
    public static LineDataSet styleLineDataSetWithColors(Context context, LineDataSet lineDataSet, int[] colorPosition){
        contextRef = new WeakReference<>(context);
        lineDataSet.setLineWidth(2.0f);
        lineDataSet.setColor(colorPosition[0]);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(6.0f);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setValueTextSize(10.0f);
        lineDataSet.setValueTypeface(ThemeUtils.loadBoldTypeface(context));
        lineDataSet.setValueTextColor(ThemeUtils.getTextColorPrimary(context));
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(colorPosition[0]);
        lineDataSet.setCircleColorHole(colorPosition[2]);
        lineDataSet.setCircleColor(colorPosition[1]);
        // Entries stay selectable on tap, but the vertical highlight line uses the transparent
        // colour and the horizontal indicator is off, so selection draws no visible crosshair.
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setHighLightColor(ThemeUtils.getResourceColor(context, R.color.transparent));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        return lineDataSet;
    }

    /**
     * Builds a new data set from the entries with an empty label, instead of styling one passed
     * in. Values are shown, tap highlighting is off, and slice colours come from sliceColors in
     * order.
     */
    public static PieDataSet stylePieDataSet(Context context, List entries, int[] sliceColors) {
        contextRef = new WeakReference<>(context);
        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setDrawValues(true);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueTextSize(12.0f);
        // Unlike the other data sets, value text uses the inverse primary text colour.
        pieDataSet.setValueTextColor(ThemeUtils.getTextColorPrimaryInverse(context));
        pieDataSet.setValueTypeface(ThemeUtils.loadBoldTypeface(context));
        pieDataSet.setColors(sliceColors);
        return pieDataSet;
    }

    /**
     * Legend form follows the chart type: a LineChart gets a line, a BarChart a square, and any
     * other chart, such as a PieChart, a circle. Text, sizes and spacing are the same for all
     * types.
     */
    public static void styleLegend(Chart chart){
        Context context = (Context) contextRef.get();
        Legend legend = chart.getLegend();
        if (chart instanceof LineChart) {
            legend.setForm(Legend.LegendForm.LINE);
        } else if (chart instanceof BarChart) {
            legend.setForm(Legend.LegendForm.SQUARE);
        } else {
            legend.setForm(Legend.LegendForm.CIRCLE);
        }
        legend.setEnabled(true);
        legend.setDrawInside(false);
        legend.setFormSize(12.0f);
        legend.setFormToTextSpace(4.0f);
        legend.setTextSize(12.0f);
        legend.setTextColor(ThemeUtils.getTextColorPrimary(context));
        legend.setXEntrySpace(16.0f);
        legend.setYEntrySpace(8.0f);
        legend.setWordWrapEnabled(true);
        legend.setTypeface(ThemeUtils.loadLightTypeface(context));
        // Line and bar legends sit in a horizontal row at the bottom left and the method returns
        // early. Any other chart type falls through to a vertical list centred on the right.
        if ((chart instanceof LineChart) || (chart instanceof BarChart)) {
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            return;
        }
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
    }

    /**
     * Calls initColors first, so a changed background preference reaches the palette. The context
     * for the visible range comes from contextRef.
     */
    public static BarChart styleBarChart(BarChart barChart){
        initColors();
        Description description = new Description();
        description.setText("");
        // Limits the viewport to between 1 and getOrientationPadding x-units, e.g. at most 10 in
        // portrait. With Y scaling off, a pinch only stretches the x axis.
        barChart.setVisibleXRange(1.0f, getOrientationPadding((Context) contextRef.get()));
        barChart.setScaleEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setScaleYEnabled(false);
        barChart.setScaleXEnabled(true);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setDescription(description);
        barChart.setNoDataText("");
        barChart.setLogEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        return barChart;
    }

    /**
     * Same setup as styleBarChart, without the bar shadow and value-position settings.
     */
    public static LineChart styleLineChart(LineChart lineChart){
        initColors();
        Description description = new Description();
        description.setText("");
        lineChart.setVisibleXRange(1.0f, getOrientationPadding((Context) contextRef.get()));
        lineChart.setScaleEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDescription(description);
        lineChart.setNoDataText("");
        lineChart.setLogEnabled(false);
        return lineChart;
    }

    /**
     * Gives a static ring chart. Rotation, fling deceleration and tap highlighting are off, and
     * the hole radius is 58 percent of the pie radius. Centre text is styled and enabled here, but
     * its content is not set.
     */
    public static PieChart stylePieChart(PieChart pieChart) {
        initColors();
        Context context = (Context) contextRef.get();
        Description description = new Description();
        description.setText("");
        pieChart.setUsePercentValues(false);
        pieChart.setDescription(description);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(ThemeUtils.getResourceColor(context, R.color.transparent));
        pieChart.setHoleRadius(58.0f);
        pieChart.setRotationEnabled(false);
        pieChart.setDragDecelerationEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setLogEnabled(false);
        pieChart.setCenterTextColor(ThemeUtils.getTextColorPrimary(context));
        pieChart.setCenterTextTypeface(ThemeUtils.loadLightTypeface(context));
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextSize(12.0f);
        return pieChart;
    }

    /**
     * A background_color preference of 0, which is also the value used when the preference is
     * absent, selects the first four colours. Any other value selects the second set. Entries are
     * written into the existing colors array.
     */
    private static void initColors(){
        if (PreferenceStore.getInt("background_color",0) == 0) {
            int[] palette = colors;
            palette[0] = Color.parseColor("#3eba84");
            palette[1] = Color.parseColor("#F9AA33");
            palette[2] = Color.parseColor("#e74c3c");
            palette[3] = Color.parseColor("#4c95f2");
            return;
        }
        int[] palette = colors;
        palette[0] = Color.parseColor("#e74c3c");
        palette[1] = Color.parseColor("#f1c40f");
        palette[2] = Color.parseColor("#208d4e");
        palette[3] = Color.parseColor("#2980b9");
    }

    /**
     * 1 is Configuration.ORIENTATION_PORTRAIT, so portrait gives 10. Landscape, or any other
     * orientation value, gives 20. The chart stylers use the result as the maximum visible x
     * range.
     */
    public static int getOrientationPadding(Context context){
        if (context.getResources().getConfiguration().orientation == 1) {
            return 10;
        }
        return 20;
    }

    /**
     * Places a line at value f with label str. Line and label both use colour resource i passed
     * through ThemeUtils.withAlpha with 0.5, and the label sits at the bottom right of the line.
     * Add the line after styleYAxes, which clears all limit lines on both Y axes.
     */
    public static LimitLine createLimitLine(float f, String str, int i) {
        Context context = (Context) contextRef.get();
        LimitLine limitLine = new LimitLine(f, str);
        limitLine.setLineColor(ThemeUtils.withAlpha(ThemeUtils.getResourceColor(context, i), 0.5f));
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        limitLine.setTypeface(ThemeUtils.loadLightTypeface(context));
        limitLine.setTextColor(ThemeUtils.withAlpha(ThemeUtils.getResourceColor(context, i), 0.5f));
        limitLine.setTextSize(8.0f);
        return limitLine;
    }

    /**
     * Grows the Y values in over 2000 ms. The method is synchronized on the ChartStyler class.
     */
    public static synchronized void animate(Chart chart){
        chart.animateY(2000);
    }

    /**
     * Only line and bar charts are styled; any other chart type returns untouched. The right axis
     * keeps no line, labels, grid or limit lines. The left axis loses its grid and existing limit
     * lines, gains a 2-wide axis line, and draws any later limit lines above the data.
     */
    public static void styleYAxes(Chart chart){
        Context context = (Context) contextRef.get();
        AxisBase hiddenAxis;
        YAxis yAxisLeft;
        if (chart instanceof LineChart) {
            LineChart lineChart = (LineChart) chart;
            hiddenAxis = lineChart.getAxisRight();
            yAxisLeft = lineChart.getAxisLeft();
        } else if (chart instanceof BarChart) {
            BarChart barChart = (BarChart) chart;
            hiddenAxis = barChart.getAxisRight();
            yAxisLeft = barChart.getAxisLeft();
        } else {
            return;
        }
        hiddenAxis.removeAllLimitLines();
        hiddenAxis.setDrawGridLines(false);
        hiddenAxis.setDrawAxisLine(false);
        hiddenAxis.setDrawLabels(false);
        yAxisLeft.removeAllLimitLines();
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setAxisLineWidth(2.0f);
        yAxisLeft.setDrawLimitLinesBehindData(false);
        yAxisLeft.setTypeface(ThemeUtils.loadLightTypeface(context));
        yAxisLeft.setTextColor(ThemeUtils.getTextColorSecondary(context));
    }

    /**
     * Passes the context from contextRef to the chart library's Utils.init.
     */
    public static void clearLibraryCache() {
        Utils.init((Context) contextRef.get());
    }

    /**
     * The file name is the title, a space and a random number from 0 to 999, e.g. "Steps 57". The
     * image is written as a PNG at quality 100 under a fixed subfolder, with the app name string
     * as the description.
     */
    public static void saveChartImage(Chart chart, String title){
        Context context = (Context) contextRef.get();
        chart.saveToGallery(title + " " + new Random().nextInt(1000), "Health Infinity", context.getString(R.string.app_name), Bitmap.CompressFormat.PNG, 100);
    }
}
