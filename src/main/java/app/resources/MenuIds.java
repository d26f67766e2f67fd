/*
 * Integer ids of menu resources, held as compile-time constants in an abstract class with no
 * behaviour.
 */
package app.resources;

public abstract class MenuIds {

    public static final int menu_crop_view = 2131623937;

    public static final int menu_delete = 2131623938;

    public static final int menu_feedback = 2131623940;

    public static final int menu_search = 2131623948;

    public static final int menu_settings = 2131623949;

    public static final int menu_share = 2131623950;
}
