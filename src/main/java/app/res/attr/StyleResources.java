/*
 * Style resource id constants for notification text appearances and coordinator widget styles.
 */
package app.res.attr;

public abstract class StyleResources {
    public static final int TextAppearance_Compat_Notification = 2131952159;
    public static final int TextAppearance_Compat_Notification_Info = 2131952160;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952161;
    public static final int TextAppearance_Compat_Notification_Time = 2131952162;
    public static final int TextAppearance_Compat_Notification_Title = 2131952163;
    public static final int Widget_Compat_NotificationActionContainer = 2131952567;
    public static final int Widget_Compat_NotificationActionText = 2131952568;
    /**
     * Set in the static block, so unlike the fields above it is read at runtime and not copied
     * into other classes at compile time.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131952906;
    }
}
