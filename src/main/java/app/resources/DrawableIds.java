package app.resources;

import com.obdeto.healthplus.R;

public abstract class DrawableIds {
    public static final int ic_app_icon = R.drawable.ic_app_icon;
    public static final int ic_expand_less = R.drawable.ic_expand_less;
    public static final int ic_expand_more = R.drawable.ic_expand_more;
    public static final int ic_facebook = R.drawable.ic_facebook;
    public static final int ic_help_translate = R.drawable.ic_help_translate;
    public static final int ic_history = R.drawable.ic_history;
    public static final int ic_notification = R.drawable.ic_notification;
    public static final int ic_rate_app_2 = R.drawable.ic_rate_app_2;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_share_2 = R.drawable.ic_share_2;
}
