/*
 * Holds the logged-in user's profile. Gson fills it from JSON through the SerializedName keys, and
 * it travels between Android components as a Parcelable. Most flags are ints where only 1 means
 * true. The derived getters add fallbacks: a display name, a non-null member id, and a login
 * requirement based on the token and guest mode. writeToParcel and the Parcel constructor must
 * list the fields in the same order, or every later field is read into the wrong slot.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的基本信息
 */
public class UserModel implements Parcelable {

    /**
     * A shared instance with every field at its default: getMemberId returns "", getDisplayName
     * returns null and needLogin is true.
     */
    public static final UserModel EMPTY = new UserModel();
    /**
     * Required by Parcelable; it rebuilds each instance through the protected Parcel constructor.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * The SerializedName keys are the JSON field names, and they differ from the Java names in
     * places, for example is_official maps to isAdmin and welfare_show_first maps to
     * withdrawPosition.
     */
    @SerializedName("nickname")
    private String nickname;//昵称
    @SerializedName("avatar")
    private String avatar;//头像
    @SerializedName("member_id")
    private String memberId;//用户id
    @SerializedName("token")
    private String token;//token
    @SerializedName("telephone")
    private String telephone;//电话号码
    /**
     * Read by isBindTel(), where only 1 counts as bound and 0 or 2 do not.
     */
    @SerializedName("is_bind_tel")
    private int isBindTel;//是否绑定了电话
    @SerializedName("sex")
    private int sex;
    @SerializedName("balance")
    private String balance;//余额
    @SerializedName("coin")
    private String coin;//金币数量
    @SerializedName("is_first")
    private int isFirst;
    @SerializedName("tag")
    private String tag;
    @SerializedName("birth")
    private String birth;//1991-01-02
    @SerializedName("is_official")
    private int isAdmin;//是否是官方的人1是，其他不是
    @SerializedName("register_gift_id")
    private String registerGiftId;
    @SerializedName("teacher_id")
    private String teacherId;//师傅id
    @SerializedName("prov")
    private String prov;//省
    @SerializedName("city")
    private String city;//市
    @SerializedName("welfare_show_first")
    private String withdrawPosition;//福利中心是否在第一个
    @SerializedName("education")
    private String education;
    @SerializedName("career")
    private String career;
    @SerializedName("is_bind_wx")
    private int isBindWx;//1 绑定  其他 没有绑定
    @SerializedName("wx_nickname")
    private String wxNickname;
    /**
     * The only public field; getDisplayName falls back to it when nickname is empty.
     */
    @SerializedName("member_name")
    public String loginUserName;
    @SerializedName("is_register")
    private boolean isRegister;//当前是刚注册的用户
    @SerializedName("is_bind_invite_code")
    private int isBindInviteCode;//1是已经绑定邀请码了 其他没有绑定
    @SerializedName("profile")
    private String profile;
    @SerializedName("is_bind_zfb")
    private int isBindZfb;//0-表示无账号  1-表有 其他未知
    @SerializedName("zfb_nickname")
    private String zfbNickname;//用户的支付宝昵称
    @SerializedName("guide_experiment_group")
    private String guideExperimentGroup;//字母标记一次引导实验的属于哪个分组
    @SerializedName("is_skip_guide")
    private int isSkipGuide;//1引导屏不展示，0引导屏正常出现
    /**
     * Drives both isGuest() and needLogin(); JSON without this key leaves it false.
     */
    @SerializedName("token_guest_mode")
    private boolean tokenGuestMode;//模拟请求 true 表示是模拟的 默认是false的

    /**
     * Used for EMPTY; every field keeps its Java default until it is set or filled by Gson.
     */
    public UserModel() {
    }

    public boolean isBindTel() {
        return isBindTel == 1;
    }

    public void setIsBindTel(int isBindTel) {
        this.isBindTel = isBindTel;
    }

    /**
     * TextUtils.isEmpty covers null and "", so nickname "" with loginUserName "abc" gives "abc",
     * and when both are null the result is null.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(nickname)?loginUserName:nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMemberId() {
        // Null and "" both come back as "", so callers can concatenate or compare without a null
        // check.
        return TextUtils.isEmpty(memberId) ? "" : memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isBindWx() {
        return isBindWx == 1;
    }

    public void setIsBindWx(int isBindWx) {
        this.isBindWx = isBindWx;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public boolean isTokenGuestMode() {
        return tokenGuestMode;
    }

    /**
     * Same value as isTokenGuestMode().
     */
    public boolean isGuest() {
        return isTokenGuestMode();
    }

