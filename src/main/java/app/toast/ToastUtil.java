/*
 * Builds and shows a centred toast whose view is made in code rather than inflated. The view is a
 * vertical root layout that wraps a background box holding either the text alone, or an icon above
 * the text. show() uses the application context and Toast.LENGTH_LONG. showToast lets the caller
 * pass any context, an icon and a duration. All dp sizes go through ScreenUtil.dp2px, and the text
 * padding of 2 is given in raw pixels.
 */
package app.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.R;

public class ToastUtil {

    /**
     * The application context outlives any activity, so a toast started from show() holds no
     * reference to a screen.
     */
    private static Context getContext() {
        return App.getApplication();
    }

    /**
     * Plain-text shortcut: null icon, long duration.
     */
    public static void show(CharSequence msg) {
        showToast(getContext(), msg, null, Toast.LENGTH_LONG);
    }

    public static void showToast(final Context context, final CharSequence msg, final Drawable icon, int duration) {
        // TextUtils.isEmpty treats null and "" alike, so neither shows a toast and no views are
        // built.
        if (TextUtils.isEmpty(msg)) return;

        final Toast msgToast = new Toast(context);
        msgToast.setDuration(duration);

        // The background comes from the framework UI module's msg_toast_bg drawable and is set on
        // the inner box, not on the root.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.msg_toast_bg);

        // Centred on screen with zero x and y offsets.
        msgToast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout mainView = new LinearLayout(context);
        mainView.setBackgroundDrawable(drawable);
        mainView.setOrientation(LinearLayout.VERTICAL);
        // Text-only case: the text gets 24dp side margins and 12dp top and bottom margins
        // (textPadding is applied as a margin), white 17sp, multi-line and centred.
        if (icon == null) {
            int textPadding = ScreenUtil.dp2px(12);
            int textMargin = ScreenUtil.dp2px(24);
            TextView textView = new TextView(context);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(17f);
            textView.setText(msg);
            textView.setSingleLine(false);
            textView.setPadding(2, 2, 2, 2);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParamsTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsTv.gravity = Gravity.CENTER;
            layoutParamsTv.setMargins(textMargin, textPadding, textMargin, textPadding);
            mainView.addView(textView, layoutParamsTv);
        } else {
            // Icon case: a 28x28dp icon with 24dp sides, 18dp above and 12dp below, then the text
            // with 24dp sides, nothing above and 18dp below, so the 18dp iconMargin frames both
            // ends of the box.
            int iconMargin = ScreenUtil.dp2px(18);
            int iconPadding = ScreenUtil.dp2px(12);
            int iconSize = ScreenUtil.dp2px(28);
            int textPadding = ScreenUtil.dp2px(24);
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(icon);
            LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
            layoutParamsIcon.gravity = Gravity.CENTER;
            layoutParamsIcon.setMargins(textPadding, iconMargin, textPadding, iconPadding);
            mainView.addView(imageView, layoutParamsIcon);

            TextView textView = new TextView(context);
            textView.setTextColor(0xffffffff);
            textView.setText(msg);
            textView.setTextSize(17);
            textView.setSingleLine(false);
            textView.setPadding(2, 2, 2, 2);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParamsTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsTv.gravity = Gravity.CENTER;
            layoutParamsTv.setMargins(textPadding, 0, textPadding, iconMargin);
            mainView.addView(textView, layoutParamsTv);
        }
        // The background box keeps 22dp from the left and right edges of the root, so long text
        // wraps inside that gap.
        int containerMargin = ScreenUtil.dp2px(22);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(containerMargin, 0, containerMargin, 0);
        rootView.addView(mainView, layoutParams);

        // The custom view replaces the default toast layout and has to be set before show().
        msgToast.setView(rootView);
        msgToast.show();
    }

}
