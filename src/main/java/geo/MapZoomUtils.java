package geo;

import com.google.android.gms.maps.GoogleMap;

/**
 * The map zoom that shows a route of a given length whole. At zoom 0 the 40,075 km of the equator
 * span 256 dp, and each level halves that, so a route of d km fills about 256 dp at log2(40075 / d).
 */
public final class MapZoomUtils {

    private static final float EQUATOR_KM = 40075f;

    private MapZoomUtils() {}

    /** distanceKm in kilometres; a route of no length gets the closest street zoom, 18. */
    public static float getZoomLevel(GoogleMap map, float distanceKm) {
        if (distanceKm <= 0) {
            return 18f;
        }
        float zoom = (float) (Math.log(EQUATOR_KM / distanceKm) / Math.log(2));
        return Math.max(2f, Math.min(18f, zoom));
    }
}