    /**
     * A user without a token, or a guest, has to log in.
     */
    public boolean needLogin() {
        // A non-empty token is not enough: token "t1" with tokenGuestMode true still needs login,
        // and a null token always does.
        return TextUtils.isEmpty(token) || tokenGuestMode;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        // Lists most fields under their Java names; isBindTel, isRegister and tokenGuestMode are
        // left out, and isSkipGuide is printed inside quotes.
        return "UserModel{" +
                "memberId='" + memberId + '\'' +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                ", balance='" + balance + '\'' +
                ", coin='" + coin + '\'' +
                ", isFirst=" + isFirst +
                ", tag='" + tag + '\'' +
                ", birth='" + birth + '\'' +
                ", isAdmin=" + isAdmin +
                ", registerGiftId='" + registerGiftId + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", telephone='" + telephone + '\'' +
                ", prov='" + prov + '\'' +
                ", city='" + city + '\'' +
                ", withdrawPosition='" + withdrawPosition + '\'' +
                ", education='" + education + '\'' +
                ", career='" + career + '\'' +
                ", isBindWX=" + isBindWx +
                ", wxNickname='" + wxNickname + '\'' +
                ", loginUserName='" + loginUserName + '\'' +
                ", isBindInviteCode=" + isBindInviteCode +
                ", profile='" + profile + '\'' +
                ", isBindZfb=" + isBindZfb +
                ", zfbNickname='" + zfbNickname + '\'' +
                ", guideExperimentGroup='" + guideExperimentGroup + '\'' +
                ", isSkipGuide='" + isSkipGuide + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor reads the same 31 fields in
        // exactly this sequence, so any field added here must be added at the same position there.
        dest.writeString(this.memberId);
        dest.writeString(this.token);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar);
        dest.writeString(this.balance);
        dest.writeString(this.coin);
        dest.writeInt(this.isFirst);
        dest.writeString(this.tag);
        dest.writeString(this.birth);
        dest.writeInt(this.isAdmin);
        dest.writeString(this.registerGiftId);
        dest.writeString(this.teacherId);
        dest.writeString(this.telephone);
        dest.writeString(this.prov);
        dest.writeString(this.city);
        dest.writeString(this.education);
        dest.writeString(this.career);
        dest.writeInt(this.isBindWx);
        dest.writeString(this.wxNickname);
        dest.writeString(this.loginUserName);
        dest.writeInt(this.isBindInviteCode);
        dest.writeString(this.profile);
        dest.writeInt(this.isBindZfb);
        dest.writeString(this.zfbNickname);
        dest.writeString(this.guideExperimentGroup);
        dest.writeInt(this.isSkipGuide);
        // Booleans are written as 1 or 0 ints, and the reader turns them back with == 1.
        dest.writeInt(this.isRegister ? 1 : 0);
        dest.writeInt(this.tokenGuestMode ? 1 : 0);
        dest.writeString(this.withdrawPosition);
        dest.writeInt(this.isBindTel);

    }

    protected UserModel(Parcel in) {
        // Mirrors writeToParcel one read per write; a Parcel carries no field names, so a mismatch
        // in type or order shifts every later value.
        this.memberId = in.readString();
        this.token = in.readString();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.avatar = in.readString();
        this.balance = in.readString();
        this.coin = in.readString();
        this.isFirst = in.readInt();
        this.tag = in.readString();
        this.birth = in.readString();
        this.isAdmin = in.readInt();
        this.registerGiftId = in.readString();
        this.teacherId = in.readString();
        this.telephone = in.readString();
        this.prov = in.readString();
        this.city = in.readString();
        this.education = in.readString();
        this.career = in.readString();
        this.isBindWx = in.readInt();
        this.wxNickname = in.readString();
        this.loginUserName = in.readString();
        this.isBindInviteCode = in.readInt();
        this.profile = in.readString();
        this.isBindZfb = in.readInt();
        this.zfbNickname = in.readString();
        this.guideExperimentGroup = in.readString();
        this.isSkipGuide = in.readInt();
        // Any value other than 1 restores false, matching the 1/0 encoding used on write.
        this.isRegister = in.readInt() == 1;
        this.tokenGuestMode = in.readInt() == 1;
        this.withdrawPosition = in.readString();
        this.isBindTel = in.readInt();
    }
}
