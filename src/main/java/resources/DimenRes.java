package resources;

import com.obdeto.healthplus.R;

public abstract class DimenRes {
    public static final int utils_hint_text_size = R.dimen.utils_hint_text_size;
    public static final int utils_widget_elevation = R.dimen.utils_widget_elevation;
}
