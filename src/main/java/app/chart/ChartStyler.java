package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import app.resources.ColorRes;
import app.resources.StringIds;

import preferences.PreferenceStore;

import app.util.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import q5.e_2;
import q5.g_2;
import q5.i_2;
import q5.j_2;

import r5.l_2;
import r5.p_2;

public abstract class ChartStyler {
    /**
     * Only the style*DataSet methods set this. The other methods call get() on it, so one of those
     * must run first. It also returns null once the Context has been collected.
     */
    private static WeakReference contextRef;
    /**
     * Holds four entries. initColors refills it when the class loads and again before each chart
     * is styled, so a changed background_color preference takes effect.
     */
    public static final int[] colors = new int[4];

    static {
        initColors();
    }

    public static void styleXAxis(p5.b_2 chart){
        Context context = (Context) contextRef.get();
        i_2 xAxis = chart.J();
        xAxis.J(true);
        xAxis.G(2.0f);
        xAxis.T(i_2.a_2.BOTTOM);
        xAxis.L(true);
        xAxis.K(false);
        xAxis.j(ThemeUtils.u(context));
        xAxis.h(ThemeUtils.o(context));
    }

    /**
     * Returns the same data-set object it was given, after styling it.
     */
    public static r5.b_2 styleBarDataSet(Context context, r5.b_2 barDataSet, int i){
        WeakReference<Context> weakReference = new WeakReference<>(context);
        contextRef = weakReference;
        Context context2 = weakReference.get();
        barDataSet.s0(i);
        barDataSet.u0(false);
        barDataSet.x0(10.0f);
        barDataSet.y0(ThemeUtils.k(context2));
        barDataSet.w0(ThemeUtils.s(context2));
        barDataSet.v0(false);
        return barDataSet;
    }

    public static l_2 styleLineDataSet(Context context, l_2 lineDataSet, int i){
        contextRef = new WeakReference<>(context);
        lineDataSet.J0(2.0f);
        lineDataSet.s0(i);
        lineDataSet.Q0(false);
        lineDataSet.u0(false);
        lineDataSet.H0(false);
        lineDataSet.K0(10.0f, 2.0f, 0.0f);
        lineDataSet.v0(false);
        return lineDataSet;
    }

    /**
     * colorPosition needs at least three entries. Index 0 goes to the line and the circles, index
     * 2 to N0, and index 1 to M0.
     */
    public static l_2 styleLineDataSetWithColors(Context context, l_2 lineDataSet, int[] colorPosition){
        WeakReference<Context> weakReference = new WeakReference<>(context);
        contextRef = weakReference;
        Context context2 = weakReference.get();
        lineDataSet.J0(2.0f);
        lineDataSet.s0(colorPosition[0]);
        lineDataSet.u0(false);
        lineDataSet.Q0(true);
        lineDataSet.O0(6.0f);
        lineDataSet.P0(true);
        lineDataSet.x0(10.0f);
        lineDataSet.y0(ThemeUtils.k(context2));
        lineDataSet.w0(ThemeUtils.s(context2));
        lineDataSet.H0(true);
        lineDataSet.I0(colorPosition[0]);
        lineDataSet.N0(colorPosition[2]);
        lineDataSet.M0(colorPosition[1]);
        lineDataSet.v0(true);
        lineDataSet.F0(ThemeUtils.l(context2, ColorRes.transparent));
        lineDataSet.G0(false);
        return lineDataSet;
    }

