package resources;

import com.obdeto.healthplus.R;

public abstract class ColorIds {
    public static final int color_high = R.color.color_high;
    public static final int color_less = R.color.color_less;
    public static final int color_very_high = R.color.color_very_high;
}
