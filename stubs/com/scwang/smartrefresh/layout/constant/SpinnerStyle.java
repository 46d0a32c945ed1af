/* Stand-in for SmartRefreshLayout 1.1.0 (not served on Maven Central): how a header moves with the pull. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Sits above the content and moves down with it. */
    Translate,
    /** Stays put behind the content, which uncovers it. */
    FixedBehind
}
