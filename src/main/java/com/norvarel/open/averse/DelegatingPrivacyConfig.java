/*
 * Forwards every PrivacyConfig query to a wrapped config so subclasses inherit its answers; with
 * no delegate, each flag reads false and the privacy URL reads null.
 */
package com.norvarel.open.averse;

abstract class DelegatingPrivacyConfig implements PrivacyConfig {
    /**
     * Protected and non-final, so subclasses may replace the wrapped config; null is allowed.
     */
    protected PrivacyConfig delegate;

    protected DelegatingPrivacyConfig(PrivacyConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isDataTrackerEnable() {
        return delegate == null ? false : delegate.isDataTrackerEnable();
    }

    @Override
    public String getPrivacyUrl() {
        return delegate == null ? null : delegate.getPrivacyUrl();
    }

    @Override
    public boolean isPrivacyEnable() {
        return delegate == null ? false : delegate.isPrivacyEnable();
    }

    @Override
    public boolean isTeenagerEnable() {
        return delegate == null ? false : delegate.isTeenagerEnable();
    }
}
