package com.norvarel.bridge;

import android.content.Context;

import com.norvarel.bridge.base.IH5Bridge;

/**
 * What the app hands the bridge: registered with ServiceLocator, read through BridgeServiceLocator.
 */
public interface IBridgeProvider {

    Context getContext();

    IH5Bridge getH5bridge();

    String getNativeId();

    /**
     * The web activity that opens pages for the given engine (ApiRequest.WebViewOptions.engine).
     */
    Class getWebViewActivityClassForIntent(int type);

    String getToken();
}
