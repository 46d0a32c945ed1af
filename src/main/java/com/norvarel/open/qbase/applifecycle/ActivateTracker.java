package com.norvarel.open.qbase.applifecycle;

/**
 * Which trackers get the lifecycle events: the default one (V2), the inno one (V3), or both.
 */
enum ActivateTracker {
    ALL,
    V2,
    V3
}
