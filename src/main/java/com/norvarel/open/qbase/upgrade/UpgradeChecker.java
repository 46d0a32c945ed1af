/*
 * Runs an app-update check and turns its results into dialogs and stats events. checkUpgrade
 * builds query params and a token header, configures an UpdateBuilder with a save directory and a
 * listener, and starts the check. Each builder callback goes to the inner UpgradeListener, which
 * shows upgrade, no-update or download-fail dialogs and builds stats maps. The caller's
 * OnFinishedListener is then called at once or hooked to the current dialog's dismissal. The
 * static fields updateItem, taskId, pendingState and statsCallback are shared by all instances, so
 * one check's result feeds the next check's sTaskId and a later `show` callback. The constructor
 * initializes the update library, so construct before calling checkUpgrade.
 */
package com.norvarel.open.qbase.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ToastUtil;
import com.norvarel.framework.core.utils.UrlUtils;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.util.Preconditions;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.PlatformLog;
import com.norvarel.qu.open.lite.R;
import com.norvarel.cydarex.pop.PopManager;
import app.update.UpdateListener;
import app.net.user.UserSession;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UpgradeChecker {
    private static final String TAG = "a";
    private UpdateBuilder updateManager;
    /**
     * Last update data received in onUpdate. It is static, so it outlives this instance. It feeds
     * the `show` re-display path, each dialog's selectedId and the stats maps.
     */
    private static UpdateDataItem updateItem;
    /**
     * Created only for automatic checks. handleDisplayMode records in it the small version that
     * the hint refers to, or "" when there is no hint.
     */
    private static UpgradeState pendingState;

    // event tracking
    public interface StatsCallback {
        void onDownloadSuccess(Map<String, Object> map);

        void onDownloadError(Map<String, Object> map);

        void onInstall(Map<String, Object> map);
    }

    /**
     * Receives every stats map that UpgradeListener builds. While it is null, the maps are built
     * and dropped.
     */
    private static StatsCallback statsCallback;
    /**
     * Holds the id of the last update found, as a string. buildQueryParams sends it as sTaskId and
     * skips it while it is null or empty.
     */
    private static String taskId;

    public static UpgradeChecker create(Context context) {
        return new UpgradeChecker(context);
    }

    /**
     * Rejects a null context, then initializes the update library, which the UpdateBuilder created
     * in checkUpgrade relies on.
     */
    public UpgradeChecker(Context context) {
        Preconditions.checkNotNull(context, "App upgrade init context is NULL!!!");
        UpdateInitializer.init(context);
    }

    /**
     * manualCheck marks a user-triggered check: it forces the upgrade dialog, gives "no update"
     * feedback and ignores the wifi-only flag. hasRedPoint is only forwarded as the redPoint
     * parameter. listener is called right away on invalid input; otherwise it is called after each
     * builder callback, either directly or when the current dialog is dismissed.
     */
    public void checkUpgrade(Activity activity, boolean manualCheck, boolean hasRedPoint, OnFinishedListener listener) {
        String url = UpgradeConfig.updateUrl;
        HashMap<String, String> headers = new HashMap<>();
        // The token is read at call time, so a login change between checks is reflected.
        headers.put("Token", UserSession.getToken());

        // The listener is still notified on this early exit, so a caller waiting on it is not left
        // hanging.
        if (activity == null || !UrlUtils.checkValidUrl(url)) {
            PlatformLog.log(TAG, "checkUpgrade: invalid param activity is null");
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        Preconditions.checkNotNull(activity, "App upgrade activity is NULL!!!");
        HashMap<String, String> params = buildQueryParams(activity, manualCheck, hasRedPoint);
        if (params == null) {
            PlatformLog.log(TAG, "checkUpgrade: invalid query params");
        }

        File destDir = getDownloadDir(activity);
        if (destDir == null) {
            PlatformLog.log(TAG, "checkUpgrade: invalid destDir");
        }

        // Holds the activity only weakly, so a pending check does not keep a finished activity
        // alive.
        UpgradeListener upgradeListener = new UpgradeListener(activity, manualCheck);

        updateManager = new UpdateBuilder(activity.getApplicationContext())
                .setUrl(url)
                .setParams(params)
                .setHeaders(headers)
                .setSaveDir(destDir.getAbsolutePath())
                .setIconId(R.mipmap.ic_launcher)
                .setListener(new UpdateListener() {

                    // Each override forwards to upgradeListener first. That way getCurrentDialog
                    // already returns any dialog the callback just showed before
                    // attachFinishListener reads it.
                    @Override
                    public void onUpdate(boolean update, boolean dirty, UpdateDataItem updateInfo, String message, boolean show) {
                        upgradeListener.onUpdate(update, dirty, updateInfo, message, show);
                        Dialog dialog = upgradeListener.getCurrentDialog();
                        attachFinishListener(dialog, listener);
                    }

                    @Override
                    public void onSuccess(String file) {
                        upgradeListener.onSuccess(file);
                        Dialog dialog = upgradeListener.getCurrentDialog();
                        attachFinishListener(dialog, listener);
                    }

                    @Override
                    public void onError(Throwable e, boolean canRetry, boolean filtered) {
                        upgradeListener.onError(e, canRetry, filtered);
                        Dialog dialog = upgradeListener.getCurrentDialog();
                        attachFinishListener(dialog, listener);
                    }

                    @Override
                    public void onProgress(ProgressUpdateEvent event) {
                        upgradeListener.onProgress(event);
                        Dialog dialog = upgradeListener.getCurrentDialog();
                        attachFinishListener(dialog, listener);
                    }

                    @Override
                    public void onFinish() {
                        upgradeListener.onFinish();
                        Dialog dialog = upgradeListener.getCurrentDialog();
                        attachFinishListener(dialog, listener);
                    }
                });

        // Manual checks leave pendingState as it was, so a hint recorded by an earlier automatic
        // check is not replaced.
        if (!manualCheck) {
            pendingState = new UpgradeState(updateManager);
        }
        updateManager.check();
    }

    /**
     * With no current dialog, the listener runs now; otherwise it runs on dismissal. Dialog keeps
     * a single dismiss listener, so repeated calls for the same dialog replace the previous hook
     * instead of stacking it.
     */
    private void attachFinishListener(Dialog dialog, OnFinishedListener listener) {
        if (listener == null) {
            return;
        }
        if (dialog == null) {
            listener.onFinished();
        } else {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onFinished();
                }
            });
        }
    }

    /**
     * Downloads go to an "upgrade" folder under the app's internal files directory.
     */
    protected File getDownloadDir(Activity activity) {
        return new File(activity.getApplicationContext().getFilesDir(), "upgrade");
    }

    /**
     * Flags are sent as "1" or "0". For example, an automatic check with a red point sends
     * manual=0 and redPoint=1. sTaskId appears only once an earlier onUpdate has stored an update
     * id.
     */
    protected HashMap<String, String> buildQueryParams(Activity activity, boolean manualCheck, boolean hasRedPoint) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        params.put("manual", manualCheck ? "1" : "0");
        params.put("redPoint", hasRedPoint ? "1" : "0");
        params.put("tk", InnoMain.loadInfo(activity.getApplicationContext()));
        params.put("tuid", InnoMain.loadTuid(activity.getApplicationContext()));
        params.put("oaid", JFIdentifierManager.getInstance().getOaid());
        params.put("member_id", UserSession.getMemberId());
        if (!TextUtils.isEmpty(taskId)) {
            params.put("sTaskId", taskId);
        }
        return params;
    }

    /**
     * Only wifiOnly == 1 restricts the check, and then the network type must equal 1. For example,
     * wifiOnly 1 with type 2 gives false, while wifiOnly 0 gives true on any network. A null
     * context gives false.
     */
    protected boolean isNetworkAllowed(Context context, int wifiOnly) {
        if (context == null) return false;
        return !(1 == wifiOnly && NetworkUtil.getNetworkType(context) != 1);
    }

    /**
     * dialog is the upgrade dialog whose progress and state this listener drives. currentDialog is
     * the last dialog of any kind it showed, which is the one the finish listener is tied to.
     */
    class UpgradeListener implements UpdateListener {
        private Dialog currentDialog;
        private WeakReference<Activity> activityRef;
        private boolean manualCheck;
        private UpgradeDialog dialog;
        private DownloadFailDialog failDialog;

        public UpgradeListener(Activity activity, boolean manualCheck) {
            activityRef = new WeakReference<>(activity);
            this.manualCheck = manualCheck;
        }

        @Override
        public void onUpdate(boolean update, boolean dirty, UpdateDataItem updateInfo, String message, boolean show) {
            Activity activity = activityRef.get();
            // If ActivityUtil.isAlive rejects the activity, no dialog is shown and nothing is
            // stored.
            if (!ActivityUtil.isAlive(activity)) {
                return;
            }

            // A `show` request ignores updateInfo and re-displays the stored item with the
            // progress bar visible and download labels. If nothing is stored, it does nothing.
            if (show) {
                if (updateItem != null) {
                    UpdateDataItem storedItem = updateItem;
                    UpgradeDialog upgradeDialog = buildDialog(storedItem, activity);
                    upgradeDialog.setNoPackage(true);
                    upgradeDialog.setDownloadingMode(true);
                    PopManager.show(activity, upgradeDialog);
                    dialog = upgradeDialog;
                    currentDialog = dialog;
                    handleDisplayMode(storedItem);
                }
                return;
            }
            if (!update) {
                // Only manual checks report "no update": an empty message brings up
                // NoUpdateDialog, and any other message is shown as a toast.
                if (manualCheck) {
                    if (TextUtils.isEmpty(message)) {
                        NoUpdateDialog versionNoticeDialog = new NoUpdateDialog(activity);
                        PopManager.show(activity, versionNoticeDialog);
                        currentDialog = versionNoticeDialog;
                    } else {
                        ToastUtil.showToast(message);
                    }
                }
                return;
            }
            if (updateInfo == null) {
                return;
            }
            // has update
            updateItem = updateInfo;
            // updateItem was stored before this network check, so an automatic prompt skipped for
            // network reasons still leaves the item for a later `show` request.
            int wifi = updateInfo.wifi;
            if (!manualCheck && !isNetworkAllowed(activity.getApplicationContext(), wifi)) {
                return;
            }
            taskId = "" + updateInfo.id;

            // Automatic checks show the dialog only for displayMode 2 or 3. For example, mode 1
            // shows no dialog, only the hint set by handleDisplayMode, while mode 3 shows both.
            if (manualCheck || updateInfo.displayMode == 2 || updateInfo.displayMode == 3) {
                UpgradeDialog upgradeDialog = buildDialog(updateInfo, activity);
                // The builder's dirty flag becomes noPackage, which picks the download labels over
                // the install labels.
                upgradeDialog.setNoPackage(dirty);
                PopManager.show(activity, upgradeDialog);
                dialog = upgradeDialog;
                currentDialog = dialog;
            }

            handleDisplayMode(updateInfo);
        }

        /**
         * An automatic check with displayMode 1 or 3 turns the hint on and records the small
         * version. Any other case turns the hint off and records "". A manual check also marks
         * that small version as ignored in the builder.
         */
        private void handleDisplayMode(UpdateDataItem updateInfo) {
            if (!manualCheck && (updateInfo.displayMode == 1 || updateInfo.displayMode == 3)) {
                UpgradeHint.setShow(true);
                if (pendingState != null) {
                    pendingState.setSmallVersion(updateInfo.smallVersion);
                }
            } else {
                if (manualCheck) {
                    updateManager.ignoreVersion(updateInfo.smallVersion);
                }
                UpgradeHint.setShow(false);
                if (pendingState != null) {
                    pendingState.setSmallVersion("");
                }
            }
        }

        /**
         * selectedId comes from the static updateItem, not from updateInfo. On both onUpdate paths
         * the two are the same object. Priority 65538 is the value UpgradeDialog.fightOther checks
         * to treat itself as the upgrade prompt.
         */
        private UpgradeDialog buildDialog(UpdateDataItem updateInfo, Activity activity) {
            UpgradeDialog upgradeDialog = new UpgradeDialog(activity, updateManager, manualCheck, updateItem.id);
            upgradeDialog.setTitleText(updateInfo.title);
            upgradeDialog.setVersionInfo(updateInfo.version, updateInfo.size);
            upgradeDialog.setDesc(updateInfo.desc);
            upgradeDialog.setForce(updateInfo.force == 1);
            upgradeDialog.setPriority(65538);
            return upgradeDialog;
        }

        @Override
        public void onSuccess(String file) {
            boolean isForceUpdate = updateItem != null && updateItem.force == 1;
            if (dialog != null) {
                if (!isForceUpdate) {
                    dialog.dismiss();
                } else {
                    dialog.setNoPackage(false);
                    dialog.setDownloadingMode(false);
                }
            }
            Map<String, Object> params = new HashMap<>();
            params.put("channel", "download");
            // In every stats map, status is 1 for a manual check and 0 for an automatic one.
            params.put("status", manualCheck ? 1 : 0);
            params.put("selectedId", updateItem.id);
            if (statsCallback != null) {
                statsCallback.onDownloadSuccess(params);
            }
        }

        @Override
        public void onError(Throwable e, boolean canRetry, boolean filtered) {
            Map<String, Object> params = new HashMap<>();
            params.put("channel", "download");
            params.put("status", manualCheck ? 1 : 0);
            params.put("selectedId", updateItem.id);
            if (e != null) {
                e.getMessage();
            }
            // An MD5 check failure is reported with type "md5"; every other error, including a
            // null one, gets type "download".
            if (e != null && e instanceof DownloadFileMd5CheckException) {
                params.put("type", "md5");
            } else {
                params.put("type", "download");
            }
            if (statsCallback != null) {
                statsCallback.onDownloadError(params);
            }

            Activity activity = activityRef.get();
            if (!ActivityUtil.isAlive(activity)) {
                return;
            }
            // The stats are already sent at this point. A retryable, unfiltered error stops here
            // without UI. For example, canRetry=true with filtered=false shows no fail dialog.
            if (canRetry && !filtered) {
                return;
            }
            // A new fail dialog is built only when none is showing, so repeated errors don't stack
            // dialogs.
            if (failDialog == null ||
                    !failDialog.isShowing()) {
                failDialog = new DownloadFailDialog(activity, new DownloadFailDialog.OnRetryListener() {

                    @Override
                    public void onRetry() {
                        // Runs only while the upgrade dialog exists and is hidden, which is the
                        // state the cancel below leaves it in. It restarts the download and shows
                        // a fresh copy from buildReal. buildReal does not copy the priority or the
                        // downloading mode, so both are set here.
                        if (dialog != null && !dialog.isShowing()) {
                            updateManager.startDownload();
                            dialog = (UpgradeDialog) dialog.buildReal(activity);
                            dialog.setPriority(1048577);
                            dialog.setDownloadingMode(true);
                            PopManager.show(activity, dialog);
                            currentDialog = dialog;
                            if (failDialog != null && failDialog.isShowing()) {
                                failDialog.cancel();
                            }
                        }
                    }
                });
                if (updateItem != null) {
                    failDialog.setForce(updateItem.force == 1);
                }
                PopManager.show(activity, failDialog);
                currentDialog = failDialog;
                // The upgrade dialog is hidden while the fail dialog is up, which is the hidden
                // state onRetry requires.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }

        @Override
        public void onProgress(ProgressUpdateEvent event) {
            // The byte counts are passed on unchanged; updateProgress ignores a total of zero or
            // less.
            if (dialog != null) {
                dialog.updateProgress(event.bytes, event.total);
            }
        }

        @Override
        public void onFinish() {
            Map<String, Object> params = new HashMap<>();
            params.put("channel", "install");
            params.put("status", manualCheck ? 1 : 0);
            params.put("selectedId", updateItem.id);
            if (statsCallback != null) {
                statsCallback.onInstall(params);
            }
        }

        /**
         * Returns null until this listener shows a dialog. Afterwards it may return a dialog that
         * has already been dismissed.
         */
        public Dialog getCurrentDialog() {
            return currentDialog;
        }
    }

    /**
     * Pairs the builder of an automatic check with the small version last recorded for the hint.
     */
    private class UpgradeState {
        private String smallVersion;
        private UpdateBuilder updater;

        public UpgradeState(UpdateBuilder updater) {
            this.updater = updater;
        }

        public void setSmallVersion(String smallVersion) {
            this.smallVersion = smallVersion;
        }
    }
}
