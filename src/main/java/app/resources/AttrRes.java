package app.resources;

import com.obdeto.healthplus.R;

public abstract class AttrRes {
    public static final int backgroundChipPrimary = R.attr.backgroundChipPrimary;
    public static final int colorAccent = R.attr.colorAccent;
    public static final int colorAccentLight = R.attr.colorAccentLight;
    public static final int colorBackground = R.attr.colorBackground;
    public static final int colorBackgroundPrimary = R.attr.colorBackgroundPrimary;
    public static final int colorBackgroundSecondary = R.attr.colorBackgroundSecondary;
    public static final int colorIcon = R.attr.colorIcon;
    public static final int colorIconInverse = R.attr.colorIconInverse;
    public static final int colorPrimary = R.attr.colorPrimary;
    public static final int spbStyle = R.attr.spbStyle;
    public static final int textColorDisabled = R.attr.textColorDisabled;
    public static final int textColorPrimary = R.attr.textColorPrimary;
    public static final int textColorPrimaryInverse = R.attr.textColorPrimaryInverse;
    public static final int textColorSecondary = R.attr.textColorSecondary;
    public static final int widgetColorDisabled = R.attr.widgetColorDisabled;
}
