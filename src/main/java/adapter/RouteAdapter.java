/*
 * Lists recorded route activities; each row shows a Google map of the route plus the date,
 * distance, pace and an activity icon. routes and mapResults are parallel lists read at the same
 * position. A row's map loads asynchronously. bindRoute therefore stores the points and distance
 * as view tags and draws at once only if the map is already ready; otherwise onMapReady draws from
 * those tags. Values are shown in the preferred unit but passed to the zoom calculation in
 * kilometres, and a recycled row has its map cleared.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import base.BaseActivity;
import geo.MapZoomUtils;
import preferences.PreferenceStore;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;
import app.util2.UnitConverter;

import java.util.HashSet;
import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter {

    private final List routes;
    /**
     * Entry i holds the LatLng points for routes.get(i).
     */
    private final List mapResults;
    private final String[] distanceUnits;
    private final String[] paceUnits;
    private final int color;
    /**
     * Read once from PreferenceStore, defaulting to 0. The conversions in bindRoute treat 0 as
     * kilometres and 1 as miles, and the unit label arrays are indexed by it.
     */
    private final int distanceUnitIndex;
    private final BaseActivity context;
    /**
     * Collects the MapView of every holder created, whether selected or not, and is handed out
     * as-is by getSelectedMaps.
     */
    private final HashSet selectedMaps = new HashSet<>();

    public HashSet getSelectedMaps() {
        return selectedMaps;
    }

    static class RouteHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {

        MapView mapView;
        /**
         * Stays null until onMapReady delivers the map.
         */
        GoogleMap mapController;
        LabelView dateTime;
        LabelInputView pace;
        TitleView distance;
        ImageView activityIcon;
        LabelView distanceUnit;
        Context context;

        RouteHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            mapView = (MapView) itemView.findViewById(R.id.map);
            dateTime = (LabelView) itemView.findViewById(R.id.date_time);
            pace = (LabelInputView) itemView.findViewById(R.id.pace);
            distance = (TitleView) itemView.findViewById(R.id.distance);
            activityIcon = (ImageView) itemView.findViewById(R.id.activity_type);
            distanceUnit = (LabelView) itemView.findViewById(R.id.distance_unit);
            resetMap();
        }

        /**
         * Creates the map with no saved state, requests the GoogleMap asynchronously and turns off
         * clicks on the map view.
         */
        synchronized void resetMap() {
            if (mapView != null) {
                mapView.onCreate(null);
                mapView.getMapAsync(this);
                mapView.setClickable(false);
            }
        }

        /**
         * Needs a ready mapController and at least one point. Draws the route as a 2 dp
         * accent-coloured polyline. With five points the camera centres on index 2; with two
         * points it centres on index 1, the last point.
         */
        void showRoute(List mapResult, float distance) {
            mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            Polyline line = mapController.addPolyline(new PolylineOptions()
                    .width(ViewLayoutUtils.dpToPx(2f, context.getResources()))
                    .color(ThemeUtils.getColorAccent(context))
                    .zIndex(5f));
            line.setPoints(mapResult);
            // Centre on the middle point of longer routes, otherwise on the last one
            LatLng latLng = mapResult.size() > 2 ? (LatLng) mapResult.get(mapResult.size() / 2) : (LatLng) mapResult.get(mapResult.size() - 1);
            // Zooms one level wider than the value MapZoomUtils returns.
            mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    MapZoomUtils.getZoomLevel(mapController, distance) - 1f
            ));
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mapController = googleMap;
            MapsInitializer.initialize(context);
            // If bindRoute ran before the map was ready, the tags already hold the points and
            // distance, so the route is drawn now. Without a tag, the row waits for its binding.
            if (mapView.getTag(R.id.result_map) != null) {
                showRoute((List) mapView.getTag(R.id.result_map),
                        (float) mapView.getTag(R.id.result_distance));
            }
        }
    }

    public RouteAdapter(BaseActivity context, List routes, List mapResults) {
        this.context = context;
        this.routes = routes;
        this.mapResults = mapResults;
        distanceUnitIndex = PreferenceStore.getInt("default_distance_unit", 0);
        distanceUnits = context.getResources().getStringArray(R.array.distance_unit);
        paceUnits = context.getResources().getStringArray(R.array.distance_per_hour_unit);
        color = ThemeUtils.getColorPrimary(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindRoute((RouteHolder) holder, position);
    }

    public void bindRoute(final RouteHolder holder, final int position) {
        float distance;
        RouteActivityItem item = (RouteActivityItem) routes.get(position);
        int unit = item.getDistanceUnit();
        holder.dateTime.setText(DateTimeUtils.formatShortTime(item.getDateTime()));
        float itemDistance = item.getDistance();
        float pace = item.getPace();
        // When the stored unit matches the preferred unit, values are shown as stored. Otherwise
        // distance and pace are both converted toward the preferred unit, and pace shows one
        // decimal.
        if (distanceUnitIndex == unit) {
            TextViewUtils.setDecimal(holder.pace, pace, true);
            TextViewUtils.setDecimal(holder.distance, itemDistance, true);
            distance = itemDistance;
        } else {
            if (distanceUnitIndex == 0) {
                itemDistance = UnitConverter.milesToKm(itemDistance);
                pace = UnitConverter.milesToKm(pace);
            } else {
                itemDistance = UnitConverter.kmToMiles(itemDistance);
                pace = UnitConverter.kmToMiles(pace);
            }
            TextViewUtils.setOneDecimal(holder.pace, pace);
            TextViewUtils.setDecimal(holder.distance, itemDistance, true);
            distance = itemDistance;
        }
        holder.pace.setText(holder.pace.getText() + " " + paceUnits[distanceUnitIndex]);
        holder.distance.setText(holder.distance.getText());
        holder.distanceUnit.setText(distanceUnits[distanceUnitIndex]);
        // The zoom helper is given kilometres. A 10 km route with miles preferred is shown as
        // about 6.2, then converted back to about 10 here.
        if (distanceUnitIndex == 1) {
            distance = UnitConverter.milesToKm(distance);
        }
        // Tags are set before drawing, so a map that becomes ready later draws this position's
        // route and not a previous one.
        holder.mapView.setTag(R.id.result_map, mapResults.get(position));
        holder.mapView.setTag(R.id.result_distance, Float.valueOf(distance));
        if (holder.mapController != null) {
            holder.showRoute((List) mapResults.get(position), distance);
        }
        // A type outside these three keeps the icon from the row's previous binding, while the
        // primary-colour tint is applied in every case.
        if (item.getActivityType() == ActivityItem.RUNNING_TYPE) {
            holder.activityIcon.setImageResource(R.drawable.ic_running);
        } else if (item.getActivityType() == ActivityItem.WALKING_TYPE) {
            holder.activityIcon.setImageResource(R.drawable.ic_walking);
        } else if (item.getActivityType() == ActivityItem.CYCLING_TYPE) {
            holder.activityIcon.setImageResource(R.drawable.ic_activity);
        }
        holder.activityIcon.setColorFilter(color);
    }

    @Override
    public RouteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_route_activity_item, parent, false);
        RouteHolder holder = new RouteHolder(view, context);
        selectedMaps.add(holder.mapView);
        return holder;
    }

    /**
     * Clears the polylines and sets map type none. mapController is kept, so the next bindRoute
     * draws directly.
     */
    public void releaseMap(RouteHolder holder) {
        if (holder.mapController != null) {
            holder.mapController.clear();
            holder.mapController.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        RouteHolder mapHolder = ((RouteHolder) holder);
        releaseMap(mapHolder);
    }
}
