/*
 * Random helpers: an int in [0, maximum) and a string resource picked uniformly from the given
 * ids, each call using a new Random.
 */
package app.util;

import android.content.Context;

import java.util.Random;

public abstract class RandomUtils {

    public static int randomInt(int maximum) {
        Random random = new Random();
        // nextInt throws IllegalArgumentException when maximum is zero or negative.
        return random.nextInt(maximum);
    }

    public static String getRandomString(Context context, int... resourceIds) {
        Random random = new Random();
        // With no ids, nextInt(0) throws before the try block below is reached.
        int randomIndex = random.nextInt(resourceIds.length);
        int resourceID;
        try {
            resourceID = resourceIds[randomIndex];
        } catch (Exception e) {
            resourceID = resourceIds[0];
        }
        return context.getString(resourceID);
    }
}
