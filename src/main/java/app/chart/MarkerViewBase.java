package app.chart;

import android.content.Context;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import q5.h_2;

import z5.d_2;

public abstract class MarkerViewBase extends h_2 {
    d_2 offset;
    /**
     * Field initializers run after the super constructor returns, so this lookup happens after
     * super(context, layout) has finished.
     */
    TextView markerText = (TextView) findViewById(ViewIds.marker);

    public MarkerViewBase(Context context){
        super(context, LayoutRes.widget_chart_marker);
    }

    @Override
    public d_2 d(){
        // The offset is computed once and cached, so later size changes are ignored. For a width
        // of 200 and a height of 100 it is (-100, -110). Before layout both parts are 0.
        if (this.offset == null) {
            this.offset = new d_2((-(getWidth() / 2)), -getHeight() * 1.1f);
        }
        return this.offset;
    }

    public TextView getMarkerTextView(){
        return this.markerText;
    }
}
