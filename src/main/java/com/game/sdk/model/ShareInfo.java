/*
 * Holds share and invite data for JSON. Each field is bound by @SerializedName to a key of the
 * same name, so renaming a Java field leaves the JSON keys unchanged.
 */
package com.game.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfo extends BaseModel {

    @SerializedName(value = "detail")
    private String detail;
    /**
     * Both int fields read as 0 when their keys are absent from parsed JSON.
     */
    @SerializedName(value = "shareId")
    private int shareId;
    @SerializedName(value = "inviteCode")
    private String inviteCode;
    @SerializedName(value = "inviteCredit")
    private int inviteCredit;
    @SerializedName(value = "url")
    private String url;
    /**
     * New objects start as invite. The value stays invite when parsed JSON has no type key,
     * because the implicit no-arg constructor runs this initializer.
     */
    @SerializedName(value = "type")
    private String type = "invite";

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getInviteCredit() {
        return inviteCredit;
    }

    public void setInviteCredit(int inviteCredit) {
        this.inviteCredit = inviteCredit;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
