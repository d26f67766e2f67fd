package exceptions;

/**
 * A failure reported from the badge and goal views.
 */
public class BadgeException extends Exception {

    public BadgeException(String message) {
        super(message);
    }
}
