package com.obdeto.healthplus.fitness.route_tracker;

import com.obdeto.healthplus.diary.activity.RecordLiveActivityActivity;

/**
 * Stand-in for the GPS route session of a run, walk or ride, which has no code in the first
 * commit: it records the session like any live activity, by its time, with no route.
 */
public class RouteActivitySessionActivity extends RecordLiveActivityActivity {
}
