package com.quaveza.gcenter.sdk.ads.options;

/**
 * The reward video to show: index names its placement.
 */
public class RewardVideoOption {
    public String index;
}
