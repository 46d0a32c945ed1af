/*
 * Keeps a deep link in preferences under "nlx_deep_link" and reports it through
 * GameCenterApi.sendNlxDeepLink, with type "1" when the link is updated and "2" after login. The
 * stored value is cleared only on a successful send, so a link whose send failed is sent again on
 * the next loginComplete.
 */
package com.quaveza.gcenter.sdk.single;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;

public class GCAttributionManager {

    public static void loginComplete() {
        final String deepLink = PreferenceUtil.getString(App.getApplication(), "nlx_deep_link", "");
        sendNlxDeepLink(deepLink, "2");
    }

    public static void updateDeepLink(String deepLink) {
        // The link is stored before sending so that a failed send still leaves it for
        // loginComplete to retry.
        PreferenceUtil.putString(App.getApplication(), "nlx_deep_link", deepLink);
        sendNlxDeepLink(deepLink, "1");
    }

    private static void sendNlxDeepLink(String deepLink, String type) {
        // A null or empty link sends nothing, so loginComplete with nothing stored makes no
        // request.
        if (!TextUtils.isEmpty(deepLink)) {
            GameCenterApi.sendNlxDeepLink(App.getApplication(), deepLink, type, new IRequestCallback<BasicResponse<Object>>() {
                @Override
                public void onSuccess(BasicResponse<Object> objectBasicResponse) {
                    // Success clears the stored link so later logins do not resend it. Failure and
                    // cancel keep it stored.
                    PreferenceUtil.putString(App.getApplication(), "nlx_deep_link", "");
                }

                @Override
                public void onFailed(BasicApiException t) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

}
