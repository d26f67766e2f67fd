package app.resources;

import com.obdeto.healthplus.R;

public abstract class AnimRes {
    public static final int widget_shake = R.anim.widget_shake;
}
