package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.elvenor.advlib.__bootstrap__.LoadRemote;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;
import com.elvenor.advlib.core.ICliUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Thin front for a class loaded at run time through LoadRemote. Every callback is forwarded by
 * reflection. A failed lookup leaves the matching Method field null, and each forwarder checks
 * that field before invoking.
 */
public class ADBrowser extends AppCompatActivity {
    private Object to_remote_imp_adbrowser = null;
    private Method doWhenReflect = null;
    private Method onKeyEvent = null;
    private Method whenPermDialogReturns = null;
    private Method ReportBootstrapFeature = null;
    private Method onActivityResultRef = null;

    private static final int REQUEST_APKINSTALL_RESULT = 0xFADE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate sits inside the try, so a failure here or in the remote setup reports
            // the error and closes the activity instead of leaving it half built.
            super.onCreate(savedInstanceState);
            loadInstance();
            doWhenReflect(this);
        } catch (Exception e) {
            e.printStackTrace();
            // The anonymous Runnable can only capture final locals, hence the copy.
            // String.valueOf turns a null message into the text "null" for the report.
            final Exception e1 = e;
            // Reporting runs on its own thread so finish() is not held up by it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ICliUtils.SingleBugReport(ADBrowser.class, String.valueOf(e1.getMessage()), e1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            finish();
        }
    }

    private void loadInstance() {
        if (LoadRemote.ui_front_adbrowser == null) {
            Log.i("ADBrowser", "Well, our remote class didn't load yet, invoke _bootstrap() ...");
            // Loading is attempted once here. If ui_front_adbrowser is still null afterwards, the
            // dereference below throws a NullPointerException that the last catch swallows, and
            // every Method field stays null.
            LoadRemote.LoadRemote(getApplicationContext());
        }
        try {
            Class[] parameterTypes1 = new Class[]{Activity.class};
            Class[] parameterTypes2 = new Class[]{Integer.TYPE, KeyEvent.class};
            Class[] parameterTypes3 = new Class[]{Integer.TYPE, String[].class, int[].class};
            Class[] parameterTypes4 = new Class[]{int[].class};
            Class[] parameterTypes5 = new Class[]{Integer.TYPE, Integer.TYPE, Intent.class};
            // The instance is created before any method lookup, so a non-null Method field implies
            // to_remote_imp_adbrowser is non-null too.
            to_remote_imp_adbrowser = LoadRemote.ui_front_adbrowser.newInstance();
            doWhenReflect = LoadRemote.ui_front_adbrowser.getDeclaredMethod("doWhenReflect", parameterTypes1);
            onKeyEvent = LoadRemote.ui_front_adbrowser.getDeclaredMethod("onKeyEvent", parameterTypes2);
            whenPermDialogReturns = LoadRemote.ui_front_adbrowser.getDeclaredMethod("whenPermDialogReturns", parameterTypes3);
            ReportBootstrapFeature = LoadRemote.ui_front_adbrowser.getDeclaredMethod("ReportBootstrapFeature", parameterTypes4);
            onActivityResultRef = LoadRemote.ui_front_adbrowser.getDeclaredMethod("onActivityResultRef", parameterTypes5);
            // Wrapped in an int[] to match the looked-up signature.
            ReportBootstrapFeature.invoke(to_remote_imp_adbrowser, new Object[]{new int[]{REQUEST_APKINSTALL_RESULT}});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands this activity to the remote implementation. If setup failed, this only logs.
     */
    private void doWhenReflect(Activity activity) {
        if (doWhenReflect == null) {
            Log.e("ADBrowser", "remote class didn't loaded!");
            return;
        }
        try {
            doWhenReflect.invoke(to_remote_imp_adbrowser, new Object[]{activity});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyEvent == null) {
            Log.e("ADBrowser", "remote class didn't loaded!");
        } else {
            try {
                // Only a true result from the remote consumes the key. A false result or a
                // reflective failure falls through to the default handling below.
                if (((Boolean) onKeyEvent.invoke(to_remote_imp_adbrowser, new Object[]{Integer.valueOf(keyCode), event})).booleanValue()) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The remote method is static, so it is invoked with a null receiver. If the class is not
     * loaded yet, this call only starts loading and returns false, and a caller must call again to
     * get a real answer. A null context returns false without loading.
     */
    public static boolean jumpAiclkDp(Context context, String url) {
        Method m;
        if (LoadRemote.ui_front_adbrowser != null) {
            try {
                Class[] parameterTypes = new Class[]{Context.class, String.class};
                m = LoadRemote.ui_front_adbrowser.getDeclaredMethod("jumpAiclkDp", parameterTypes);
                return ((Boolean) m.invoke(null, new Object[]{context, url})).booleanValue();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("ADBrowser", "Well, our remote class didn't load yet, invoke _bootstrap() ...");
            if (context == null) {
                return false;
            }
            LoadRemote.LoadRemote(context.getApplicationContext());
        }
        return false;
    }

    /**
     * Same loading rule as jumpAiclkDp: an unloaded class yields null on this call, and a null
     * context skips loading.
     */
    public static Intent getAiclkDpIntent(Context context, String url) {
        Method m;
        if (LoadRemote.ui_front_adbrowser != null) {
            try {
                Class[] parameterTypes = new Class[]{Context.class, String.class};
                m = LoadRemote.ui_front_adbrowser.getDeclaredMethod("getAiclkDpIntent", parameterTypes);
                return (Intent) m.invoke(null, new Object[]{context, url});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("ADBrowser", "Well, our remote class didn't load yet, invoke _bootstrap() ...");
            if (context == null) {
                return null;
            }
            LoadRemote.LoadRemote(context.getApplicationContext());
        }
        return null;
    }

    public static Object getADJavaScriptInterface(Context context, ICh4omeLike ch4omeLike) {
        return getADJavaScriptInterface(context, null, ch4omeLike);
    }

    /**
     * Unlike the two methods above, this loads and then continues in the same call. If the class
     * is still null afterwards, the exception is caught and null is returned. The remote method is
     * named getAdJsInterface.
     */
    public static Object getADJavaScriptInterface(Context context, Map<String, String> map, ICh4omeLike ch4omeLike) {
        if (context == null) {
            return null;
        }
        try {
            if (LoadRemote.ui_front_adbrowser == null) {
                Log.i("ADBrowser", "Well, our remote class didn't load yet, invoke _bootstrap() ...");
                LoadRemote.LoadRemote(context.getApplicationContext());
            }
            Method m = LoadRemote.ui_front_adbrowser.getDeclaredMethod("getAdJsInterface", new Class[]{Context.class, Map.class, ICh4omeLike.class});
            return m.invoke(null, new Object[]{context, map, ch4omeLike});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * context is used only to trigger loading and is not passed on. With the class unloaded, a
     * null context throws inside the try and the call does nothing.
     */
    public static void attachJSBridge(Context context, Map<String, Object> map) {
        try {
            if (LoadRemote.ui_front_adbrowser == null) {
                Log.i("ADBrowser", "Well, our remote class didn't load yet, invoke _bootstrap() ...");
                LoadRemote.LoadRemote(context.getApplicationContext());
            }
            Method m = LoadRemote.ui_front_adbrowser.getDeclaredMethod("attachJSBridge", new Class[]{Map.class});
            m.invoke(null, new Object[]{map});
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static Object getJSCallbackAdapter(Context context, Map<String, String> map, ICh4omeLike ch4omeLike) {
        try {
            if (LoadRemote.ui_front_adbrowser == null) {
                Log.i("ADBrowser", "Well, our remote class didn't load yet, invoke _bootstrap() ...");
                LoadRemote.LoadRemote(context.getApplicationContext());
            }
            Method m = LoadRemote.ui_front_adbrowser.getDeclaredMethod("getJSCallbackAdapter", new Class[]{Context.class, Map.class, ICh4omeLike.class});
            return m.invoke(null, new Object[]{context, map, ch4omeLike});
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object getMiddleStageCPCJSBridge(Context context, Map<String, String> map, ICh4omeLike ch4omeLike) {
        try {
            if (LoadRemote.ui_front_adbrowser == null) {
                Log.i("ADBrowser", "Well, our remote class didn't load yet, invoke _bootstrap() ...");
                LoadRemote.LoadRemote(context.getApplicationContext());
            }
            Method m = LoadRemote.ui_front_adbrowser.getDeclaredMethod("getMiddleStageCPCJSBridge", new Class[]{Context.class, Map.class, ICh4omeLike.class});
            return m.invoke(null, new Object[]{context, map, ch4omeLike});
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (whenPermDialogReturns == null) {
            Log.e("ADBrowser", "remote class didn't loaded!");
            return;
        }
        try {
            whenPermDialogReturns.invoke(to_remote_imp_adbrowser, new Object[]{Integer.valueOf(requestCode), permissions, grantResults});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extra instance check is already implied by the method check, given the order in
        // loadInstance.
        if (onActivityResultRef == null || to_remote_imp_adbrowser == null) {
            Log.e("ADBrowser", "remote class didn't loaded!");
            return;
        }
        try {
            onActivityResultRef.invoke(to_remote_imp_adbrowser, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
