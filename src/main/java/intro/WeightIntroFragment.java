/*
 * Intro page for the weight tracker. It starts the scale at 70, shows that value in the title with
 * one decimal, and keeps the title in step with every later scale change.
 */
package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.droidinfinity.commonutilities.widgets.advanced.ScaleView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;

import app.util.TextViewUtils;
import base.BaseFragment;

public class WeightIntroFragment extends BaseFragment {
    public static WeightIntroFragment newInstance() {
        return new WeightIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_intro_weight_tracker, viewGroup, false);
        ScaleView scaleView = (ScaleView) inflate.findViewById(R.id.weight_scale);
        final TitleView titleView = (TitleView) inflate.findViewById(R.id.weight);
        // The listener is not attached yet when 70 is set here, so the title is filled directly on
        // the next line.
        scaleView.setValueNotify(70.0f);
        TextViewUtils.setOneDecimal(titleView, 70.0f);
        // Mirrors the scale's value in the title
        scaleView.setOnValueChangeListener(new ScaleView.OnValueChangeListener() {
            @Override
            public void onValueChanged(float f) {
                // Called with each new scale value, which is formatted the same way as the initial
                // 70.
                TextViewUtils.setOneDecimal(titleView, f);
            }
        });
        return inflate;
    }
}
