package com.norvarel.cydarex.ui.refresh;

/**
 * Told by TwoLevelHeaderView of each pull state: 1 pulling, 2 release to refresh, 3 refreshing,
 * 4 release to the second floor, 5 second floor released.
 */
public interface RefreshStateListener {
    void onRefreshStateChanged(int state, boolean fromUser);
}
