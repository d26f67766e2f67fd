/*
 * Three static methods each build a new list of ChallengeTrainingItem rows for one level, and each
 * row takes six int arguments. The first argument numbers the rows from 1 in order. The sixth
 * argument climbs in steps from 1 to 4 or 5. The last row of every list has zeros in its final
 * four arguments. The count fields hold 12, 14 and 14, which match the sizes of the lists as built
 * here.
 */
package challenge;

import com.obdeto.healthplus.model.ChallengeTrainingItem;

import java.util.ArrayList;

public abstract class ChallengeTables {
    /**
     * These are plain mutable statics. They are not read by the methods below, so changing a count
     * does not change any list.
     */
    public static int levelOneCount = 12;
    public static int levelTwoCount = 14;
    public static int levelThreeCount = 14;

    public static ArrayList<ChallengeTrainingItem> getLevelOneItems() {
        // A raw ArrayList is filled and returned as the generic type. A new list is made on each
        // call, so callers may change it without affecting later calls.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ChallengeTrainingItem(1, 2, 3, 4, 3, 1));
        arrayList.add(new ChallengeTrainingItem(2, 3, 4, 4, 3, 1));
        arrayList.add(new ChallengeTrainingItem(3, 4, 4, 3, 5, 1));
        arrayList.add(new ChallengeTrainingItem(4, 5, 6, 6, 4, 2));
        arrayList.add(new ChallengeTrainingItem(5, 7, 6, 6, 5, 2));
        arrayList.add(new ChallengeTrainingItem(6, 8, 8, 6, 7, 2));
        arrayList.add(new ChallengeTrainingItem(7, 10, 6, 10, 8, 3));
        arrayList.add(new ChallengeTrainingItem(8, 12, 8, 10, 8, 3));
        arrayList.add(new ChallengeTrainingItem(9, 14, 10, 14, 8, 3));
        arrayList.add(new ChallengeTrainingItem(10, 16, 12, 14, 8, 4));
        arrayList.add(new ChallengeTrainingItem(11, 18, 14, 16, 10, 4));
        // The closing row keeps only the index and the second value, 20, and zeroes the rest.
        arrayList.add(new ChallengeTrainingItem(12, 20, 0, 0, 0, 0));
        return arrayList;
    }

    /**
     * Every row here doubles the matching level-two row in arguments two to five and keeps
     * arguments one and six. For example, row 13 (45, 36, 40, 30, 5) becomes (90, 72, 80, 60, 5).
     */
    public static ArrayList<ChallengeTrainingItem> getLevelThreeItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ChallengeTrainingItem(1, 8, 12, 16, 12, 1));
        arrayList.add(new ChallengeTrainingItem(2, 12, 16, 16, 12, 1));
        arrayList.add(new ChallengeTrainingItem(3, 16, 16, 12, 20, 1));
        arrayList.add(new ChallengeTrainingItem(4, 20, 24, 24, 16, 2));
        arrayList.add(new ChallengeTrainingItem(5, 28, 24, 24, 20, 2));
        arrayList.add(new ChallengeTrainingItem(6, 32, 32, 24, 28, 2));
        arrayList.add(new ChallengeTrainingItem(7, 40, 24, 40, 32, 3));
        arrayList.add(new ChallengeTrainingItem(8, 48, 32, 40, 32, 3));
        arrayList.add(new ChallengeTrainingItem(9, 56, 40, 56, 32, 3));
        arrayList.add(new ChallengeTrainingItem(10, 64, 48, 56, 32, 4));
        arrayList.add(new ChallengeTrainingItem(11, 72, 56, 64, 40, 4));
        arrayList.add(new ChallengeTrainingItem(12, 80, 60, 72, 50, 4));
        arrayList.add(new ChallengeTrainingItem(13, 90, 72, 80, 60, 5));
        arrayList.add(new ChallengeTrainingItem(14, 100, 0, 0, 0, 0));
        return arrayList;
    }

    /**
     * Rows 1 to 11 double the matching level-one row in arguments two to five. For example, (18,
     * 14, 16, 10, 4) becomes (36, 28, 32, 20, 4). Rows 12 to 14 continue past the end of level
     * one.
     */
    public static ArrayList<ChallengeTrainingItem> getLevelTwoItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ChallengeTrainingItem(1, 4, 6, 8, 6, 1));
        arrayList.add(new ChallengeTrainingItem(2, 6, 8, 8, 6, 1));
        arrayList.add(new ChallengeTrainingItem(3, 8, 8, 6, 10, 1));
        arrayList.add(new ChallengeTrainingItem(4, 10, 12, 12, 8, 2));
        arrayList.add(new ChallengeTrainingItem(5, 14, 12, 12, 10, 2));
        arrayList.add(new ChallengeTrainingItem(6, 16, 16, 12, 14, 2));
        arrayList.add(new ChallengeTrainingItem(7, 20, 12, 20, 16, 3));
        arrayList.add(new ChallengeTrainingItem(8, 24, 16, 20, 16, 3));
        arrayList.add(new ChallengeTrainingItem(9, 28, 20, 28, 16, 3));
        arrayList.add(new ChallengeTrainingItem(10, 32, 24, 28, 16, 4));
        arrayList.add(new ChallengeTrainingItem(11, 36, 28, 32, 20, 4));
        arrayList.add(new ChallengeTrainingItem(12, 40, 30, 36, 25, 4));
        arrayList.add(new ChallengeTrainingItem(13, 45, 36, 40, 30, 5));
        arrayList.add(new ChallengeTrainingItem(14, 50, 0, 0, 0, 0));
        return arrayList;
    }
}
