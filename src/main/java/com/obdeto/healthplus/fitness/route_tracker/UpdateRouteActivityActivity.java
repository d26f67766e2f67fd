/*
 * Shows one saved route workout for editing. loadData fetches it by the id in the launching
 * intent, fills read-only stats converted to the preferred distance unit, and restores tags and
 * notes. The map fragment loads asynchronously; its callback runs drawRoute, which loads the
 * record itself if needed, parses the stored coordinate JSON into points, and draws start and
 * finish markers with a polyline. Only laps, tags and notes are editable: the update button writes
 * them back through RouteActivityDao and finishes with RESULT_OK. The menu deletes after
 * confirmation or shares a map snapshot with a summary text, and chosen tags survive recreation
 * through the saved-instance bundle.
 */
package com.obdeto.healthplus.fitness.route_tracker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.sub_model.LatLngItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.RouteActivityDao;
import app.dialog.SimpleDialogBuilder;
import geo.MapZoomUtils;
import com.google.gson.Gson;
import preferences.PreferenceStore;
import app.tags2.TagChips;
import layout.LayoutHelper;
import app.util2.UnitConverter;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateRouteActivityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Record being edited, loaded once; while it is non-null, later loadData calls return at once.
     */
    RouteActivityItem routeActivity;
    /**
     * Tags restored from the saved-instance bundle, or else parsed from the record's JSON; when
     * restored, loadData skips the JSON so the user's unsaved picks win.
     */
    ArrayList selectedTags;

    //Views
    FloatingActionButton fabUpdate;
    LabelInputView timeView, distanceView, paceView, caloriesView;
    InputText notesInput, lapsInput;
    NoKeyboardInputText heartRateInput;
    DateTimeLayout dateTimeLayout;
    ChipLayout chipLayout;
    GoogleMap map;
    /**
     * LatLng points of the route, rebuilt from scratch on each drawRoute call.
     */
    List coordinates;
    ImageView activityTypeIcon;

    /**
     * Route distance after loadData's conversion into the preferred unit; drawRoute reads it to
     * size the map zoom.
     */
    float distance;

    public void initializeViews() {
        super.initializeViews();
        fabUpdate = (FloatingActionButton) findViewById(R.id.update_activity);
        timeView = (LabelInputView) findViewById(R.id.result_time_performed);
        distanceView = (LabelInputView) findViewById(R.id.result_distance);
        paceView = (LabelInputView) findViewById(R.id.result_pace);
        caloriesView = (LabelInputView) findViewById(R.id.result_calories_burned);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        heartRateInput = (NoKeyboardInputText) findViewById(R.id.heart_rate);
        lapsInput = (InputText) findViewById(R.id.laps);
        activityTypeIcon = (ImageView) findViewById(R.id.activity_type_1);

        // Appends the bpm unit to the label; heart rate and date are shown disabled because the
        // update button never writes them.
        heartRateInput.setLabel(heartRateInput.getLabel() + " (" + getString(R.string.label_bpm) + ")");
        heartRateInput.setEnabled(false);

        dateTimeLayout.setDialogs(this);
        dateTimeLayout.setEnabled(false);

        chipLayout = (ChipLayout) findViewById(R.id.chip_view);
        notesInput = (InputText) findViewById(R.id.notes);

        // Starts empty so the field is non-null before the map callback replaces it.
        coordinates = new ArrayList();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.result_map);

        // The callback may fire before or after loadData; drawRoute copes with both orders.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                drawRoute();
            }
        });
    }

    public void loadData() {
        super.loadData();
        // Guard keeps a second call (from drawRoute) from adding the chips again and rewriting the
        // views.
        if (routeActivity != null) {
            return;
        }
        // A missing extra gives -1; an unknown id yields null, and the error dialog then closes
        // the screen.
        int selectedId = getIntent().getIntExtra("intent_item", -1);
        routeActivity = RouteActivityDao.getById(selectedId);
        if (routeActivity == null) {
            SimpleDialogBuilder.showMessageWithListener(getBaseActivity(), getString(R.string.error_general), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }

        int distanceUnit = PreferenceStore.getInt("default_distance_unit", 0);
        String distanceUnitArray[] = getResources().getStringArray(R.array.distance_unit);
        String paceUnitArray[] = getResources().getStringArray(R.array.distance_per_hour_unit);

        // Splits total minutes for display, e.g. 135 gives hours 2 and minutes 15, shown as "02 :
        // 15".
        int hours = routeActivity.getMinutesPerformed() / 60;
        int minutes = routeActivity.getMinutesPerformed() % 60;


        // Other activity types leave the icon as the layout set it.
        if (routeActivity.getActivityType() == ActivityItem.RUNNING_TYPE) {
            activityTypeIcon.setImageResource(R.drawable.ic_running);
        } else if (routeActivity.getActivityType() == ActivityItem.WALKING_TYPE) {
            activityTypeIcon.setImageResource(R.drawable.ic_walking);
        } else if (routeActivity.getActivityType() == ActivityItem.CYCLING_TYPE) {
            activityTypeIcon.setImageResource(R.drawable.ic_activity);
        }

        timeView.setText(String.format(Locale.getDefault(), "%02d", hours) + " : " + String.format(Locale.getDefault(), "%02d", minutes));

        distance = routeActivity.getDistance();

        float pace = routeActivity.getPace();

        // Values are stored in the record's own unit; when that differs from the preference they
        // are converted, with preference 0 taking milesToKm and any other value kmToMiles.
        if (distanceUnit == routeActivity.getDistanceUnit()) {
            TextViewUtils.setOneDecimal(paceView, pace);
            TextViewUtils.setDecimal(distanceView, distance, true);
        } else {
            if (distanceUnit == 0) {
                distance = UnitConverter.milesToKm(distance);
                pace = UnitConverter.milesToKm(pace);
            } else {
                distance = UnitConverter.kmToMiles(distance);
                pace = UnitConverter.kmToMiles(pace);
            }
            TextViewUtils.setOneDecimal(paceView, pace);
            TextViewUtils.setDecimal(distanceView, distance, true);
        }
        // Heart rate and laps stay blank when zero or negative rather than showing 0.
        TextViewUtils.setIntText(caloriesView, routeActivity.getCaloriesBurned());

        if (routeActivity.getHeartRate() > 0) {
            TextViewUtils.setIntText(heartRateInput, routeActivity.getHeartRate());
        }

        if (routeActivity.getLaps() > 0) {
            TextViewUtils.setIntText(lapsInput, routeActivity.getLaps());
        }

        dateTimeLayout.setDateTimeMillis(routeActivity.getDateTime());
        Type tagItemType = new TypeToken<List<ChipItem>>() {
        }.getType();
        // Parsed only when nothing came from the saved state; a null JSON string leaves
        // selectedTags null and hides the chip area.
        if (selectedTags == null) {
            selectedTags = new Gson().fromJson(routeActivity.getTags(), tagItemType);
        }
        if (selectedTags != null) {
            for (ChipItem item : (ArrayList<ChipItem>) selectedTags) {
                chipLayout.addChip(item);
            }
            // Chips are added first and laid out once at the end.
            chipLayout.layoutChips();
            chipLayout.setVisibility(View.VISIBLE);
        } else {
            chipLayout.setVisibility(View.INVISIBLE);
        }
        notesInput.setText(routeActivity.getComments());

        // Unit suffixes are appended after the numbers are set, picked from the arrays by the
        // preferred unit index, so they match the converted values.
        paceView.setText(paceView.getText() + " " + paceUnitArray[distanceUnit]);
        distanceView.setText(distanceView.getText() + " " + distanceUnitArray[distanceUnit]);
    }

    @Override
    public void initializeListeners() {
        super.initializeListeners();
        // The placeholder and the chip area both open the tag picker through onClick below.
        findViewById(R.id.placeholder).setOnClickListener(this);
        chipLayout.setOnClickListener(this);
        fabUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null when no chips remain, so saving clears any stored tags.
                String tags = null;
                if (chipLayout.getChips().size() > 0) {
                    Type tagItemType = new TypeToken<List<ChipItem>>() {
                    }.getType();
                    Gson converter = new Gson();
                    tags = converter.toJson(chipLayout.getChips(), tagItemType);
                }
                // Only laps, tags and comments are copied from the form; every other field keeps
                // the value loaded from the database.
                routeActivity.setLaps(TextViewUtils.getIntValue(lapsInput));
                routeActivity.setTags(tags);
                routeActivity.setComments(TextViewUtils.getTextString(notesInput));
                RouteActivityDao.updateRouteActivity(routeActivity);
                AnalyticsLogger.logEvent("Update_Item", "Route_Tracker", "");

                // RESULT_OK tells the launching screen the record changed.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs before the layout is inflated; initializeViews must follow
        // setContentView because it looks views up by id.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_update_route_activity);
        setupToolbar(R.id.app_toolbar, R.string.title_update_activity, true);

        getBaseActivity().setScreenName("Update Route Tracker");

        // Restores tags saved by onSaveInstanceState before loadData runs, so loadData uses them
        // instead of the stored JSON.
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.tags")) {
            selectedTags = savedInstanceState.getParcelableArrayList("ss.key.tags");
        }

        initializeViews();
        loadData();

    }

    private void drawRoute() {
        // Covers the map becoming ready before loadData; if the record still can't be found there
        // is nothing to draw.
        if (routeActivity == null) {
            loadData();
        }
        if (routeActivity == null) {
            return;
        }

        int distanceUnit = PreferenceStore.getInt("default_distance_unit", 0);

        // Takes the converted field value; with preference 1 it is turned back with milesToKm, so
        // the zoom is computed from the same distance whichever unit is shown.
        float distance = this.distance;

        if (distanceUnit == 1) {
            distance = UnitConverter.milesToKm(distance);
        }

        String coordinatesTravelled = routeActivity.coordinatesTravelled;
        Gson jsonConverter = new Gson();
        Type tagItemType = new TypeToken<List<LatLngItem>>() {
        }.getType();
        coordinates = new ArrayList<>();
        ArrayList<LatLngItem> routeCoordinates = jsonConverter.fromJson(coordinatesTravelled, tagItemType);
        // Each stored LatLngItem becomes a map LatLng in recorded order, so index 0 is the start
        // and the last index the finish.
        for (LatLngItem temp : routeCoordinates) {
            LatLng point = new LatLng(temp.getLatitude(), temp.getLongitude());
            coordinates.add(point);
        }
        LatLng center = null;
        // With more than two points the middle one centres the camera, e.g. 5 points give index 2;
        // with one or two points the last point is used.
        if (coordinates.size() > 2) {
            center = (LatLng) coordinates.get(coordinates.size() / 2);
        } else {
            center = (LatLng) coordinates.get(coordinates.size() - 1);
        }

        float zoom = MapZoomUtils.getZoomLevel(map, distance);

        // The camera moves instantly, without animation, to the chosen centre and zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start_line))
                .position((LatLng) coordinates.get(0)));
        map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_finish_line))
                .position((LatLng) coordinates.get(coordinates.size() - 1)));

        // Line width is 4 dp converted to pixels for the screen density; zIndex 5 places the route
        // above map elements drawn at a lower z.
        Polyline route = map.addPolyline(new PolylineOptions()
                .width(ViewLayoutUtils.dpToPx(4.0F, getResources()))
                .color(ThemeUtils.getColorAccent(getBaseActivity()))
                .geodesic(false)
                .zIndex(5));
        // The points are attached after the polyline is added, from the full coordinate list.
        route.setPoints(coordinates);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; setOnClickListener replaces earlier listeners, so repeated starts
        // don't stack handlers.
        initializeListeners();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onBackPressed() {
        // Leaving is deferred to the discard dialog; only its confirm action calls the default
        // back behaviour.
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateRouteActivityActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Captures the current chips, including unsaved picker changes, so onCreate can restore
        // them after recreation.
        selectedTags = chipLayout.getChips();
        outState.putParcelableArrayList("ss.key.tags", selectedTags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Both ids fall through to the same picker.
        switch (v.getId()) {
            case R.id.placeholder:
            case R.id.chip_view:
                showTagPicker();
                break;
        }
    }

    private void showTagPicker() {
        // The picker starts from the chips currently shown, and its result replaces them
        // completely.
        TagChips.showSelectTagDialog(this, R.id.navigation_route_tracking, chipLayout.getChips(), new TagChips.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(ArrayList tags) {
                // An empty selection hides the chip area, matching how loadData treats missing
                // tags.
                if (tags.size() > 0) {
                    chipLayout.setVisibility(View.VISIBLE);
                } else {
                    chipLayout.setVisibility(View.INVISIBLE);
                }
                chipLayout.clearChips();
                for (Object item : tags) {
                    chipLayout.addChip((ChipItem) item);
                }
                chipLayout.layoutChips();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the same menu, so share and delete appear
        // together.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Deletion happens only inside the confirm callback; it also reports RESULT_OK so the
            // caller sees the change.
            dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteActivityDao.deleteById(routeActivity.getId());
                    AnalyticsLogger.logEvent("Delete_Item", "Route_Tracker", "");

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            // Snapshot is asynchronous; the bitmap arrives in the callback, which writes and
            // shares it.
            map.snapshot(new GoogleMap.SnapshotReadyCallback() {

                @Override
                public void onSnapshotReady(Bitmap image) {
                    try {
                        File cachePath = new File(UpdateRouteActivityActivity.this.getCacheDir(), "images");
                        cachePath.mkdirs(); // don't forget to make the directory
                        // The file sits under the app cache "images" folder and is overwritten on
                        // every share.
                        FileOutputStream stream = new FileOutputStream(cachePath + "/ShareMapActivity.png");
                        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.close();

                        File newFile = new File(cachePath, "ShareMapActivity.png");
                        // FileProvider turns the cache file into a content Uri; the
                        // read-permission flag lets the receiving app open it.
                        Uri contentUri = FileProvider.getUriForFile(getBaseActivity(), "com.android.droidinfinity.commonutilities.healthplus.provider", newFile);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        String type = getContentResolver().getType(contentUri);
                        shareIntent.setDataAndType(contentUri, type);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                        String[] distanceUnit = getResources().getStringArray(R.array.distance_unit);
                        String[] paceUnit = getResources().getStringArray(R.array.distance_per_hour_unit);

                        // Distance and pace are read back from the views, so the text matches what
                        // the screen shows.
                        float distance = TextViewUtils.getFloatValue(distanceView);

                        // The views show values converted to the preferred unit
                        int displayUnit = PreferenceStore.getInt("default_distance_unit", 0);

                        String stats = TextViewUtils.formatTwoDecimals(distance) + " " + distanceUnit[displayUnit] + " -- " + routeActivity.getMinutesPerformed() + " "
                                + getString(R.string.label_minutes) + " -- " + TextViewUtils.formatOneDecimal(TextViewUtils.getFloatValue(paceView)) + " "
                                + paceUnit[displayUnit];

                        shareIntent.putExtra(Intent.EXTRA_TEXT, stats + "\n\nhttps://play.google.com/store/apps/details?id=com.obdeto.healthplus");
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.label_share)));
                    } catch (Exception e) {
                        showMessage(getString(R.string.error_general));
                        AnalyticsLogger.logException(e);
                    }
                }
            });


            return true;
        }
        // Other items, such as the toolbar's up button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
