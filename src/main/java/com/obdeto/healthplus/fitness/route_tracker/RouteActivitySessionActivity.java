/*
 * Extends the live-activity recorder: layoutId supplies the screen, showProgress adds distance and
 * pace to what the base class shows, and save turns the fixes into a stored route. Fixes and the
 * running length survive recreation through the saved state. GPS updates start only once fine
 * location is granted and are removed in onDestroy.
 */
package com.obdeto.healthplus.fitness.route_tracker;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.android.droidinfinity.commonutilities.permission.PermissionManager;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.google.gson.reflect.TypeToken;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.activity.RecordLiveActivityActivity;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.sub_model.LatLngItem;

import java.util.ArrayList;
import java.util.List;

import app.database.RouteActivityDao;
import app.googlefit.GoogleFitSync;
import app.util.TextViewUtils;
import app.util2.UnitConverter;
import base.AnalyticsLogger;
import com.google.gson.Gson;
import preferences.PreferenceStore;

/**
 * Records the run, walk or ride given as "intent_item" on the GPS, as a live activity with its
 * route: each fix is kept, and the elapsed time, distance and pace show in the user's distance
 * unit. Done stores the route with the calories its whole minutes burn.
 */
public class RouteActivitySessionActivity extends RecordLiveActivityActivity implements LocationListener {
    /**
     * The GPS fixes in arrival order; consecutive pairs give the distance and all of them become
     * the stored path.
     */
    ArrayList<Location> fixes;
    /** The length of the route between the fixes, in metres. */
    float metres;
    /** The user's distance unit: 0 kilometres, 1 miles. */
    int distanceUnit;
    TitleView distanceView, paceView;
    LocationManager locationManager;

    @Override
    protected int layoutId() {
        return R.layout.layout_route_activity_session;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.title_route_tracker);
        // The keys match onSaveInstanceState, so a rotated or recreated screen keeps its route and
        // length.
        fixes = savedInstanceState != null ? savedInstanceState.<Location>getParcelableArrayList("ss.key.fixes") : new ArrayList<Location>();
        metres = savedInstanceState != null ? savedInstanceState.getFloat("ss.key.metres") : 0;
        // Read once here; it picks both the conversion in distance() and the unit labels.
        distanceUnit = PreferenceStore.getInt("default_distance_unit", 0);
        distanceView = (TitleView) findViewById(R.id.distance);
        paceView = (TitleView) findViewById(R.id.pace);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Android 12 ignores a request for the precise location without the approximate one;
        // only the precise one lets the GPS report.
        PermissionManager.create(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withCallback(new PermissionManager.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(List permissions) {
                        // The grant can arrive after the screen has closed; requesting then would
                        // leave a listener that onDestroy has already had its chance to remove.
                        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !isDestroyed()) {
                            // At most one fix a second, and only after moving at least 5 metres.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, RouteActivitySessionActivity.this);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(List permissions) {
                        showMessage(R.string.error_permission_denied);
                    }
                }).start();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix adds nothing; each later one adds the straight-line distance from the
        // previous fix, so fixes 120 m and then 80 m apart give 200 metres.
        if (!fixes.isEmpty()) {
            metres += fixes.get(fixes.size() - 1).distanceTo(location);
        }
        fixes.add(location);
        showProgress();
    }

    // Abstract before Android 11, so a provider's change would otherwise end the session.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** The route's length in the user's distance unit. */
    float distance() {
        // 5000 metres gives 5 for kilometres, or kmToMiles(5) for miles.
        return distanceUnit == 0 ? metres / 1000 : UnitConverter.kmToMiles(metres / 1000);
    }

    /** The elapsed time, the distance and the pace (the distance an hour at this speed). */
    @Override
    protected void showProgress() {
        super.showProgress();
        long seconds = elapsedSeconds();
        TextViewUtils.setDecimal(distanceView, distance(), true);
        // The label is picked by distanceUnit, so the array's order must match 0 kilometres, 1
        // miles.
        distanceView.setText(distanceView.getText() + " " + getResources().getStringArray(R.array.distance_unit)[distanceUnit]);
        // The zero check avoids dividing by zero at the start; 3 km after 1200 s shows 3 * 3600 /
        // 1200 = 9 per hour.
        TextViewUtils.setOneDecimal(paceView, seconds > 0 ? distance() * 3600 / seconds : 0);
        paceView.setText(paceView.getText() + " " + getResources().getStringArray(R.array.distance_per_hour_unit)[distanceUnit]);
    }

    @Override
    protected void save() {
        long seconds = elapsedSeconds();
        // Truncated to whole minutes, so 119 s counts as 1 minute and 59 s as 0.
        int minutes = (int) (seconds / 60);
        if (minutes <= 0) {
            showMessage(R.string.error_record_a_minute);
            return;
        }
        // With fewer than two fixes there is no path and no distance.
        if (fixes.size() < 2) {
            showMessage(R.string.error_record_a_route);
            return;
        }
        ArrayList<LatLngItem> points = new ArrayList<>();
        for (Location fix : fixes) {
            points.add(new LatLngItem(fix.getLatitude(), fix.getLongitude()));
        }
        RouteActivityItem route = new RouteActivityItem();
        // An "intent_type" extra takes precedence; without it the type comes from the base class's
        // activityItem.
        route.setActivityType(getIntent().getIntExtra("intent_type", activityItem.getActivityType()));
        route.setDateTime(startTime);
        route.setMinutesPerformed(minutes);
        route.setDistance(distance());
        route.setDistanceUnit(distanceUnit);
        // seconds is at least 60 here, since minutes passed the check above.
        route.setPace(distance() * 3600 / seconds);
        // Calories come from the whole minutes, not the exact seconds.
        route.setCaloriesBurned(caloriesFor(minutes));
        // The anonymous TypeToken gives Gson the generic list type; RouteListFragment decodes with
        // the same type.
        route.setCoordinatesTravelled(new Gson().toJson(points, new TypeToken<List<LatLngItem>>() {
        }.getType()));
        RouteActivityDao.insertRouteActivity(route);
        GoogleFitSync.syncRoute(getBaseActivity(), route, activityItem.getActivityName(), activityItem.getFitActivityName());
        AnalyticsLogger.logEvent("Add_Item", "Route_Tracker", "Live");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the GPS updates requested after the permission was granted.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("ss.key.fixes", fixes);
        outState.putFloat("ss.key.metres", metres);
        super.onSaveInstanceState(outState);
    }
}
