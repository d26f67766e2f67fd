/*
 * Intro page that inflates the pills layout and keeps its root view. Each time the page is
 * reported visible, it posts a shake animation onto the image.
 */
package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import com.obdeto.healthplus.R;

import base.BaseFragment;

public class PillsIntroFragment extends BaseFragment {
    View rootView;

    public static PillsIntroFragment newInstance() {
        return new PillsIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_intro_pills, viewGroup, false);
        this.rootView = inflate;
        return inflate;
    }

    // Shakes the image whenever the page becomes visible
    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z) {
            // This try only covers the lookup and the post, such as a null rootView before
            // onCreateView. Exceptions thrown later inside run() are not caught here.
            try {
                final ImageView imageView = (ImageView) this.rootView.findViewById(R.id.image);
                // Posting defers the animation to the view's message queue rather than starting it
                // inside the visibility callback.
                this.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(PillsIntroFragment.this.getContext(), R.anim.widget_shake);
                        animation.setDuration(3000L);
                        // A CycleInterpolator of 5 repeats the motion five times within the 3000
                        // ms duration, so each cycle takes about 600 ms.
                        animation.setInterpolator(new CycleInterpolator(5.0f));
                        imageView.startAnimation(animation);
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
