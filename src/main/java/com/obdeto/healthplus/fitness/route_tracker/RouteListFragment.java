/*
 * Shows the routes handed to newInstance as a list, each with its path decoded from the stored
 * JSON points. newInstance puts the routes in the arguments, onCreate reads them back, and
 * onCreateView gives the adapter the routes and their paths in the same order. A tap starts the
 * edit screen with the route's id through the parent fragment.
 */
package com.obdeto.healthplus.fitness.route_tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.sub_model.LatLngItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import adapter.RouteAdapter;
import base.BaseFragment;
import com.google.gson.Gson;
import listener.ItemClickAdapter;

/**
 * The history page of RouteActivityFragment: each route with its path on a map. A tap opens it in
 * UpdateRouteActivityActivity, for the parent to reload on its result.
 */
public class RouteListFragment extends BaseFragment {

    private ArrayList<RouteActivityItem> routes;

    public static RouteListFragment newInstance(ArrayList<RouteActivityItem> routes) {
        RouteListFragment fragment = new RouteListFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the pager can recreate the page with the same routes.
        args.putParcelableArrayList("intent_item", routes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        routes = getArguments().getParcelableArrayList("intent_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        RecyclerView list = rootView.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // pathsOf keeps the routes' order, so path i belongs to route i in the adapter.
        list.setAdapter(new RouteAdapter(getBaseActivity(), routes, pathsOf(routes)));
        list.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                Intent intent = new Intent(requireActivity(), UpdateRouteActivityActivity.class);
                // Only the id is passed; the edit screen takes the route from there.
                intent.putExtra("intent_item", routes.get(position).getId());
                // Started from the parent with request code 2, so the result reaches
                // RouteActivityFragment, which reloads the pages.
                getParentFragment().startActivityForResult(intent, 2);
                return true;
            }
        }));
        return rootView;
    }

    /** Each route's stored JSON points as map points, in the routes' order. */
    private static List<List<LatLng>> pathsOf(List<RouteActivityItem> routes) {
        Type type = new TypeToken<List<LatLngItem>>() {}.getType();
        Gson converter = new Gson();
        List<List<LatLng>> paths = new ArrayList<>();
        for (RouteActivityItem route : routes) {
            List<LatLng> path = new ArrayList<>();
            // Gson returns null for a null or empty string, which the check turns into an empty
            // path.
            List<LatLngItem> points = converter.fromJson(route.coordinatesTravelled, type);
            if (points != null) {
                for (LatLngItem point : points) {
                    path.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            }
            // Every route gets a path, even an empty one, so the indexes never drift from the
            // routes.
            paths.add(path);
        }
        return paths;
    }
}
