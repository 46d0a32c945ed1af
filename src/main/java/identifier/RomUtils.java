/*
 * Detects the vendor ROM by probing system properties with getprop in a fixed order, and caches
 * the first match's name and version in static fields. getName and getVersion start detection
 * through isRom with an empty name when the cache is empty, and getMajorVersion parses the cached
 * version. Once romName is set, isRom only compares names.
 */
package identifier;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    private static String romName;
    private static String romVersion;

    public static String getName(){
        if (romName == null) {
            isRom("");
        }
        return romName;
    }

    public static String getVersion() {
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    public static int getMajorVersion(){
        try {
            String version = getVersion();
             // Only the part before the first dot is parsed, with its first character dropped when
             // it contains V, so V12.5 gives 12. A version with no dot, such as unknown, gives 0.
             // A leading part that is still not a number throws inside and also gives 0.
             if (!TextUtils.isEmpty(version) && version.contains(".")){
                 String [] splits = version.split("\\.");
                 if (splits != null && splits.length > 0){
                     String vs = splits[0];
                     if (!TextUtils.isEmpty(vs) && vs.contains("V")){
                         vs = vs.substring(1);
                     }
                     return Integer.valueOf(vs);
                 }
             }
             return 0;
        }catch (Exception e){
            return 0;
        }
    }


    public static boolean isRom(String name) {
        if (romName != null){
            // The comparison is exact and case sensitive, so isRom("miui") is false on a ROM named
            // MIUI.
            return romName.equals(name);
        }
        // Each property is tried only when the previous one came back null or empty, and
        // romVersion keeps the value of whichever probe matched.
        romVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "MIUI";
        } else {
            romVersion = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(romVersion)) {
                romName = "EMUI";
            } else {
                romVersion = getSystemProperty("ro.build.version.opporom");
                if (!TextUtils.isEmpty(romVersion)) {
                    romName = "ColorOS";
                } else {
                    romVersion = getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(romVersion)) {
                        romName = "Funtouch";
                    } else {
                        romVersion = getSystemProperty("ro.smartisan.version");
                        if (!TextUtils.isEmpty(romVersion)) {
                            romName = "SMARTISAN";
                        } else {
                            romVersion = Build.DISPLAY;
                            if (romVersion.toUpperCase().contains("FLYME")) {
                                romName = "FLYME";
                            } else {
                                // When nothing matches, the version is unknown and the name is the
                                // uppercased Build.MANUFACTURER.
                                romVersion = "unknown";
                                romName = android.os.Build.MANUFACTURER.toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        return romName.equals(name);
    }

    /**
     * Runs getprop as a separate process and returns only its first output line, or null when the
     * command cannot be run or read; the process is destroyed in finally either way.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("Rom", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }

        }
        return line;
    }


}
