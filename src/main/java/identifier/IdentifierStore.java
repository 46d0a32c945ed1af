/*
 * Saves and reads the OAID, AAID and VAID as strings in SharedPrefsUtil's preferences; each getter
 * returns an empty string when nothing was saved.
 */
package identifier;

import android.content.Context;

public class IdentifierStore {


    public static void saveOaid(Context context,String oaid){
        // The keys are spelled indentifier; they must stay as written, or values already saved
        // will no longer be found.
        SharedPrefsUtil.saveString(context,"key_indentifier_oaid",oaid);
    }

    public static void saveAaid(Context context,String aaid){
        SharedPrefsUtil.saveString(context,"key_indentifier_aaid", aaid);
    }

    public static void saveVaid(Context context,String vaid){
        SharedPrefsUtil.saveString(context,"key_indentifier_vaid", vaid);
    }

    public static String getOaid(Context context){
        return  SharedPrefsUtil.getString(context, "key_indentifier_oaid","");
    }

    public static String getAaid(Context context){
        return  SharedPrefsUtil.getString(context, "key_indentifier_aaid","");
    }

    public static String getVaid(Context context){
        return  SharedPrefsUtil.getString(context, "key_indentifier_vaid","");
    }


}
