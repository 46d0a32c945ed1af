/*
 * Validates mobile numbers against one fixed pattern; isPhoneNumber is a second name for
 * isValidPhone.
 */
package com.norvarel.framework.core.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtil {
    /**
     * Anchored at both ends: exactly eleven digits with a leading 1, so "12345678901" matches
     * while "+8612345678901" and "1234567890" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }
}
