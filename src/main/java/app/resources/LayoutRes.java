package app.resources;

import com.obdeto.healthplus.R;

public abstract class LayoutRes {
    public static final int dialog_help_translate = R.layout.dialog_help_translate;
    public static final int dialog_pro_feature_info = R.layout.dialog_pro_feature_info;
    public static final int dialog_rate_application = R.layout.dialog_rate_application;
    public static final int dialog_simple_alert = R.layout.dialog_simple_alert;
    public static final int dialog_social_share = R.layout.dialog_social_share;
    public static final int layout_about_app = R.layout.layout_about_app;
    public static final int layout_base_billing = R.layout.layout_base_billing;
    public static final int layout_change_password = R.layout.layout_change_password;
    public static final int layout_feedback = R.layout.layout_feedback;
    public static final int layout_help = R.layout.layout_help;
    public static final int layout_login = R.layout.layout_login;
    public static final int row_navigation_group = R.layout.row_navigation_group;
    public static final int row_navigation_item = R.layout.row_navigation_item;
    public static final int row_search_view_list_item = R.layout.row_search_view_list_item;
    public static final int row_steppers_view_item = R.layout.row_steppers_view_item;
    public static final int widget_chart_marker = R.layout.widget_chart_marker;
    public static final int widget_chip = R.layout.widget_chip;
    public static final int widget_date_time_view = R.layout.widget_date_time_view;
    public static final int widget_notification = R.layout.widget_notification;
    public static final int widget_notification_big = R.layout.widget_notification_big;
    public static final int widget_search_view = R.layout.widget_search_view;
}
