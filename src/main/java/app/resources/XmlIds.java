/*
 * Integer ids of XML resources, following the same constant-holder pattern as MenuIds. Java
 * inlines these compile-time constants into the code that reads them, so a changed value reaches
 * only callers that are recompiled.
 */
package app.resources;

public abstract class XmlIds {

    public static final int app_tracker = 2132082689;

    public static final int com_android_billingclient_phenotype = 2132082691;

    public static final int ga_ad_services_config = 2132082692;

    public static final int gma_ad_services_config = 2132082693;

    public static final int image_share_filepaths = 2132082694;

    public static final int m3_button_group_child_size_change = 2132082695;

    public static final int m3_split_button_inner_corner_size_state_list = 2132082696;

    public static final int m3expressive_button_shape_state_list = 2132082697;

    public static final int m3expressive_connected_buttons_inner_corner_size_state_list = 2132082698;

    public static final int path_provider = 2132082699;

    public static final int remote_config_defaults = 2132082700;
}
