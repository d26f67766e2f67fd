/*
 * Tests RouteActivityDao's day listing, deletion by id, and lookup of a deleted id. getByDay
 * returns the routes of the day that holds the given time, newest first, and getById yields null
 * once the row is gone.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdeto.healthplus.model.RouteActivityItem;

import org.junit.Test;

import java.util.List;

public class RouteActivityDaoTest extends DatabaseTestCase {

    private static RouteActivityItem route(float km, long dateTime) {
        RouteActivityItem item = new RouteActivityItem();
        item.setDistance(km);
        item.setDateTime(dateTime);
        return item;
    }

    @Test
    public void theDayListsItsRoutesNewestFirstAndDeleteRemovesById() {
        int morning = (int) RouteActivityDao.insertRouteActivity(route(5, at(10, 7, 0)));
        RouteActivityDao.insertRouteActivity(route(3.2f, at(10, 18, 0)));
        RouteActivityDao.insertRouteActivity(route(10, at(9, 7, 0)));

        List<RouteActivityItem> day = RouteActivityDao.getByDay(at(10, 12, 0));
        assertEquals(2, day.size());
        // The 3.2 km route at 18:00 comes ahead of the one at 07:00; the 10 km route from day 9 is
        // not listed.
        assertEquals(3.2f, day.get(0).getDistance(), 0f);

        RouteActivityDao.deleteById(morning);
        // Deleting the morning route's id leaves only the evening route.
        assertEquals(1, RouteActivityDao.getByDay(at(10, 12, 0)).size());
    }

    @Test
    public void aRouteThatIsNoLongerStoredIsNull() {
        int id = (int) RouteActivityDao.insertRouteActivity(route(5, at(10, 7, 0)));
        RouteActivityDao.deleteById(id);

        assertNull(RouteActivityDao.getById(id));
    }
}
