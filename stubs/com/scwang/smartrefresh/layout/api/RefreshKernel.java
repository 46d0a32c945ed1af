/* Stand-in for SmartRefreshLayout 1.1.0 (not served on Maven Central): what a header may ask of its layout. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    /** Opens the second floor (the whole layout) when open is true, else closes the header. */
    void startTwoLevel(boolean open);

    /** Closes an open second floor. */
    void finishTwoLevel();
}
