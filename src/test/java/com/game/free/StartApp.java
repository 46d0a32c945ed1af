package com.game.free;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.server.StandInServer;

/**
 * Not a test: starts the app as the system does (the manifest's Application, then the launcher), agrees to
 * the privacy dialog of a fresh install, follows what it opens on top, prints that activity and writes its
 * screenshot.
 * mvn -q test -Dtest=StartApp [-Dshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("application: " + context.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        assertFalse("no launcher activity in the manifest yet", found.isEmpty());
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        main.setClassName(context, name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main).setup();
        ShadowLooper.idleMainLooper();
        Activity top = controller.get();
        // a fresh install asks for privacy consent first; the start agrees to it as a new user does
        android.app.Dialog privacy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (privacy instanceof app.privacy.PrivacyDialog && privacy.isShowing()) {
            System.out.println("privacy dialog: agreed");
            privacy.findViewById(com.norvarel.open.averse.R.id.btn_agree).performClick();
        }
        // the login opens its screen over the launcher (a new user) or sets the game view (a stored session);
        // a permission request, which names no activity, is left unanswered
        android.view.ViewGroup content = top.findViewById(android.R.id.content);
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10_000; next == null && content.getChildCount() == 0
                && System.currentTimeMillis() < end; ) {
            Intent started = shadowOf(top.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next = started;
            } else if (started == null) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
        }
        if (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            top = Robolectric.buildActivity(nextClass, next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("activity on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a dialog the app still shows on top is drawn over the activity
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top: " + dialog.getClass().getName());
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("shot", "target/screen.png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        controller.pause().stop().destroy();
    }
}
