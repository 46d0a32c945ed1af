/*
 * Gives every UpdateListener callback an empty body, so a caller can subclass it and override only
 * the update stages it handles, such as onProgress or onFinish.
 */
package app.update;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

public class UpdateListenerAdapter implements UpdateListener {
    @Override public void onError(Throwable error, boolean needTest, boolean isSilent) {/* default ignore */}
    @Override public void onUpdate(boolean hasNew, boolean success, UpdateDataItem updateInfo, String msg, boolean isForce) {/* default ignore */}
    @Override public void onProgress(ProgressUpdateEvent event) {/* default ignore */}
    @Override public void onSuccess(String path) {/* default ignore */}
    @Override public void onFinish() {/* default ignore */}
}
