/*
 * Re-exposes three view tag ids from the generated R.id class under the same names.
 */
package app.res.tags;

import com.obdeto.healthplus.R;

public abstract class ViewTagIds {
    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
    public static final int special_effects_controller_view_tag = R.id.special_effects_controller_view_tag;
    public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
}
