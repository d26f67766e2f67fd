package com.obdeto.healthplus.fitness.route_tracker;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.android.droidinfinity.commonutilities.permission.PermissionManager;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.google.gson.reflect.TypeToken;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.sub_model.LatLngItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.database.RouteActivityDao;
import app.googlefit.GoogleFitSync;
import app.util.TextViewUtils;
import app.util2.UnitConverter;
import base.AnalyticsLogger;
import base.BaseActivity;
import id.JsonConverter;
import preferences.PreferenceStore;

/**
 * Records the run, walk or ride given as "intent_item" on the GPS: the clock runs from the moment the
 * screen opens, each fix is kept, and the elapsed time, distance and pace show in the user's distance
 * unit. Done stores the route with the calories its whole minutes burn at the activity's rate per
 * 100 minutes.
 */
public class RouteActivitySessionActivity extends BaseActivity implements LocationListener {
    ActivityItem activityItem;
    /** When it began, for the route's date, and the elapsed-time clock then, for its length. */
    long startTime, startClock;
    ArrayList<Location> fixes;
    /** The length of the route between the fixes, in metres. */
    float metres;
    /** The user's distance unit: 0 kilometres, 1 miles. */
    int distanceUnit;
    TitleView elapsedView, distanceView, paceView;
    LocationManager locationManager;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_route_activity_session);
        setupToolbar(R.id.app_toolbar, R.string.title_route_tracker, true);
        activityItem = getIntent().getParcelableExtra("intent_item");
        startTime = savedInstanceState != null ? savedInstanceState.getLong("ss.key.start") : System.currentTimeMillis();
        startClock = savedInstanceState != null ? savedInstanceState.getLong("ss.key.clock") : SystemClock.elapsedRealtime();
        fixes = savedInstanceState != null ? savedInstanceState.<Location>getParcelableArrayList("ss.key.fixes") : new ArrayList<Location>();
        metres = savedInstanceState != null ? savedInstanceState.getFloat("ss.key.metres") : 0;
        distanceUnit = PreferenceStore.getInt("default_distance_unit", 0);
        ((TitleView) findViewById(R.id.activity_name)).setText(activityItem.getActivityName());
        elapsedView = (TitleView) findViewById(R.id.time_performed);
        distanceView = (TitleView) findViewById(R.id.distance);
        paceView = (TitleView) findViewById(R.id.pace);
        findViewById(R.id.add_update_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Android 12 ignores a request for the precise location without the approximate one;
        // only the precise one lets the GPS report.
        PermissionManager.create(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withCallback(new PermissionManager.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(List permissions) {
                        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !isDestroyed()) {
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
        return distanceUnit == 0 ? metres / 1000 : UnitConverter.kmToMiles(metres / 1000);
    }

    /** The elapsed time, the distance and the pace (the distance an hour at this speed). */
    void showProgress() {
        long seconds = (SystemClock.elapsedRealtime() - startClock) / 1000;
        elapsedView.setText(String.format(Locale.getDefault(), "%02d : %02d : %02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        TextViewUtils.setDecimal(distanceView, distance(), true);
        distanceView.setText(distanceView.getText() + " " + getResources().getStringArray(R.array.distance_unit)[distanceUnit]);
        TextViewUtils.setOneDecimal(paceView, seconds > 0 ? distance() * 3600 / seconds : 0);
        paceView.setText(paceView.getText() + " " + getResources().getStringArray(R.array.distance_per_hour_unit)[distanceUnit]);
    }

    void save() {
        long seconds = (SystemClock.elapsedRealtime() - startClock) / 1000;
        int minutes = (int) (seconds / 60);
        if (minutes <= 0) {
            showMessage(R.string.error_record_a_minute);
            return;
        }
        if (fixes.size() < 2) {
            showMessage(R.string.error_record_a_route);
            return;
        }
        ArrayList<LatLngItem> points = new ArrayList<>();
        for (Location fix : fixes) {
            points.add(new LatLngItem(fix.getLatitude(), fix.getLongitude()));
        }
        RouteActivityItem route = new RouteActivityItem();
        route.setActivityType(getIntent().getIntExtra("intent_type", activityItem.getActivityType()));
        route.setDateTime(startTime);
        route.setMinutesPerformed(minutes);
        route.setDistance(distance());
        route.setDistanceUnit(distanceUnit);
        route.setPace(distance() * 3600 / seconds);
        route.setCaloriesBurned(Math.round(activityItem.getCaloriesBurnedPer100Minutes() * minutes / 100f));
        route.setCoordinatesTravelled(new JsonConverter().toJson(points, new TypeToken<List<LatLngItem>>() {
        }.getType()));
        RouteActivityDao.insertRouteActivity(route);
        GoogleFitSync.syncRoute(getBaseActivity(), route, activityItem.getActivityName(), activityItem.getFitActivityName());
        AnalyticsLogger.logEvent("Add_Item", "Route_Tracker", "Live");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("ss.key.start", startTime);
        outState.putLong("ss.key.clock", startClock);
        outState.putParcelableArrayList("ss.key.fixes", fixes);
        outState.putFloat("ss.key.metres", metres);
        super.onSaveInstanceState(outState);
    }
}
