/* Stand-in for SmartRefreshLayout 1.1.0 (not served on Maven Central). */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false),
    PullDownToRefresh(false),
    ReleaseToRefresh(false),
    ReleaseToTwoLevel(false),
    RefreshReleased(true),
    Refreshing(true),
    RefreshFinish(true),
    TwoLevelReleased(true),
    TwoLevel(true),
    TwoLevelFinish(true);

    /** The header is opening, open or closing after a release: a new pull or auto refresh waits. */
    public final boolean isOpening;

    RefreshState(boolean opening) {
        isOpening = opening;
    }
}
