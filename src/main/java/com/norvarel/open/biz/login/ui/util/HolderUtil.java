/*
 * Shared helpers for the login screens: they build the clickable agreement text under a login
 * button, keep phone-number formatting and text size in step with typing, restore a saved phone
 * number, render HTML strings and count usable SIM cards. The agreement builders first refresh two
 * static colour fields from the current orientation. They read those fields when styling the text
 * and again each time a link span redraws, so colours follow the most recent build. Phone
 * formatting always goes through formatPhoneNumber, either once via formatPhoneText or on each
 * edit via the watcher from addPhoneFormatWatcher.
 */
package com.norvarel.open.biz.login.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.span.StyledBuilder;
import login.FastLoginManager;

import java.lang.reflect.Method;

public class HolderUtil {

    /**
     * Colour resource ids shared by every agreement text on screen. updateProtocolColors rewrites
     * them, and each span's updateDrawState reads whatever value is current when it redraws.
     */
    private static int protocolTextColor = R.color.login_protocol_txt;
    private static int protocolUrlColor = R.color.login_protocol_url;

    private static void updateProtocolColors(Context context) {
        // Landscape switches to the white pair of colours; a null context or any other orientation
        // restores the default pair.
        if (context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            protocolTextColor = R.color.login_white_hint;
            protocolUrlColor = R.color.login_white;
        } else {
            protocolTextColor = R.color.login_protocol_txt;
            protocolUrlColor = R.color.login_protocol_url;
        }
    }

    public static void setLoginAgreementText(TextView textView, String page) {
        updateProtocolColors(textView.getContext());
        String appName = LoginUtil.getLoginConfig().getAppName();
        // Builds "by logging in you agree to" followed by two 11-size links joined by "and". The
        // app's user agreement link passes 1 to toClause, and the privacy policy link passes 5.
        textView.setText(StyledBuilder.newStyledText()
                .append("登录表示同意").size(11).color(textView.getContext().getResources().getColor(protocolTextColor))
                .append("「" + appName + "用户协议」").size(11).color(textView.getContext().getResources().getColor(protocolUrlColor)).clickable(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginUtil.getLoginService().toClause(widget.getContext(), 1, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Sets the link colour explicitly and turns off the underline that
                        // ClickableSpan would otherwise draw.
                        ds.setColor(textView.getContext().getResources().getColor(protocolUrlColor));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和").size(11).color(textView.getContext().getResources().getColor(protocolTextColor))
                .append("「隐私政策」").size(11).color(textView.getContext().getResources().getColor(protocolUrlColor)).clickable(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginUtil.getLoginService().toClause(widget.getContext(), 5, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(protocolUrlColor));
                        ds.setUnderlineText(false);
                    }
                })
                .build());
    }

