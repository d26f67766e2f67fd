package resources;

import com.obdeto.healthplus.R;

public abstract class DrawableIds {
    public static final int ic_arrow_down = R.drawable.ic_arrow_down;
    public static final int ic_arrow_up = R.drawable.ic_arrow_up;
}
