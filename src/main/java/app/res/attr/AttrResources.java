/*
 * Attribute resource id constants, one per name, for layout, font and coordinator attributes. They
 * must match the ids in the generated resource table.
 */
package app.res.attr;

public abstract class AttrResources {
    public static final int alpha = 2130968626;
    public static final int font = 2130969230;
    public static final int fontProviderAuthority = 2130969232;
    public static final int fontProviderCerts = 2130969233;
    public static final int fontProviderFetchStrategy = 2130969234;
    public static final int fontProviderFetchTimeout = 2130969235;
    public static final int fontProviderPackage = 2130969236;
    public static final int fontProviderQuery = 2130969237;
    public static final int fontStyle = 2130969239;
    public static final int fontVariationSettings = 2130969240;
    public static final int fontWeight = 2130969241;
    public static final int keylines = 2130969348;
    public static final int layout_anchor = 2130969367;
    public static final int layout_anchorGravity = 2130969368;
    public static final int layout_behavior = 2130969369;
    public static final int layout_dodgeInsetEdges = 2130969418;
    public static final int layout_insetEdge = 2130969428;
    public static final int layout_keyline = 2130969429;
    public static final int statusBarBackground = 2130969976;
    public static final int ttcIndex = 2130970279;
    /**
     * Assigned in the static block rather than by a constant initializer, so this field is not a
     * compile-time constant: other classes read it at runtime. The other fields are constants and
     * are copied into referencing classes when those are compiled.
     */
    public static final int coordinatorLayoutStyle;

    static {
        coordinatorLayoutStyle = 2130969004;
    }
}
