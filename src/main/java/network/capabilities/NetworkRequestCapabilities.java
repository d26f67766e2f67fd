/*
 * Returns the capability ids and transport ids set on a NetworkRequest as int arrays. From API 31
 * both lists come straight from NetworkCapabilitiesApi31. On older versions each method tests a
 * fixed list of ids one at a time through CapabilityChecker and gathers the ones that match.
 */
package network.capabilities;

import android.net.NetworkRequest;
import android.os.Build;

import app.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;

public abstract class NetworkRequestCapabilities {

    public static final int[] getCapabilities(NetworkRequest request) {
        if (Build.VERSION.SDK_INT >= 31) {
            return NetworkCapabilitiesApi31.INSTANCE.getCapabilities(request);
        }
        // Before API 31 the request can only be probed one capability at a time
        int[] capabilities = {17, 5, 2, 10, 29, 19, 3, 32, 7, 4, 12, 23, 0, 33, 20, 11, 13, 18, 21, 15, 35, 34, 8, 1, 25, 14, 16, 6, 9};
        Collection result = new ArrayList();
        for (int capability : capabilities) {
            if (CapabilityChecker.INSTANCE.hasCapability(request, capability)) {
                result.add(capability);
            }
        }
        // The matching ids were added as boxed Integers, so they are turned back into a primitive
        // int array.
        return CollectionUtils.toIntArray(result);
    }

    public static final int[] getTransportTypes(NetworkRequest request) {
        if (Build.VERSION.SDK_INT >= 31) {
            return NetworkCapabilitiesApi31.INSTANCE.getTransportTypes(request);
        }
        // Before API 31 the request can only be probed one transport at a time
        int[] transports = {2, 0, 3, 6, 9, 8, 4, 1, 5};
        Collection result = new ArrayList();
        for (int transport : transports) {
            if (CapabilityChecker.INSTANCE.hasTransport(request, transport)) {
                result.add(transport);
            }
        }
        return CollectionUtils.toIntArray(result);
    }
}
