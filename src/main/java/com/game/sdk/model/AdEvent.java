package com.game.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * An ad event for the game: placement name, ad type, unit id, ad sdk and event status.
 */
public class AdEvent extends BaseModel {
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private String id;
    @SerializedName("sdk")
    private String sdk;
    @SerializedName("event")
    private String event;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
