/*
 * Gson target for a list of recommended login entries. Each entry has avatar, telephone, nickname,
 * recommended way and tip strings.
 */
package accountdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推荐登录方式列表
 */
public class RecommendList {
    @SerializedName("list")
    private List<RecommendItem> list;

    /**
     * Returns the parsed list itself, or null if the reply has no list key.
     */
    public List<RecommendItem> getRecommendList() {
        return list;
    }

    public static class RecommendItem {
        /**
         * 头像
         */
        @SerializedName("avatar")
        private String avatar;
        /**
         * 手机号
         */
        @SerializedName("telephone")
        private String telephone;
        /**
         * 昵称
         */
        @SerializedName("nickname")
        private String nickname;
        /**
         * 推荐登录方式
         */
        @SerializedName("recommend_way")
        private String recommendWay;

        @SerializedName("tip")
        private String tip;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRecommendWay() {
            return recommendWay;
        }

        public String getTelephone() {
            return telephone;
        }

        /**
         * This is the only getter with a fallback: a missing tip becomes an empty string, so
         * callers need no null check. The other getters may return null.
         */
        public String getTip() {
            if (tip == null) {
                return "";
            }
            return tip;
        }
    }
}
