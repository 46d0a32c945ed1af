package com.norvarel.open.biz.login.activity;

/**
 * Posted on the EventBus when WeChat answers an authorisation request: the code on success, else
 * WeChat's error code (BaseResp.ErrCode).
 */
public class WechatAuthEvent {
    public String code;
    public int errCode;
}
