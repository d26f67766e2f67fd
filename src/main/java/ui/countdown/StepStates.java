package ui.countdown;

/**
 * The steps a StateProgressBar can show, first to fourth.
 */
public final class StepStates {
    private StepStates() {
    }

    public enum Step {
        ONE, TWO, THREE, FOUR
    }
}
