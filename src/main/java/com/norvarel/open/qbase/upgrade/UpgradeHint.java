package com.norvarel.open.qbase.upgrade;

/**
 * Whether the upgrade hint (the red point of an available update) is on.
 */
public class UpgradeHint {
    private static volatile boolean show;

    public static void setShow(boolean show) {
        UpgradeHint.show = show;
    }
}
