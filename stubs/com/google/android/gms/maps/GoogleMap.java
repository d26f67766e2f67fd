// Stand-in for the Maps SDK's GoogleMap: keeps the camera, polylines and markers it is given and draws them on its view, with no map tiles.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    private final View view;
    private final List<Polyline> polylines = new ArrayList<>();
    /** The markers in the order added, each with its icon resolved when it was added (null for none). */
    private final Map<Marker, Drawable> markers = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(View view) {
        this.view = view;
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public void clear() {
        polylines.clear();
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, view);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker with no position is accepted here and fails only when drawn, unlike the Maps
        // SDK, which throws on adding it.
        Marker marker = new Marker(options);
        markers.put(marker, marker.getIcon() == null ? null : view.getContext().getDrawable(marker.getIcon().getResourceId()));
        view.invalidate();
        return marker;
    }

    /** Hands back a Bitmap of the view as it is drawn now. */
    public void snapshot(SnapshotReadyCallback callback) {
        // The callback runs before snapshot returns, unlike the Maps SDK, which delivers the
        // bitmap later on the main thread.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    /** A plain background (none for MAP_TYPE_NONE), the polylines in the order added, then the markers. */
    void draw(Canvas canvas) {
        // MAP_TYPE_NONE hides the polylines and markers too, unlike the Maps SDK, which leaves out
        // only the base map.
        if (mapType == MAP_TYPE_NONE) {
            return;
        }
        canvas.drawColor(0xFFE8E6DF);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : polylines) {
            path.reset();
            for (LatLng point : polyline.getPoints()) {
                PointF xy = toScreen(point);
                if (path.isEmpty()) path.moveTo(xy.x, xy.y);
                else path.lineTo(xy.x, xy.y);
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF37474F);
        float radius = 6 * view.getResources().getDisplayMetrics().density;
        for (Map.Entry<Marker, Drawable> marker : markers.entrySet()) {
            PointF xy = toScreen(marker.getKey().getPosition());
            Drawable icon = marker.getValue();
            // A marker with no icon is a plain dark dot here, where the Maps SDK draws its default
            // pin.
            if (icon == null) {
                canvas.drawCircle(xy.x, xy.y, radius, paint);
            } else {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (2 * radius);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (2 * radius);
                icon.setBounds((int) xy.x - w / 2, (int) xy.y - h, (int) xy.x + w / 2, (int) xy.y);
                icon.draw(canvas);
            }
        }
    }

    /** Web Mercator: the whole world is 256 dp wide at zoom 0 and doubles with each zoom level. */
    private PointF toScreen(LatLng point) {
        double world = 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
        double x = (point.longitude - target.longitude) / 360 * world;
        double y = (mercator(target.latitude) - mercator(point.latitude)) / (2 * Math.PI) * world;
        return new PointF((float) (view.getWidth() / 2.0 + x), (float) (view.getHeight() / 2.0 + y));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
