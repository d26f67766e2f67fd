package challenge;

/**
 * The sit-ups plan. Its levels are the same tables as the other challenges', so it takes them from
 * ChallengeTables.
 */
public abstract class ChallengeRepository extends ChallengeTables {
}