    /**
     * Creates a new data set with an empty label over the given entries and applies sliceColors
     * unchanged.
     */
    public static p_2 stylePieDataSet(Context context, ArrayList entries, int[] sliceColors) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        contextRef = weakReference;
        Context context2 = weakReference.get();
        p_2 pieDataSet = new p_2(entries, "");
        pieDataSet.u0(true);
        pieDataSet.v0(false);
        pieDataSet.x0(12.0f);
        pieDataSet.w0(ThemeUtils.t(context2));
        pieDataSet.y0(ThemeUtils.k(context2));
        pieDataSet.t0(sliceColors);
        return pieDataSet;
    }

    /**
     * The legend form is LINE for LineChart, SQUARE for BarChart and CIRCLE otherwise. Line and
     * bar legends go bottom-left and horizontal. Every other chart gets centre-right and vertical.
     */
    public static void styleLegend(p5.b_2 chart){
        Context context = (Context) contextRef.get();
        e_2 legend = chart.F();
        if (chart instanceof LineChart) {
            legend.J(e_2.b_2.LINE);
        } else if (chart instanceof BarChart) {
            legend.J(e_2.b_2.SQUARE);
        } else {
            legend.J(e_2.b_2.CIRCLE);
        }
        legend.g(true);
        legend.H(false);
        legend.K(12.0f);
        legend.L(4.0f);
        legend.i(12.0f);
        legend.h(ThemeUtils.s(context));
        legend.Q(16.0f);
        legend.R(8.0f);
        legend.P(true);
        legend.j(ThemeUtils.u(context));
        if ((chart instanceof LineChart) || (chart instanceof BarChart)) {
            legend.O(e_2.e_3.BOTTOM);
            legend.M(e_2.c_2.LEFT);
            legend.N(e_2.d_2.HORIZONTAL);
            return;
        }
        legend.O(e_2.e_3.CENTER);
        legend.M(e_2.c_2.RIGHT);
        legend.N(e_2.d_2.VERTICAL);
    }

    public static BarChart styleBarChart(BarChart barChart){
        initColors();
        q5.c_2 description = new q5.c_2();
        description.n("");
        // The second argument is 10 in portrait and 20 otherwise.
        barChart.G0(1.0f, getOrientationPadding((Context) contextRef.get()));
        barChart.D0(true);
        barChart.A0(true);
        barChart.F0(false);
        barChart.E0(true);
        barChart.C0(false);
        barChart.B0(false);
        barChart.T(description);
        barChart.b0("");
        barChart.Z(false);
        barChart.I0(false);
        barChart.J0(true);
        return barChart;
    }

    public static LineChart styleLineChart(LineChart lineChart){
        initColors();
        q5.c_2 description = new q5.c_2();
        description.n("");
        lineChart.G0(1.0f, getOrientationPadding((Context) contextRef.get()));
        lineChart.D0(true);
        lineChart.A0(true);
        lineChart.F0(false);
        lineChart.E0(true);
        lineChart.C0(false);
        lineChart.B0(false);
        lineChart.T(description);
        lineChart.b0("");
        lineChart.Z(false);
        return lineChart;
    }

    public static PieChart stylePieChart(PieChart pieChart) {
        initColors();
        Context context = (Context) contextRef.get();
        q5.c_2 description = new q5.c_2();
        description.n("");
        pieChart.U0(false);
        pieChart.T(description);
        pieChart.R0(true);
        pieChart.S0(ThemeUtils.l(context, ColorRes.transparent));
        pieChart.T0(58.0f);
        pieChart.t0(false);
        pieChart.U(false);
        pieChart.W(false);
        pieChart.Q0(false);
        pieChart.Z(false);
        pieChart.M0(ThemeUtils.s(context));
        pieChart.O0(ThemeUtils.u(context));
        pieChart.P0(true);
        pieChart.N0(12.0f);
        return pieChart;
    }

    /**
     * A background_color of 0, which is also the default when unset, picks the first palette. Any
     * other value picks the second.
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

    public static int getOrientationPadding(Context context){
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
        if (context.getResources().getConfiguration().orientation == 1) {
            return 10;
        }
        return 20;
    }

    public static g_2 createLimitLine(float f, String str, int i) {
        Context context = (Context) contextRef.get();
        g_2 limitLine = new g_2(f, str);
        limitLine.s(ThemeUtils.a(ThemeUtils.l(context, i), 50.0f));
        limitLine.r(g_2.a_2.RIGHT_BOTTOM);
        limitLine.j(ThemeUtils.u(context));
        limitLine.h(ThemeUtils.a(ThemeUtils.l(context, i), 50.0f));
        limitLine.i(8.0f);
        return limitLine;
    }

    /**
     * This is synchronized on the ChartStyler class, so concurrent callers take turns.
     */
    public static synchronized void animate(p5.b_2 chart){
        chart.o(2000);
    }

    /**
     * Only LineChart and BarChart have axes styled here. Any other chart returns untouched.
     */
    public static void styleYAxes(p5.b_2 chart){
        Context context = (Context) contextRef.get();
        q5.a_2 hiddenAxis;
        j_2 yAxisLeft;
        if (chart instanceof LineChart) {
            LineChart lineChart = (LineChart) chart;
            hiddenAxis = lineChart.l0();
            yAxisLeft = lineChart.k0();
        } else if (chart instanceof BarChart) {
            BarChart barChart = (BarChart) chart;
            hiddenAxis = barChart.l0();
            yAxisLeft = barChart.k0();
        } else {
            return;
        }
        hiddenAxis.F();
        hiddenAxis.K(false);
        hiddenAxis.J(false);
        hiddenAxis.L(false);
        yAxisLeft.F();
        yAxisLeft.K(false);
        yAxisLeft.G(2.0f);
        yAxisLeft.M(false);
        yAxisLeft.j(ThemeUtils.u(context));
        yAxisLeft.h(ThemeUtils.v(context));
    }

    public static void clearLibraryCache() {
        w5.a_2.b();
    }

    public static void saveChartImage(p5.b_2 chart, String title){
        Context context = (Context) contextRef.get();
        // A random suffix from 0 to 999 is appended, for example "Weight 417". Repeated saves can
        // still produce the same name.
        chart.R(title + " " + new Random().nextInt(1000), "Health Infinity", context.getString(StringIds.app_name), Bitmap.CompressFormat.PNG, 100);
    }
}
