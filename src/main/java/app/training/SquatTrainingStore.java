package app.training;

import challenge.ChallengeTables;

/**
 * The squats plan. Its levels are the same tables as the other challenges', so it takes them from
 * ChallengeTables.
 */
public abstract class SquatTrainingStore extends ChallengeTables {
}
