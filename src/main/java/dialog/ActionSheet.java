package dialog;

/**
 * The types a screen needs to listen to a sheet of actions. The heart-rate settings implement the
 * listener; no screen of this program opens a sheet, so nothing here calls it.
 */
public final class ActionSheet {

    private ActionSheet() {
    }

    /** One action of a sheet. */
    public static class ActionItem {
    }

    public interface OnActionListener {
        boolean onActionCancel(ActionItem action);

        void onActionStart(ActionItem action);

        boolean onActionEnd(ActionItem action);
    }
}
