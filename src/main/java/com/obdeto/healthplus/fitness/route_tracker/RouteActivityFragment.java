/*
 * Shows the stored routes in a two-page pager, history and trends, or an empty state when there
 * are none, under a collapsing header that holds the trends card. onCreateView builds the layout,
 * inflates the card and calls reloadList, which reads every route from RouteActivityDao and gives
 * the list page a reversed copy and the trends page the original order. The list page starts the
 * edit screen through this fragment, so a RESULT_OK lands in onActivityResult here and rebuilds
 * the pager.
 */
package com.obdeto.healthplus.fitness.route_tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerTabStrip;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.RouteActivityItem;

import java.util.ArrayList;
import java.util.Collections;

import app.database.RouteActivityDao;
import base.BaseFragment;

/**
 * The route tracker of the drawer: the saved routes, newest first, and their trends, with the
 * summary card that RouteTrendsFragment fills in collapsingContainer. No screen here records a
 * route, so the add button stays hidden.
 */
public class RouteActivityFragment extends BaseFragment {

    View rootView;
    ViewGroup collapsingContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_sliding_view_pager_with_button, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_route_tracker);
        getBaseActivity().setScreenName("Route Tracker");
        rootView.findViewById(R.id.add_record).setVisibility(View.GONE);
        collapsingContainer = rootView.findViewById(R.id.collapsing_container);
        // The two-argument inflate attaches the card to collapsingContainer, so it is in place
        // before the trends page fills it.
        inflater.inflate(R.layout.card_route_trends, collapsingContainer);
        reloadList();
        return rootView;
    }

    /** The trends read the routes oldest first, as the table gives them; the list shows them newest first. */
    private void reloadList() {
        ArrayList<RouteActivityItem> routes = RouteActivityDao.getAll();
        // The copy is what gets reversed, so the trends page keeps the table's order: routes A, B,
        // C go to the trends as A, B, C and to the list as C, B, A.
        ArrayList<RouteActivityItem> newestFirst = new ArrayList<>(routes);
        Collections.reverse(newestFirst);
        EmptyStateLayout emptyState = rootView.findViewById(R.id.empty_state);
        // With no routes the method returns before any adapter is built, and the pager area is
        // hidden rather than removed.
        if (routes.isEmpty()) {
            rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
            emptyState.show();
            return;
        }
        // Both branches set both views, so a reload after the first route is added, or the last
        // one deleted, switches the screen correctly.
        emptyState.hide();
        rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
        ViewPager viewPager = rootView.findViewById(R.id.sliding_pager);
        // Using the child fragment manager makes the pages children of this fragment, which is
        // what lets RouteListFragment reach it through getParentFragment().
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.title_history : R.string.title_trends);
            }

            @Override
            public Fragment getItem(int position) {
                // Here position is always 1 when RouteTrendsFragment is chosen, since there are
                // only two pages.
                return position == 0 ? RouteListFragment.newInstance(newestFirst) : RouteTrendsFragment.newInstance(position, routes);
            }
        });
        // With two pages, a limit of 1 keeps both alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        ((PagerTabStrip) rootView.findViewById(R.id.viewpager_pager_strip)).setViewPager(viewPager);
    }

    /** A route edited or deleted in UpdateRouteActivityActivity comes back with RESULT_OK. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child result of RESULT_OK rebuilds both pages from
        // the table.
        if (resultCode == Activity.RESULT_OK) {
            reloadList();
        }
    }
}
