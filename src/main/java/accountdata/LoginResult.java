/*
 * Read-only Gson target for a login reply: a token, a member id kept as a string, and a nested
 * user profile whose JSON keys are capitalized, such as Unionid and OpenID.
 */
package accountdata;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    @SerializedName("token")
    private String token;

    @SerializedName("member_id")
    private String memberId;

    /**
     * Null when the reply has no user_info object, since Gson leaves absent fields unset.
     */
    @SerializedName("user_info")
    private WechatUserInfo userInfo;

    public String getMemberId() {
        return memberId;
    }

    public WechatUserInfo getUserInfo() {
        return userInfo;
    }

    public String getToken() {
        return token;
    }

    public static class WechatUserInfo {
        @SerializedName("Unionid")
        private String unionId;

        @SerializedName("OpenID")
        private String openId;

        @SerializedName("Nickname")
        private String nickname;

        @SerializedName("Sex")
        private int sex;

        @SerializedName("HeadImgURL")
        private String headImgUrl;

        public String getUnionId() {
            return unionId;
        }

        public String getOpenId() {
            return openId;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Returns the nickname unchanged, so it is null whenever the Nickname key was absent.
         */
        public String getDisplayName() {
            return getNickname();
        }

        public int getSex() {
            return sex;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }
}
