/*
 * Shows a web page whose URL comes from PrivacyManager, with agree and disagree buttons, using the
 * TranDialog theme. The constructor builds everything: it inflates privacy_dialog, configures the
 * WebView, and loads the URL if one is set. While the page loads, a placeholder layout stays in
 * place, and it is swapped for the WebView once progress reaches 100. A button press records a
 * tracking event under PAGE_PRIVACY_AGREEMENT, then calls the BaseDialog listener.
 */
package app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.tracker.EventTracker;
import app.tracker.TrackerEvents;

import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.open.averse.R;

/**
 * @desc: 隐私政策提示
 */

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {


    public PrivacyDialog(Context context) {
        super(context, R.style.TranDialog);
        onCreateView();
    }

    private void onCreateView() {
        setContentView(R.layout.privacy_dialog);

        final WebView webView = findViewById(R.id.privacy_webview);
        final RelativeLayout defaultLayout = findViewById(R.id.webview_default);
        WebSettings webSettings = webView.getSettings();

        // JavaScript is enabled for the loaded page; the settings that follow fit the page to the
        // view width and turn off zooming.
        webSettings.setJavaScriptEnabled(true);
        //缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //不支持缩放
        webSettings.setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so only a finished load shows the WebView and
                // removes the placeholder; partial progress such as 60 changes nothing.
                if (newProgress >= 100) {
                    webView.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                }
            }

            // Overridden with an empty body, so the page title is ignored.
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        String url = PrivacyManager.getInstance().getPrivacyUrl();
        // An empty or null URL loads nothing; the buttons below are still wired and work.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Disagree reports onCancel and agree reports onClick(BUTTON_POSITIVE); with no listener
        // set, only the tracking event is sent.
        if (v.getId() == R.id.btn_disagree) {
            EventTracker.trackClick(TrackerEvents.PAGE_PRIVACY_AGREEMENT,
                    TrackerEvents.BUTTON_PRIVACY_AGREE_NO);
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.btn_agree) {
            EventTracker.trackClick(TrackerEvents.PAGE_PRIVACY_AGREEMENT,
                    TrackerEvents.BUTTON_PRIVACY_AGREE_YES);
            if (listener != null) {
                listener.onClick(Dialog.BUTTON_POSITIVE);
            }
        }
    }
}
