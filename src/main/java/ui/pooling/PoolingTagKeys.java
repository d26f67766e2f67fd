/*
 * Holds the two R.id tag keys, copied in a static initializer, that ViewPoolingUtils uses for view
 * tags.
 */
package ui.pooling;

import com.obdeto.healthplus.R;

public abstract class PoolingTagKeys {
    public static final int is_pooling_container_tag;
    public static final int pooling_container_listener_holder_tag;

    static {
        is_pooling_container_tag = R.id.is_pooling_container_tag;
        pooling_container_listener_holder_tag = R.id.pooling_container_listener_holder_tag;
    }
}
