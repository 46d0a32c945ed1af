/*
 * Lets an activity pick an image. It first checks write access to storage and, if that is missing,
 * requests it under the permission request code; otherwise it opens a system chooser for any image
 * type, whose result arrives under the given request code.
 */
package app.storage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static void pickImage(Activity activity, int requestCode, int requestPermissionCode) {
        if (!PhoneUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhoneUtil.requestPermissions(activity, requestPermissionCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            openImageChooser(activity, requestCode);
        }
    }

    public static void openImageChooser(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // If the chooser cannot start, the error is only printed, and the caller gets no
            // result callback.
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
