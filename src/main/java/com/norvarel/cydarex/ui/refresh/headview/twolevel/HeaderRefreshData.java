/*
 * Carries the settings for the two-level refresh header: three prompt strings, a background image
 * URL, a header height and whether the second level may open. TwoLevelHeaderView reads the flag,
 * URL and height, and TwoLevelRefreshView reads the strings.
 */
package com.norvarel.cydarex.ui.refresh.headview.twolevel;

public class HeaderRefreshData {

    private String pullingText;
    private String continuePullingText;
    private String releaseText;
    private String imageUrl;
    private int headerHeight;
    private boolean twoLevelEnabled;

    public String getPullingText() {
        return pullingText;
    }

    public String getContinuePullingText() {
        return continuePullingText;
    }

    public String getReleaseText() {
        return releaseText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public boolean isTwoLevelEnabled() {
        return twoLevelEnabled;
    }
}
