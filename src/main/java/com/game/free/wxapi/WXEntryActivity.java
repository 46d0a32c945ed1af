package com.game.free.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.open.biz.login.activity.WechatAuthEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import config.AppConfig;

/**
 * WeChat's answer to the app: the OpenSDK has WeChat start <package>.wxapi.WXEntryActivity with
 * the result of an authorisation, which goes on to the waiting login or binding as a
 * WechatAuthEvent (the code on success, else WeChat's error code).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.getInstance().getWxAppId());
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WechatAuthEvent event = new WechatAuthEvent();
            event.code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
            event.errCode = resp.errCode;
            EventBus.getDefault().post(event);
        }
    }
}