    public static void setCarrierAgreementText(TextView textView, String page) {
        updateProtocolColors(textView.getContext());
        // The operator code drives both the link label and the clause type chosen on click. A code
        // outside the three cases leaves the label empty and makes the click pass -1.
        final String carrier = FastLoginManager.getInstance().getOperatorType();
        String providerName = "";
        switch (carrier) {
            case "cmcc":
                providerName = "「中国移动认证服务条款」";
                break;
            case "cucc":
                providerName = "「中国联通认证服务条款」";
                break;
            case "ctcc":
                providerName = "「中国电信认证服务条款」";
                break;
        }
        String appName = LoginUtil.getLoginConfig().getAppName();
        textView.setText(StyledBuilder.newStyledText()
                .append("登录表示同意").size(11).color(textView.getContext().getResources().getColor(protocolTextColor))
                .append(providerName).size(11).color(textView.getContext().getResources().getColor(protocolUrlColor)).clickable(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        int urlType = -1;
                        switch (carrier) {
                            case "cmcc":
                                urlType = 2;
                                break;
                            case "cucc":
                                urlType = 3;
                                break;
                            case "ctcc":
                                urlType = 4;
                                break;
                        }
                        LoginUtil.getLoginService().toClause(widget.getContext(), urlType, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(protocolUrlColor));
                        ds.setUnderlineText(false);
                    }
                })
                .append("\n")
                .append("「" + appName + "用户协议」").size(11).color(textView.getContext().getResources().getColor(protocolUrlColor)).clickable(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginUtil.getLoginService().toClause(widget.getContext(), 1, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(protocolUrlColor));
                        ds.setUnderlineText(false);
                    }
                })
                .append("和").size(11).color(textView.getContext().getResources().getColor(protocolTextColor))
                .append("「隐私政策」").size(11).color(textView.getContext().getResources().getColor(protocolUrlColor)).clickable(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LoginUtil.getLoginService().toClause(widget.getContext(), 5, null);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(protocolUrlColor));
                        ds.setUnderlineText(false);
                    }
                })
                .build());
    }

    /**
     * Uses defaultSize for empty content and contentSize otherwise; a null EditText is ignored.
     */
    public static void applyTextSizeByContent(EditText editText, CharSequence s, int defaultSize, int contentSize) {
        if (editText != null) {
            if (TextUtils.isEmpty(s)) {
                editText.setTextSize(defaultSize);
            } else {
                editText.setTextSize(contentSize);
            }
        }
    }

    public static void addTextSizeWatcher(EditText editText, int defaultSize, int contentSize) {
        // Switches the field's text size between the empty-field size and the content size as the
        // user edits.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resetting to defaultSize before each change leaves onTextChanged, which runs
                // next, to decide the final size from the new content alone.
                if (editText != null) {
                    editText.setTextSize(defaultSize);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText != null) {
                    if (TextUtils.isEmpty(s)) {
                        editText.setTextSize(defaultSize);
                    } else {
                        editText.setTextSize(contentSize);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fills the field from the number saved under the key_telephone preference and leaves existing
     * text untouched when nothing is saved. It then moves the cursor to the end and, if asked,
     * focuses the field and opens the keyboard.
     */
    public static void restorePhoneNumber(Context context, EditText etPhone, boolean focus) {

        String telephone = (String) PreferenceUtil.getValue(context, "key_telephone", "");
        if (etPhone != null) {
            if (!TextUtils.isEmpty(telephone)) {
                etPhone.setText(telephone);
            }
            CharSequence text = etPhone.getText();
            if (text != null && text.length() > 0) {
                etPhone.setSelection(text.length());
            }
            if (focus) {
                etPhone.requestFocus();
                KeyboardUtil.showKeyboard(etPhone);
            }
        }
    }

    /**
     * Empty text is left alone. Otherwise the field is replaced only when formatting changes it,
     * and the cursor moves to the end.
     */
    public static void formatPhoneText(EditText etPhone, CharSequence s) {
        String allContent = s.toString();
        int length = allContent.length();
        if (length == 0) {
            return;
        }
        String newContent = formatPhoneNumber(allContent);
        Log.i("PhoneContent", newContent + "------" + allContent);
        if (!newContent.equals(allContent)) {
            etPhone.setText(newContent);
            etPhone.setSelection(newContent.length());
        }
    }

    /**
     * Regroups the number on every edit; the before and after callbacks only log.
     */
    public static void addPhoneFormatWatcher(EditText etPhone) {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("Phone", s + "-" + start + "-" + before + "-" + count);
                String allContent = s.toString();
                int length = allContent.length();
                if (length == 0) {
                    return;
                }
                String newContent = formatPhoneNumber(allContent);
                Log.i("PhoneContent", newContent + "------" + allContent);
                if (!newContent.equals(allContent)) {
                    // Calling setText here re-enters this watcher with the formatted text. The
                    // loop stops because formatting an already formatted number returns the same
                    // string, so the equals check skips a second setText.
                    etPhone.setText(newContent);
                    etPhone.setSelection(newContent.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("before-Phone", s + "-" + start + "-" + after + "-" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("after-Phone", s.toString());
            }
        });
    }

    public static void setHtmlText(TextView textView, String htmlText) {
        // On API 24 and later the flag argument is required; FROM_HTML_MODE_LEGACY separates block
        // elements with blank lines, as the older single-argument call does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(htmlText));
        }
    }

    /**
     * Strips spaces and regroups the rest as 3-4-4. Input of three characters or fewer comes back
     * with only its spaces removed. For example, 1381234 becomes 138 1234 and 13812345678 becomes
     * 138 1234 5678. Anything past the eleventh character is dropped, so 138123456789 also gives
     * 138 1234 5678. Characters other than spaces are kept.
     */
    public static String formatPhoneNumber(String raw) {
        String afterHandle = raw.replace(" ", "");
        int length = afterHandle.length();
        if (length > 3) {
            if (length <= 7) {
                afterHandle = afterHandle.substring(0, 3).concat(" ").concat(afterHandle.substring(3));
            } else if (length <= 11) {
                afterHandle = afterHandle.substring(0, 3)
                        .concat(" ")
                        .concat(afterHandle.substring(3, 7))
                        .concat(" ")
                        .concat(afterHandle.substring(7));
            } else {
                afterHandle = afterHandle.substring(0, 3)
                        .concat(" ")
                        .concat(afterHandle.substring(3, 7))
                        .concat(" ")
                        .concat(afterHandle.substring(7, 11));
            }
        }
        return afterHandle;
    }

    /**
     * On the fallback path the result is 0, 1 or 2, from checking the default slot and slot 1.
     */
    public static int getSimCardCount() {
        // On API 22 and later the active-subscription count is returned directly. Any exception
        // there falls through to the per-slot state checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) App.getApplication().
                        getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                return subscriptionManager.getActiveSubscriptionInfoCount();

            } catch (Exception ignored) {

            }
        }
        int simCount = 0;

        // The default slot counts as one SIM only when its state is SIM_STATE_READY.
        if (((TelephonyManager) App.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY) {
            simCount = 1;
        }
        try {
            // Slot index 1 is read through reflection; if it reports ready it adds one to the
            // count.
            int simState2 = Integer.parseInt(invokeTelephonyMethod("getSimState", "1"));
            if (simState2 == TelephonyManager.SIM_STATE_READY) {
                simCount++;
            }
        } catch (MethodNotFoundException ignored) {

        }
        return simCount;
    }

    /**
     * Looks up a public method with the given name and one int parameter on the runtime
     * TelephonyManager class, and calls it with the string converted to match that type. A null
     * return gives null. Any failure, from lookup through invocation, is rethrown as
     * MethodNotFoundException carrying the method name.
     */
    private static String invokeTelephonyMethod(String predictedMethodName, String
            parameter) throws MethodNotFoundException {
        TelephonyManager telephonyManager = (TelephonyManager) App.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Class parameterTypes[] = new Class[1];
            parameterTypes[0] = int.class;
            Method method = telephonyClass.getMethod(predictedMethodName, parameterTypes);
            Object[] parameters = new Object[1];
            Class[] parameterClasses = method.getParameterTypes();
            if (parameterClasses[0].getSimpleName().equals("int")) {
                parameters[0] = Integer.valueOf(parameter);

            } else if (parameterClasses[0].getSimpleName().equals("long")) {
                parameters[0] = Long.valueOf(parameter);

            } else {
                parameters[0] = parameter;
            }
            Object result = method.invoke(telephonyManager, parameters);
            if (result != null) {
                return result.toString();
            }
        } catch (Exception e) {
            throw new MethodNotFoundException(predictedMethodName);
        }
        return null;
    }

    /**
     * Checked exception that lets getSimCardCount treat any reflection failure as slot 1 not being
     * counted.
     */
    private static class MethodNotFoundException extends Exception {
        public static final long serialVersionUID = -3241033488141442594L;

        MethodNotFoundException(String info) {
            super(info);
        }

    }
}
