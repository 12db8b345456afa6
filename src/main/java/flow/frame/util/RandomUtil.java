/*
 * Random helpers that all share one Random.
 */
package flow.frame.util;

import java.util.Random;

public class RandomUtil {

    private static final Random sRandom = new Random();

    /** A random int in [0, bound). */
    public static int nextInt(int bound) {
        return sRandom.nextInt(bound);
    }

    /** Shuffles the array in place. */
    public static void shuffleIn(int[] array) {
        // Fisher-Yates: going from the end down, each slot swaps with a random slot at or before
        // it.
        for (int i = array.length - 1; i > 0; i--) {
            int j = sRandom.nextInt(i + 1);
            int tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }
}
