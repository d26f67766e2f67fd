/*
 * Runs an onboarding slideshow of intro pages in a pager with skip, next and done buttons.
 * initViews builds the pager adapter over the shared pages vector and then appends the pages. The
 * pulse page is added only when the "camera" preference equals 1. onPostCreate records the page
 * count after that, and the page listener uses it to swap done for skip on the last page. Skip and
 * done both finish the screen. On a first-run launch (intent_type 0) they also store
 * introduction_done and start SplashScreenActivity. Listeners are attached once, on the first
 * onStart.
 */
package com.obdeto.healthplus.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerIndicator;
import com.android.droidinfinity.commonutilities.widgets.view_pager.ViewPager;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import base.AnalyticsLogger;
import base.BaseActivity;
import intro.FoodsIntroFragment;
import intro.PillsIntroFragment;
import intro.PulseIntroFragment;
import intro.WaterIntroFragment;
import intro.WeightIntroFragment;
import app.ui.adapters.CachedFragmentPagerAdapter;
import preferences.PreferenceStore;
import transformer.IntroPageTransformer;

import java.util.List;
import java.util.Vector;

public class WelcomeIntroductionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tracks whether setImmersiveMode last set the hiding flags, so that turning the mode off acts
     * only when it is on.
     */
    boolean immersiveActive = false;
    boolean lightMode = false;
    boolean listenersAdded = false;

    ViewPager viewPager;
    ImageButton skipButton, nextButton, doneButton;
    CachedFragmentPagerAdapter pagerAdapter;
    int pageCount;
    /**
     * Shared with pagerAdapter; addPage appends here and notifies the adapter.
     */
    final List pages = new Vector<>();

    @Override
    public void setupListeners() {

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Empty
            }

            @Override
            public void onPageSelected(int position) {
                // With the pulse page there are five pages, so index 4 is last; without it there
                // are four, so index 3 is last.
                if (position == pageCount - 1) {
                    doneButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                } else {
                    doneButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //Empty
            }
        });
    }


    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        skipButton = (ImageButton) findViewById(R.id.skip);
        nextButton = (ImageButton) findViewById(R.id.next);
        doneButton = (ImageButton) findViewById(R.id.done);
        pagerAdapter = new CachedFragmentPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        addPage(WeightIntroFragment.newInstance());
        addPage(WaterIntroFragment.newInstance());
        addPage(FoodsIntroFragment.newInstance());
        // A missing preference reads as -1, so only a stored 1 adds the pulse page.
        int scanMode = PreferenceStore.getInt("camera", -1);
        if (scanMode == 1) {
            addPage(PulseIntroFragment.newInstance());
        }

        addPage(PillsIntroFragment.newInstance());

        PagerIndicator indicator = (PagerIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        viewPager.setPageTransformer(false, new IntroPageTransformer());
    }

    /**
     * Each added page is shown at once because the adapter is notified after every append.
     */
    public void addPage(Fragment fragment) {
        pages.add(fragment);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Turning the mode off while it is on restores layout-only flags, so content still draws
     * behind the bars, which become visible again. Turning it on hides the navigation and status
     * bars. Turning it off while already off does nothing.
     */
    public void setImmersiveMode(boolean active, boolean searchIcons) {
        if (!active && immersiveActive == true) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            immersiveActive = false;
        } else {
            if (active) {
                int flags;
                // searchIcons chooses sticky immersive, where bars shown by a swipe hide again by
                // themselves, and sets lightMode; otherwise plain immersive is used and lightMode
                // is cleared.
                if (searchIcons) {
                    lightMode = true;
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    lightMode = false;
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                getWindow().getDecorView().setSystemUiVisibility(flags);
                immersiveActive = true;
            }
        }
    }

    /**
     * Passing false sets the window's FLAG_FULLSCREEN and passing true clears it, so onCreate's
     * call with false makes the window full screen.
     */
    public void setFullscreen(boolean active) {
        if (active == false) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.skip) {
            // The extra defaults to 0 when absent, so a launch without it counts as first run and
            // the skip is logged.
            if (getIntent().getIntExtra("intent_type", 0) == 0) {
                AnalyticsLogger.logEvent("Walkthrough", "Tutorial", "Skipped");
            }
            if (getIntent().getIntExtra("intent_type", 0) == 0) {
                PreferenceStore.putBoolean("introduction_done", true);
                startActivity(new Intent(this, SplashScreenActivity.class));
            }
            // The screen finishes on every skip, whatever the launch type.
            finish();
        } else if (id == R.id.done) {
            if (getIntent().getIntExtra("intent_type", 0) == 0) {
                PreferenceStore.putBoolean("introduction_done", true);
                startActivity(new Intent(this, SplashScreenActivity.class));
            }
            finish();
        } else if (id == R.id.next) {
            // Advances exactly one page from the current one.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen and immersive window settings are applied before the layout is set, and
        // initViews runs only after the layout exists so its views can be found.
        super.initialize(savedInstanceState, this);
        setFullscreen(false);
        setImmersiveMode(true, false);
        setContentView(R.layout.widget_app_intro);
        getBaseActivity().setScreenName("Introduction");
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // pages was filled by initViews during onCreate, so the count is fixed here before the
        // page listener needs it.
        pageCount = pages.size();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and the flag keeps the click and page
        // listeners from being added to the pager more than once.
        if (!listenersAdded) {
            setupListeners();
            listenersAdded = true;
        }
    }
}
