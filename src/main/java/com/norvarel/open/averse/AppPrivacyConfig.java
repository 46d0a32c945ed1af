package com.norvarel.open.averse;

/**
 * The app's privacy settings: tracking, the privacy dialog and the teenager dialog are on, and the
 * privacy dialog shows the given page.
 */
public class AppPrivacyConfig implements PrivacyConfig {
    private final String privacyUrl;

    public AppPrivacyConfig(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    @Override
    public boolean isDataTrackerEnable() {
        return true;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public boolean isPrivacyEnable() {
        return true;
    }

    @Override
    public boolean isTeenagerEnable() {
        return true;
    }
}
