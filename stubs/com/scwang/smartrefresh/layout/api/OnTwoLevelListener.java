/* Stand-in for SmartRefreshLayout 1.1.0 (not served on Maven Central). */
package com.scwang.smartrefresh.layout.api;

public interface OnTwoLevelListener {
    /** The finger let go past the floor line; true opens the second floor. */
    boolean onTwoLevel(RefreshLayout refreshLayout);
}
