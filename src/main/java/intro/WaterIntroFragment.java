/*
 * Intro page for water intake. It inflates its layout and fills the liquid wave progress view
 * completely once the posted task runs.
 */
package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.droidinfinity.commonutilities.widgets.progress.LiquidProgressWaveView;
import com.obdeto.healthplus.R;

import base.BaseFragment;

public class WaterIntroFragment extends BaseFragment {
    public static WaterIntroFragment newInstance() {
        return new WaterIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_intro_water_intake, viewGroup, false);
        // The reference is final so the anonymous Runnable below can capture it. The cast assumes
        // the view with id water_progress is a LiquidProgressWaveView.
        final LiquidProgressWaveView liquidProgressWaveView = (LiquidProgressWaveView) inflate.findViewById(R.id.water_progress);
        // Deferred until after Y0 returns; setProgress(100.0f) is then called once, and any exception is
        // dropped.
        liquidProgressWaveView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    liquidProgressWaveView.setProgress(100.0f);
                } catch (Exception e) {
                }
            }
        });
        return inflate;
    }
}
