package com.quaveza.gcenter.sdk.entity;

/**
 * What the game gets on login: the game-center ticket of the account, the game's app id and the
 * channel platform.
 */
public class GCenterUserInfo {
    public String gCenterTicket;
    public String appId;
    public String platform;

    @Override
    public String toString() {
        return "GCenterUserInfo{gCenterTicket='" + gCenterTicket + "', appId='" + appId + "', platform='" + platform + "'}";
    }
}
