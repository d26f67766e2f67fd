/*
 * Base for chart markers: it inflates the marker layout, keeps its text view for subclasses to
 * fill, and places the marker centred above the touched point.
 */
package app.chart;

import android.content.Context;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;

import com.github.mikephil.charting.components.MarkerView;

import com.github.mikephil.charting.utils.MPPointF;

public abstract class MarkerViewBase extends MarkerView {
    MPPointF offset;
    /**
     * Field initializers run after super() returns, so the layout is already inflated when
     * findViewById looks up the text view.
     */
    TextView markerText = (TextView) findViewById(ViewIds.marker);

    public MarkerViewBase(Context context){
        super(context, R.layout.widget_chart_marker);
    }

    @Override
    public MPPointF getOffset(){
        if (this.offset == null) {
            // Worked once and cached, so later size changes are ignored. A 200×100 marker gets the
            // offset (-100, -110); an odd width such as 201 still gives -100 through integer
            // division.
            this.offset = new MPPointF((-(getWidth() / 2)), -getHeight() * 1.1f);
        }
        return this.offset;
    }

    public TextView getMarkerTextView(){
        return this.markerText;
    }
}
