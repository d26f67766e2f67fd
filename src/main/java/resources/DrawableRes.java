package resources;

import com.obdeto.healthplus.R;

public abstract class DrawableRes {
    public static final int ic_done = R.drawable.ic_done;
    public static final int ic_facebook = R.drawable.ic_facebook;
    public static final int ic_whatsapp = R.drawable.ic_whatsapp;
}
