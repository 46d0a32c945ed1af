/*
 * String helpers: a token lookup through InnoMain, a whitespace check, a check that a string is
 * all digits, and a lenient integer parse that returns -1 instead of throwing.
 */
package app.util.text;

import android.content.Context;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;

/**
 * Common utilities for String operations.
 */
public class TextUtil {

    /**
     * 获取token的封装方法
     */
    public static String getTk(Context context){
        if (context == null){
            // Returns "0" when there is no context instead of calling into InnoMain.
            return "0";
        }
        return InnoMain.loadInfo(context);
    }

    public static boolean hasWhitespace(String string) {
        for (int i = 0; i < string.length(); i++) {
            if (Character.isWhitespace(string.codePointAt(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断是否都是数字
     */
    public static boolean isAllDigits(String str){

        // Null or empty input counts as not all digits, so parseInt returns -1 for it.
        if (TextUtils.isEmpty(str)){
            return false;
        }

        int len = str.length();
        while (--len >= 0){
            if (!Character.isDigit(str.charAt(len))){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 for input with a sign or other non-digit characters, for empty input, and on
     * overflow; for example, "99999999999" passes isAllDigits, but Integer.parseInt throws and the
     * catch block yields -1.
     */
    public static int parseInt(String str) {
        try {
            if(TextUtil.isAllDigits(str)) {
                return Integer.parseInt(str);
            }
        } catch (Exception e) {
        }

        return -1;
    }
}
