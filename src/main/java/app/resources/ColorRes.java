package app.resources;

import com.obdeto.healthplus.R;

public abstract class ColorRes {
    public static final int transparent = R.color.transparent;
    public static final int utils_accent_secondary = R.color.utils_accent_secondary;
    public static final int utils_background = R.color.utils_background;
    public static final int utils_disabled_text = R.color.utils_disabled_text;
    public static final int utils_divider = R.color.utils_divider;
    public static final int utils_icon_color_inverse = R.color.utils_icon_color_inverse;
    public static final int utils_primary_text_inverse = R.color.utils_primary_text_inverse;
    public static final int utils_ripple = R.color.utils_ripple;
}
