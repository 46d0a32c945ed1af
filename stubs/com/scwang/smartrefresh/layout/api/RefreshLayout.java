/* Stand-in for SmartRefreshLayout 1.1.0 (not served on Maven Central): the refresh layout as its listeners see it. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    boolean autoRefresh();

    RefreshState getState();
}
