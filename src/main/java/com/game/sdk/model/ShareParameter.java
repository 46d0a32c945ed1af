/*
 * Maps the whatsapp and more JSON keys onto two public string fields.
 */
package com.game.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * This is share parameter
 */
public class ShareParameter extends BaseModel{
    @SerializedName("whatsapp")
    public String whatsapp;
    @SerializedName("more")
    public String more;
}
