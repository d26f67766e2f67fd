/*
 * Binds BaseWidget's self-typed parameter to AppWidget and adds nothing beyond its Context
 * constructor.
 */
package app.ui2;

import android.content.Context;

import ui.widgets.BaseWidget;

public class AppWidget extends BaseWidget<AppWidget> {


    public AppWidget(Context context) {
        super(context);
    }

}
