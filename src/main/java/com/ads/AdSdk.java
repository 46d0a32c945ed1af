/*
 * Maps ad networks between fixed integer ids and lowercase string names, in both directions. Each
 * id constant has a matching _NAME constant. getSdkIdByName goes from name to id, and
 * getSdkNameById goes back. AdLog uses getSdkNameById to print priority arrays as readable names.
 * The two lookups are separate switch statements, so a network added here needs its constant pair
 * plus a case in each switch before it round-trips.
 */
package com.ads;

/**
 * 广告商id
 */
public class AdSdk {

    /**
     * Ids run from 0 to 21 without gaps. getSdkIdByName returns -1 for an unmatched name, so a
     * constant of -1 could not be told apart from a miss.
     */
    public static final int AD_MULTI = 0;
    public static final int AD_BAT = 1;
    public static final int AD_FACEBOOK = 2;
    public static final int AD_ADMOB = 3;
    public static final int AD_MOBVISTA = 4;
    public static final int AD_MOPUB = 5;
    public static final int AD_ADMOB_MEDIATE = 6;
    public static final int AD_INMOBI = 7;
    public static final int AD_YEAHMOBI = 8;
    public static final int AD_APPLOVIN = 9;
    public static final int AD_VUNGLE = 10;
    public static final int AD_ADCOLONY = 11;
    public static final int AD_HEYZAP = 12;
    public static final int AD_HEYZAP_MEDIATE = 13;
    public static final int AD_UNITY = 14;
    public static final int AD_IRON_SOURCE = 15;
    public static final int AD_MOBPOWER = 16;
    public static final int AD_VIRTUAL = 17;
    public static final int AD_ADX = 18;
    public static final int AD_TOPON = 19;
    public static final int AD_CASHADX = 20;
    public static final int AD_QTT = 21;

    /**
     * Names are matched exactly and case-sensitively by getSdkIdByName, so "Facebook" gives -1
     * while "facebook" gives 2.
     */
    public static final String AD_MULTI_NAME = "multi";
    public static final String AD_BAT_NAME = "bat";
    public static final String AD_FACEBOOK_NAME = "facebook";
    public static final String AD_ADMOB_NAME = "admob";
    public static final String AD_ADMOB_MEDIATE_NAME = "admob_mediate";
    public static final String AD_MOBVISTA_NAME = "mobvista";
    public static final String AD_MOPUB_NAME = "mopub";
    public static final String AD_INMOBI_NAME = "inmobi";
    public static final String AD_YEAHMOBI_NAME = "yeahmobi";
    public static final String AD_APPLOVIN_NAME = "applovin";
    public static final String AD_VUNGLE_NAME = "vungle";
    public static final String AD_ADCOLONY_NAME = "adcolony";
    public static final String AD_HEYZAP_NAME = "heyzap";
    public static final String AD_UNITY_NAME = "unity";
    public static final String AD_IRON_SOURCE_NAME = "iron_source";
    public static final String AD_MOBPOWER_NAME = "mobpower";
    public static final String AD_VIRTUAL_NAME = "virtual";
    public static final String AD_ADX_NAME = "adx";
    public static final String AD_TOPON_NAME = "topon";
    public static final String AD_CASHADX_NAME = "cashadx";
    public static final String AD_QTT_NAME = "qtt";


    /**
     * 获取广告商id
     */
    public static int getSdkIdByName(String name) {
        // A String switch on null throws NullPointerException, so null is turned into -1 here
        // before it reaches the switch.
        if (name == null) {
            return -1;
        }
        // Only 18 of the 21 name constants have a case: "multi", "admob_mediate" and "virtual"
        // fall through to -1. No name yields AD_HEYZAP_MEDIATE, because "heyzap" returns
        // AD_HEYZAP.
        switch (name) {
            case AdSdk.AD_BAT_NAME:
                return AdSdk.AD_BAT;
            case AdSdk.AD_FACEBOOK_NAME:
                return AdSdk.AD_FACEBOOK;
            case AdSdk.AD_ADMOB_NAME:
                return AdSdk.AD_ADMOB;
            case AdSdk.AD_MOBVISTA_NAME:
                return AdSdk.AD_MOBVISTA;
            case AdSdk.AD_MOPUB_NAME:
                return AdSdk.AD_MOPUB;
            case AdSdk.AD_INMOBI_NAME:
                return AdSdk.AD_INMOBI;
            case AdSdk.AD_YEAHMOBI_NAME:
                return AdSdk.AD_YEAHMOBI;
            case AdSdk.AD_APPLOVIN_NAME:
                return AdSdk.AD_APPLOVIN;
            case AdSdk.AD_VUNGLE_NAME:
                return AdSdk.AD_VUNGLE;
            case AD_ADCOLONY_NAME:
                return AD_ADCOLONY;
            case AD_HEYZAP_NAME:
                return AD_HEYZAP;
            case AD_UNITY_NAME:
                return AD_UNITY;
            case AD_IRON_SOURCE_NAME:
                return AD_IRON_SOURCE;
            case AD_MOBPOWER_NAME:
                return AD_MOBPOWER;
            case AD_ADX_NAME:
                return AD_ADX;
            case AD_TOPON_NAME:
                return AD_TOPON;
            case AD_CASHADX_NAME:
                return AD_CASHADX;
            case AD_QTT_NAME:
                return AD_QTT;
        }
        // Reached for any unmatched name; for example, "multi" returns -1 even though AD_MULTI is
        // 0.
        return -1;
    }

    /**
     * 获取广告商名称
     */
    public static String getSdkNameById(int id) {
        // Covers the same 18 networks as the reverse lookup. Ids 0, 6, 13 and 17, and any value
        // outside 0..21, reach the fallback.
        switch (id) {
            case AD_BAT:
                return AD_BAT_NAME;
            case AD_FACEBOOK:
                return AD_FACEBOOK_NAME;
            case AD_ADMOB:
                return AD_ADMOB_NAME;
            case AD_MOBVISTA:
                return AD_MOBVISTA_NAME;
            case AD_MOPUB:
                return AD_MOPUB_NAME;
            case AD_INMOBI:
                return AD_INMOBI_NAME;
            case AD_YEAHMOBI:
                return AD_YEAHMOBI_NAME;
            case AD_APPLOVIN:
                return AD_APPLOVIN_NAME;
            case AD_ADCOLONY:
                return AD_ADCOLONY_NAME;
            case AD_HEYZAP:
                return AD_HEYZAP_NAME;
            case AD_UNITY:
                return AD_UNITY_NAME;
            case AD_IRON_SOURCE:
                return AD_IRON_SOURCE_NAME;
            case AD_MOBPOWER:
                return AD_MOBPOWER_NAME;
            case AD_VUNGLE:
                return AD_VUNGLE_NAME;
            case AD_ADX:
                return AD_ADX_NAME;
            case AD_TOPON:
                return AD_TOPON_NAME;
            case AD_CASHADX:
                return AD_CASHADX_NAME;
            case AD_QTT:
                return AD_QTT_NAME;
        }
        // The fallback is a fixed non-null string, so AdLog can append it directly. For example,
        // getSdkNameById(6) returns "unknown", and getSdkIdByName("unknown") gives -1.
        return "unknown";
    }

}
