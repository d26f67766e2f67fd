package resources;

import com.obdeto.healthplus.R;

public abstract class LayoutIds {
    public static final int row_simple_spinner_item = R.layout.row_simple_spinner_item;
}
