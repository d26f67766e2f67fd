/*
 * Hosts a three-tab pager of food search sources (recent foods, saved meals, user-created foods)
 * under a shared search view. The pager creates each tab's fragment by position and keeps all
 * three alive, and the activity forwards every activity result to every fragment held by the
 * fragment manager. A one-time tutorial tip points at the toolbar search item once the menu
 * exists, and back presses first dismiss the tip, then close the search, before leaving.
 */
package com.obdeto.healthplus.diary.food;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerTabStrip;
import com.obdeto.healthplus.R;

import base.BaseActivity;
import base.BaseFragment;
import layout.LayoutHelper;
import app.ui.TipBuilder;
import tutorial.TutorialHelper;

import java.util.List;

public class SearchFoodAndMealActivity extends BaseActivity {

    ViewPager viewPager;
    SearchView searchView;

    /**
     * Index of the selected tab, set from viewPager at setup and updated by the page-change
     * listener.
     */
    int currentPage;
    TutorialHelper helpTip;

    @Override
    public void initializeListeners() {
        super.initializeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }
        });
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHistoryType(1);

        /* View Pager */
        viewPager = (ViewPager) findViewById(R.id.search_food_meal_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // The count of 3 matches the title and fragment switches below; a position outside
                // 0–2 would get an empty title and a null fragment.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.title_recent);
                    case 1:
                        return getString(R.string.title_meals);
                    case 2:
                        return getString(R.string.title_my_foods);
                }
                return "";
            }

            @Override
            public BaseFragment getItem(int position) {
                switch (position) {
                    case 0:
                        return SearchFoodFragment.newInstance(position);
                    case 1:
                        return SearchMealFragment.newInstance(position);
                    case 2:
                        return CreatedFoodFragment.newInstance(position);
                }
                return null;
            }
        });
        // The off-screen limit equals the page count, so all three fragments stay created while
        // swiping between tabs.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());

        PagerTabStrip pageStrip = (PagerTabStrip) findViewById(R.id.viewpager_pager_strip);
        pageStrip.setViewPager(viewPager);
        currentPage = viewPager.getCurrentItem();

    }

    @Override
    public void onMenuCreated() {
        super.onMenuCreated();
        try {
            helpTip = TutorialHelper.show(getBaseActivity(),
                    TipBuilder.forToolbarItem(toolbar,
                            R.id.action_search,
                            getString(R.string.search_menu_title),
                            getString(R.string.tip_search_food)),
                    "tap_search_food", new TutorialHelper.TutorialListener() {
                        @Override
                        public void onTargetClick(TutorialHelper tutorialHelper) {
                            super.onTargetClick(tutorialHelper);
                            // Tapping the highlighted search item opens the search view directly.
                            searchView.openSearch();
                        }
                    });
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment the manager holds receives every result, whatever the request code, so
        // each one must check for its own codes.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (helpTip != null && helpTip.isShowing()) {
            helpTip.dismiss(false);
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_search_food_meal);
        setupToolbar(R.id.app_toolbar, R.string.title_search_food, true);

        // Unlike other screens, only initializeViews runs here; listeners are attached later, in
        // onStart.
        initializeViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        initializeListeners();
    }
}
