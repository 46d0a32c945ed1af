/*
 * Swaps the first two elements of an array in place, with a generic overload and an int[]
 * overload. A null array, or one shorter than two, is left untouched.
 */
package com.ads;

public class PlacementStatus {
    /**
     * 交换第一个跟第二个
     */
    public static <T> void swapFirstTwo(T[] array) {
        if (array == null) {
            return;
        }
        if (array.length > 1) {
            T tmp = array[0];
            array[0] = array[1];
            array[1] = tmp;
        }
    }

    /**
     * An int[] cannot bind to T[], so primitive arrays need this separate copy.
     */
    public static void swapFirstTwo(int[] array) {
        if (array == null) {
            return;
        }
        if (array.length > 1) {
            int tmp = array[0];
            array[0] = array[1];
            array[1] = tmp;
        }
    }
}
