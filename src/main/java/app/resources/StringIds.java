/*
 * Exposes one string resource ID from the generated R class.
 */
package app.resources;

import com.obdeto.healthplus.R;

public abstract class StringIds {
    public static final int info_pro_feature = R.string.info_pro_feature;
}
