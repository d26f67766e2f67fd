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
        // Deferred through the view's queue, so it runs after Y0 returns; p() is called only when
        // d() returns false.
        inflate.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!PulseIntroFragment.this.pulseView.d()) {
                        PulseIntroFragment.this.pulseView.p();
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
        // super.Z0() has already run, so an exception from a() is dropped without affecting it.
        try {
            this.pulseView.a();
        } catch (Exception e) {
        }
    }
}
