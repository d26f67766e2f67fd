package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades the introduction pages in and out as they slide: fully shown in place, gone one page away.
 */
public class IntroPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
