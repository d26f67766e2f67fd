package app.animation;

/**
 * A circular reveal that can be timed, listened to and started.
 */
public interface RevealAnimation {

    void setDuration(int millis);

    void setStartDelay(int millis);

    void setListener(Listener listener);

    void start();

    /**
     * Told when the reveal starts and ends; override what is needed.
     */
    abstract class Listener {
        public void onRevealStart() {
        }

        public void onRevealEnd() {
        }
    }
}
