/*
 * Holds a fixed Set built by o0_2.g from 7 and 20. The set is reachable statically or through the
 * shared accessor.
 */
package constants;

import be.g_2;

import java.util.Set;

import pd.o0_2;

public abstract class Constants {
    public static final SetAccessor accessor = new SetAccessor(null);
    private static final Set specialIds = o0_2.g(new Integer[]{7, 20});
    private static final int version = 1;

    public static final Set getSpecialIds() {
        return specialIds;
    }

    public static final class SetAccessor {
        private SetAccessor() {
        }

        /**
         * The marker argument is ignored, and the call just delegates to the private constructor.
         */
        public SetAccessor(g_2 marker) {
            this();
        }

        public final Set getSpecialIds() {
            return Constants.getSpecialIds();
        }
    }
}
