package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.droidinfinity.commonutilities.widgets.advanced.PulseView;
import com.obdeto.healthplus.R;

import base.BaseFragment;

public class PulseIntroFragment extends BaseFragment {
    private PulseView pulseView;

    public static PulseIntroFragment newInstance() {
        return new PulseIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_intro_pulse, viewGroup, false);
        this.pulseView = (PulseView) inflate.findViewById(R.id.pulse_view);
        // Deferred through the view's queue, so it runs after Y0 returns; startAnimation() is called only when
        // isAnimating() returns false.
        inflate.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!PulseIntroFragment.this.pulseView.isAnimating()) {
                        PulseIntroFragment.this.pulseView.startAnimation();
                    }
                } catch (Exception e) {
                }
            }
        });
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super.onDestroyView() has already run, so an exception from stopAnimation() is dropped without affecting it.
        try {
            this.pulseView.stopAnimation();
        } catch (Exception e) {
        }
    }
}
