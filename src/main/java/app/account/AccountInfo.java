/*
 * Stores a third-party account's name, alias and token, assigned once by the constructor; the
 * class declares no accessors.
 */
package app.account;

/**
 * 第三方账号信息
 */
public class AccountInfo {

    /* 账户名 */
    private String mName;
    /* 账户别名，一般为平台或者手机号 */
    private String alias;
    /* 账号token */
    private String token;

    public AccountInfo(String name, String alias, String token) {
        mName = name;
        this.alias = alias;
        this.token = token;
    }

}
