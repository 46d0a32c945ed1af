package loginutil;

// Shared login state copied into LoginPagerAdapter on construction
public class LoginCache {
    /**
     * These are static and process-wide; they stay null or false until set.
     */
    public static String savedPhone;
    public static boolean privacyAccepted;

    public static String savedSession;

    public static String loginWayType;
}
