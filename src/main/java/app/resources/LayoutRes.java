/*
 * Exposes two layout resource IDs from the generated R class as constants.
 */
package app.resources;

import com.obdeto.healthplus.R;

public abstract class LayoutRes {
    public static final int dialog_pro_feature_info = R.layout.dialog_pro_feature_info;
    public static final int layout_base_billing = R.layout.layout_base_billing;
}
