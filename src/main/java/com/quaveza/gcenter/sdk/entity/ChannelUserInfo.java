/*
 * Holds a channel's login token and guest flag in an immutable object made through its Builder.
 * The setters return the builder for chaining, and build copies the current values, so later
 * setter calls don't change objects already built. Fields that are never set stay null and false.
 */
package com.quaveza.gcenter.sdk.entity;

/**
 * What a channel reports on login: its token and whether the account is a guest.
 */
public class ChannelUserInfo {
    private final String channelToken;
    private final boolean guest;

    private ChannelUserInfo(Builder builder) {
        this.channelToken = builder.channelToken;
        this.guest = builder.guest;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public boolean isGuest() {
        return guest;
    }

    public static class Builder {
        private String channelToken;
        private boolean guest;

        public Builder setChannelToken(String channelToken) {
            this.channelToken = channelToken;
            return this;
        }

        public Builder setGuest(boolean guest) {
            this.guest = guest;
            return this;
        }

        public ChannelUserInfo build() {
            return new ChannelUserInfo(this);
        }
    }
}
