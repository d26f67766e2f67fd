/*
 * Makes the transparent theme's style resource id reachable from other packages.
 */
package resources;

import com.obdeto.healthplus.R;

public abstract class StyleRes {
    public static final int TransparentTheme = R.style.TransparentTheme;
}
