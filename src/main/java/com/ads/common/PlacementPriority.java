/*
 * Pairs an ad-network id array with a swap flag; AdLog prints both per placement.
 */
package com.ads.common;

public class PlacementPriority {
    public int[] list;

    public boolean swapFirstTwo;
}
