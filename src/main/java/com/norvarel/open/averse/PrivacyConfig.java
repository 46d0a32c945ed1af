package com.norvarel.open.averse;

/**
 * What the app allows: data tracking, the privacy dialog (with its page) and the teenager dialog.
 */
public interface PrivacyConfig {
    boolean isDataTrackerEnable();

    String getPrivacyUrl();

    boolean isPrivacyEnable();

    boolean isTeenagerEnable();
}
