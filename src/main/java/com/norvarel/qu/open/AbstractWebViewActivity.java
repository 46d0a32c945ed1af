package com.norvarel.qu.open;

import android.app.Activity;

/**
 * The base type of the web screens on the system WebView, as AppLifeBroker tells them apart; the app's
 * one web screen, QX5WebViewActivity, is on X5, so nothing extends it here.
 */
public abstract class AbstractWebViewActivity extends Activity {
}
