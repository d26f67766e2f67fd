/*
 * Intro page that inflates the foods layout and keeps its image view. It fades that image in over
 * 2.5 seconds when the page is shown while the image is not yet visible.
 */
package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.obdeto.healthplus.R;

import base.BaseFragment;

public class FoodsIntroFragment extends BaseFragment {
    View imageView;

    public static FoodsIntroFragment newInstance() {
        return new FoodsIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_intro_foods, viewGroup, false);
        this.imageView = inflate.findViewById(R.id.image);
        return inflate;
    }

    // Fades the image in the first time the page becomes visible
    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z) {
            // If the hint arrives before onCreateView, imageView is still null, and the resulting
            // exception is swallowed here.
            try {
                if (this.imageView.getVisibility() != 0) {
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
                    animationSet.setDuration(2500L);
                    // The image is made visible before the alpha animation starts, so it can be
                    // seen while it fades from 0 to 1.
                    this.imageView.setVisibility(0);
                    this.imageView.startAnimation(animationSet);
                }
            } catch (Exception e) {
            }
        }
    }
}
