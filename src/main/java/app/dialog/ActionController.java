package app.dialog;

/**
 * An action a screen takes part in: it hears the start, the end and the cancelling through
 * Callback, which the sleep and step counter settings implement. The end and cancel answers say
 * whether the screen handled it.
 */
public class ActionController {

    public interface Callback {
        void onActionStart(Action action);

        boolean onActionEnd(Action action);

        boolean onActionCancel(Action action);
    }

    /** One action; the callbacks receive it. */
    public static class Action {
    }
}
