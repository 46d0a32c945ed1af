/*
 * Downloads a zip of player native libraries, checks it against an expected MD5, unpacks it into a
 * folder for the current app version under the app's files dir, and checks each unpacked file
 * against a sibling ".md5" file. QkmDownLoadPlayerSo reads the url and md5 from an A/B config
 * object, saves them in preferences keyed by app version, and submits a PlayerSODownloadTask to a
 * single-thread executor; retryDownloadPlayerSo replays the last parameters. The task reports each
 * stage to the statistics reporter and posts its outcome to a main-looper Handler. That handler
 * clears the in-flight entry in mTasks and, on success, asks the player SO service to load the
 * libraries. Preferences carry state between runs: the verified zip path, the unpack folder name
 * and the MD5 of the last fully verified zip.
 */
package com.cydarex.media.player.download;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.Logger;

import app.crypto.FileMd5Utils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.ResponseBody;
import com.norvarel.framework.http.napi.util.HttpThreadUtils;
import com.norvarel.cydarex.lib.statistic.StatisticReporter;
import com.cydarex.media.player.utils.QkmLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 多种情况的SO包下载管理类
 */
public class SoDownLoadManagerInner {
    /**
     * Suffix of the checksum file expected beside each unpacked library, so a library "x.so" is
     * checked against "x.so.md5".
     */
    private static final String MD5_SUFFIX = ".md5";

    /**
     * Message.what the task uses to post its boolean result to mHandler.
     */
    private static final int DOWNLOAD_STATUS = 1;
    /**
     * Cap checked by retryDownloadPlayerSo against mExecuteCount, which also counts the first
     * download; once more than 8 tasks have been created, retries stop.
     */
    private static final int MAX_RETRY_EXECUTE_COUNT = 8;
    /**
     * Root folder under the app's files dir; getSoDir appends the app version name, so each app
     * version keeps its own unpacked libraries.
     */
    private static final String SO_DIR_NAME = "player_all_so_libs";

    private static volatile SoDownLoadManagerInner sInstance;

    private static final String TAG = "SoDownLoadManagerInner";

    //SO ZIP包
    private static class PlayerSODownloadTask implements Runnable {
        /**
         * Attempts per task run; with SLEEP_TIME 3000, a task that fails on every attempt sleeps
         * 10 times, about 30 seconds in all, before it reports failure.
         */
        private static final int TASK_MAX_RETRY_COUNT = 10;

        private static final int SLEEP_TIME = 3000;
        /**
         * Number of failed attempts so far; a first-attempt success reports retryCount 0.
         */
        private int mRetryCount = 0;
        public String mUrl;
        public String mMd5;

        /**
         * Ordinal taken from mExecuteCount; it is only passed on to the download_result report.
         */
        private int mExecuteCount;
        private Handler mHandler;

        public PlayerSODownloadTask(String url, String md5, int executeCount, Handler handler) {
            this.mUrl = url;
            this.mMd5 = md5;
            this.mExecuteCount = executeCount;
            this.mHandler = handler;
        }

        @Override
        public void run() {
            boolean downloadSuccess = false;
            // Each pass runs the whole pipeline, and an exception counts as a failed attempt. The
            // sleep also follows the last failed attempt, so on total failure mRetryCount ends at
            // 10.
            do {
                try {
                    downloadSuccess = performDownLoad();
                    if (downloadSuccess) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError(TAG, e.getMessage());
                }
                // An interrupt during the sleep is swallowed and the loop goes on with the next
                // attempt.
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mRetryCount++;
            } while (mRetryCount < TASK_MAX_RETRY_COUNT);

            // 报结果
            reportDownLoadResult("download_result", downloadSuccess ? "1" : "0", mRetryCount, mExecuteCount);
            Logger.logDebug(TAG, "downloadSuccess:" + downloadSuccess + "--url:" + mUrl + "md5:" + mMd5);

            // The result must be posted on failure too, because mHandler is what removes this task
            // from mTasks; until then isNeedDownLoad refuses to start another download.
            if (mHandler != null) {

                try {
                    // The boolean is boxed into a Boolean, which handleMessage checks with
                    // instanceof before unboxing.
                    mHandler.obtainMessage(DOWNLOAD_STATUS, downloadSuccess).sendToTarget();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        /**
         * 执行下载
         */
        private boolean performDownLoad() {
            // With no network the attempt fails before any file work, and onDownLoadComplete is
            // not called, so a cached zip path survives for the next attempt.
            if (!NetworkUtil.isNetworkConnected(App.getApplication())) {
                report("pre_down_network", "network not connected");
                return false;
            }
            report("pre_down", "1");
            Logger.logInfo(TAG, "pre_down--url: " + mUrl);
            // download may return the cached zip from an earlier run, with statusCode 0, instead
            // of fetching again.
            DownLoadResponse downloadResponse = download(mUrl);
            // 1.是否下载成功
            File zipFile = null;
            if (downloadResponse != null) {
                zipFile = downloadResponse.file;
            }
            // Success here only means a file is on disk; the HTTP status is not checked, so
            // whether the content is right is left to verifyZip.
            boolean downloadSuccess = (zipFile != null && zipFile.exists());
            int code = 0;
            String message = "";
            if (downloadResponse != null) {
                code = downloadResponse.statusCode;
                message = downloadResponse.message;
            }
            report("after_down", downloadSuccess ? "1" : "fail:" + code + "--message:" + message);
            if (!downloadSuccess) {
                // zipFile may be null on this path; onDownLoadComplete still clears the saved zip
                // path and deleteFile ignores null.
                onDownLoadComplete(zipFile, false);
                return false;
            }

            // 2.Zip文件是否正确完整
            boolean zipSuccess = verifyZip(zipFile, mMd5);
            report("verify_zip", zipSuccess ? "1" : "0");
            if (!zipSuccess) {
                onDownLoadComplete(zipFile, false);
                return false;
            }

            // 3. 解压zip包
            File soDir = unZipFile(zipFile);
            boolean unZipSuccess = (soDir != null && soDir.exists());
            report("unzip", unZipSuccess ? "1" : "0");
            if (!unZipSuccess) {
                onDownLoadComplete(zipFile, false);
                return false;
            }

            // 4. SO 文件和MD5检测
            boolean soVerifySuccess = verifyUnZippedFiles(soDir);
            report("verify_so", soVerifySuccess ? "1" : "0");
            // The overall verdict decides the zip's fate: a zip whose digest matched but whose
            // contents failed is deleted too, while on success its path is saved for reuse.
            onDownLoadComplete(zipFile, soVerifySuccess);
            return soVerifySuccess;
        }

        /**
         * 下载zip文件
         */
        protected DownLoadResponse download(final String url) {
            // A zip saved by an earlier run is reused only if its digest still equals mMd5.
            File cacheFile = verifyCachedZip();
            if (cacheFile != null && cacheFile.exists() && cacheFile.isFile()) {
                return new DownLoadResponse(cacheFile, 0, null, null);
            }

            File destFile;
            // Naming the file by the MD5 of url plus current time gives each attempt its own file
            // in the cache dir; if hashing gives an empty result, the bare timestamp is the name.
            String md5Code = FileMd5Utils.getMD5Code(url + System.currentTimeMillis());
            destFile = new File(App.getApplication().getCacheDir(), TextUtils.isEmpty(md5Code) ? "" + System.currentTimeMillis() : md5Code);

            HttpResponse response = null;
            ResponseBody body = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                response = HttpUtils.downloadFileSync(url, new DownloadConfig());
                body = response.resource();

                if (response != null && body != null) {
                    inputStream = body.openStream();
                    fileOutputStream = new FileOutputStream(destFile);

                    byte[] buffer = new byte[16 * 1024];
                    int size;
                    // Copies in 16 KB chunks until read returns no more bytes.
                    while ((size = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, size);
                    }

                    return new DownLoadResponse(destFile, response.getStatusCode(), response.message(), null);
                }

                // Reached when there is no response or body; throwing sends this case through the
                // same catch as network errors.
                throw new IOException("Cannot get http response!");
            } catch (Throwable throwable) {
                // Every failure comes back as a response with a null file rather than an
                // exception; the code is -1 when no response arrived, and the message prefers the
                // cause's message.
                int code = response != null ? response.getStatusCode() : -1;
                String message = throwable.getCause() != null ? throwable.getCause().getMessage() : throwable.getMessage();
                return new DownLoadResponse(null, code, message, throwable);
            } finally {
                // Runs on every path, including after the success return value is built, so all
                // streams and the response are closed before the caller sees the file.
                HttpThreadUtils.closeQuietly(inputStream);
                HttpThreadUtils.closeQuietly(body);
                HttpThreadUtils.closeQuietly(response);
                HttpThreadUtils.closeQuietly(fileOutputStream);
            }
        }

        /**
         * Reads the zip path saved by onDownLoadComplete. If that file no longer matches mMd5, for
         * example because the config now names another zip, the path is cleared and the file
         * deleted, so the stale zip is not checked again.
         */
        private File verifyCachedZip() {
            Application application = App.getApplication();
            if (application == null) {
                return null;
            }
            final String cachedZipPath = PreferenceUtil.getString(application, "key_player_so_zip_path", null);
            if (TextUtils.isEmpty(cachedZipPath)) {
                return null;
            }
            final File zipFile = new File(cachedZipPath);
            boolean verifySuccess = verifyZip(zipFile, mMd5);
            if (verifySuccess) {
                return zipFile;
            }
            PreferenceUtil.putString(application, "key_player_so_zip_path", "");
            deleteFile(zipFile);
            return null;
        }

        /**
         * Request settings for the zip download: no common parameters, no signing, and its own
         * connect, write and read timeouts.
         */
        private static class DownloadConfig extends Configure.CommonConfigure {
            @Override
            public List<NameValueUtils.NameValuePair> basicParams() {
                return null;
            }

            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public int connectTimeout() {
                return 120000;
            }

            @Override
            public int writeTimeout() {
                return 30000;
            }

            @Override
            public int readTimeout() {
                return 120000;
            }
        }

        /**
         * 验证Zip包
         */
        private boolean verifyZip(File zipFile, String md5) {
            // A missing file or a null expected digest fails; the comparison ignores case, so
            // upper- and lower-case hex both match.
            if (zipFile == null || !zipFile.exists() || md5 == null) {
                return false;
            }
            String zipMD5 = FileMd5Utils.getFileMd5(zipFile.getAbsolutePath());
            if (!md5.equalsIgnoreCase(zipMD5)) {
                // Both digests go into the report so a mismatch can be read from the statistics.
                report("zip_md5", "--zipMD5:" + zipMD5 + "--md5:" + md5);
                return false;
            }

            return true;
        }

        /**
         * 解压zip包
         */
        private File unZipFile(File soZip) {
            if (soZip == null || !soZip.exists() || !soZip.isFile()) {
                Logger.logInfo(TAG, "unZip: soZip not exist");
                report("un_zip_fai", "soZip not exist");
                return null;
            }

            // Each unpack goes into a new subfolder named by the current millis inside the version
            // folder; only this folder name is later stored, not the full path.
            File soFileDir = new File(getSoDir(), "" + System.currentTimeMillis());
            if (!FileUtil.unzip(soZip.getAbsolutePath(), soFileDir.getAbsolutePath())) {
                Logger.logInfo(TAG, "unZip: 解压zip失败");
                report("un_zip_fai", soZip.exists() ? "1" : "0");
                return null;
            }

            Logger.logInfo(TAG, "unZip: to file Dir\n\t" + soFileDir.getAbsolutePath());
            return soFileDir;
        }

        /**
         * 校验解压后的文件
         */
        private boolean verifyUnZippedFiles(File soDir) {
            Application application = App.getApplication();
            boolean md5VerifySuccess = false;
            if (application == null) {
                return false;
            }
            // Besides the null and existence checks, a plain file in place of the folder also
            // fails.
            if (soDir == null || !soDir.exists() || !soDir.isDirectory()) {
                return false;
            }
            // Only top-level entries are checked; a subdirectory inside the folder fails
            // verification because it is not a file.
            File[] soFiles = soDir.listFiles();
            if (soFiles == null || soFiles.length == 0) {
                return false;
            }

            // 全部文件校验通过才算成功
            md5VerifySuccess = true;
            for (File soFile : soFiles) {
                if (soFile == null || !soFile.exists() || !soFile.isFile()) {
                    return false;
                }

                final String name = soFile.getName();
                // Checksum files are not verified themselves; they are only read as partners of a
                // library.
                if (name.endsWith(MD5_SUFFIX)) {
                    continue;
                }

                // For a library "libplayer.so" the expected digest must be in "libplayer.so.md5"
                // in the same folder.
                File md5File = new File(soDir, soFile.getName() + MD5_SUFFIX);
                // 缺少对应的MD5文件则校验失败
                if (!md5File.exists() || !md5File.exists()) {
                    return false;
                }

                // All non-checksum files must pass: the first mismatch ends the loop with failure.
                final boolean singleVerified = verifySingleFile(soFile, md5File);
                if (!singleVerified) {
                    md5VerifySuccess = false;
                    break;
                }
            }

            // On failure both preference keys are cleared and the whole unpack folder is removed.
            // On success the folder name and the zip digest are stored, and isNeedDownLoad and
            // getPlayerSoFile read them later.
            if (!md5VerifySuccess) {
                PreferenceUtil.putString(application, "key_player_so_path", "");
                PreferenceUtil.putString(application, "key_player_so_zip_md5_success", "");
                FileUtil.deleteDir(soDir.getAbsolutePath(), true);
            } else {
                PreferenceUtil.putString(application, "key_player_so_path", soDir.getName());
                PreferenceUtil.putString(application, "key_player_so_zip_md5_success", mMd5);
            }

            return md5VerifySuccess;
        }

        private boolean verifySingleFile(File soFile, File md5) {
            if (soFile == null || !soFile.exists() || !soFile.isFile()) {
                return false;
            }
            if (md5 == null || !md5.exists() || !md5.isFile()) {
                return false;
            }

            // The whole content of the checksum file is taken as the expected digest and compared
            // to the library's digest, ignoring case.
            final String md5ToVerify = FileUtil.readFile(md5.getAbsolutePath());
            if (TextUtils.isEmpty(md5ToVerify)) {
                report("md5", "md5 is empty");
                return false;
            }
            String soFileMd5 = FileMd5Utils.getFileMd5(soFile.getAbsolutePath());
            if (!md5ToVerify.equalsIgnoreCase(soFileMd5)) {
                report("md5_changed", "soFile:" + soFile.getName() + "--soFileMd5:" + soFileMd5 + "--so.md5:" + md5ToVerify);
                return false;
            }
            return true;
        }

        /**
         * On success the zip path is saved so a later task can reuse it through verifyCachedZip;
         * otherwise the path is cleared and the file deleted. Despite its name, the flag carries
         * the overall pipeline result.
         */
        private void onDownLoadComplete(File zipFile, final boolean singleVerified) {
            Application application = App.getApplication();
            if (application == null) {
                return;
            }

            if (singleVerified) {
                if (zipFile != null && zipFile.exists()) {
                    PreferenceUtil.putString(application, "key_player_so_zip_path", zipFile.getAbsolutePath());
                }
            } else {
                PreferenceUtil.putString(application, "key_player_so_zip_path", "");
                deleteFile(zipFile);
            }
        }
    }

    /**
     * Outcome of one download attempt: file is null on failure, statusCode is 0 for a reused
     * cached zip and -1 when no response was received, and error holds the caught throwable.
     */
    public static class DownLoadResponse {
        public File file;
        public String message;
        public int statusCode;
        public Throwable error;

        public DownLoadResponse(File file, int statusCode, String message, Throwable error) {
            this.file = file;
            this.statusCode = statusCode;
            this.message = message;
            this.error = error;
        }
    }

    //播放器所有SO
    public static final int TYPE_DOWNLOAD_PLAYER_SO_ZIP = 7;

    private SoDownLoadManagerInner() {

    }

    /**
     * Double-checked locking; sInstance is volatile so other threads see a fully built instance.
     */
    public static SoDownLoadManagerInner getInstance() {
        if (sInstance == null) {
            synchronized (SoDownLoadManagerInner.class) {
                if (sInstance == null) {
                    sInstance = new SoDownLoadManagerInner();
                }
            }
        }
        return sInstance;
    }

    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Holds at most one in-flight task, under key TYPE_DOWNLOAD_PLAYER_SO_ZIP: it is put on
     * submission and removed by mHandler when the task posts its result, and its presence blocks
     * new downloads.
     */
    private Map<Integer, PlayerSODownloadTask> mTasks = new ConcurrentHashMap<>();
    /**
     * Incremented once per task created, first downloads and retries alike, and never reset.
     */
    private AtomicInteger mExecuteCount = new AtomicInteger();

    /**
     * 下载播放器所有SO库的ZIP包
     */
    public void QkmDownLoadPlayerSo() {
        Application application = App.getApplication();
        if (application == null) {
            return;
        }
        // Null when the A/B config has no entry for the zip; the enable field read there is not
        // checked on this path.
        SoZip allSoZip = getPlayerAllSoZip();
        if (allSoZip == null) {
            return;
        }
        // Keys end in "_" plus the version name, so retryDownloadPlayerSo reads the parameters
        // saved under the same app version; if getVersionName fails, the suffix is "_null".
        String versionName = "_" + getVersionName();
        PreferenceUtil.putString(application, "key_player_so_zip_url" + versionName, allSoZip.url);
        PreferenceUtil.putString(application, "key_player_so_zip_md5" + versionName, allSoZip.md5);
        downLoadPlayerSo(allSoZip.url, allSoZip.md5);
    }

    private SoZip playerAllSoZip = null;

    private SoZip getPlayerAllSoZip() {
        // Kept after the first successful lookup for the life of the singleton, so later config
        // changes are not picked up.
        if (playerAllSoZip != null) {
            return playerAllSoZip;
        }

        // optString gives an empty string for a missing key, so a config without url or md5 leads
        // to empty values that isNeedDownLoad rejects.
        JSONObject jsonObject = ServiceLocator.getService(ISupportABServiceInner.class).createNewService().getObject("SCX_player_sdk_opt_all_v2020041511", JSONObject.class);
        if (jsonObject != null) {
            try {

                playerAllSoZip = new SoZip();
                playerAllSoZip.url = jsonObject.optString("url");
                playerAllSoZip.md5 = jsonObject.optString("md5");
                playerAllSoZip.enable = jsonObject.optInt("enable");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return playerAllSoZip;
    }

    private void downLoadPlayerSo(String url, String md5) {
        // Keeps the last non-empty url and md5 in memory for retryDownloadPlayerSo, even when no
        // download follows.
        setParams(url, md5);

        boolean needDownLoad = isNeedDownLoad(url, md5);
        if (!needDownLoad) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected(App.getApplication())) {
            report("before_down_network", "network not connected");
            return;
        }

        // mHandler is passed so the task's result is handled on the main thread.
        PlayerSODownloadTask task = new PlayerSODownloadTask(url, md5, mExecuteCount.incrementAndGet(), mHandler);
        try {
            mExecutor.execute(task);
            // The task is recorded only if execute did not throw.
            mTasks.put(SoDownLoadManagerInner.TYPE_DOWNLOAD_PLAYER_SO_ZIP, task);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private String mDownloadUrl;
    private String mFileMd5;

    /**
     * 重新尝试下载
     */
    public void retryDownloadPlayerSo() {
        // Example: the first download makes the count 1; each retry that creates a task adds 1, so
        // after 8 such retries the count is 9 and later calls return at once.
        if (mExecuteCount.get() > MAX_RETRY_EXECUTE_COUNT) {
            return;
        }
        // With no parameters in memory, for example in a new process, those saved by
        // QkmDownLoadPlayerSo for the current app version are used.
        if (TextUtils.isEmpty(mDownloadUrl) || TextUtils.isEmpty(mFileMd5)) {
            Application application = App.getApplication();
            if (application == null) {
                return;
            }
            String versionName = "_" + getVersionName();
            mDownloadUrl = PreferenceUtil.getString(application, "key_player_so_zip_url" + versionName, "");
            mFileMd5 = PreferenceUtil.getString(application, "key_player_so_zip_md5" + versionName, "");
            report("retryDownload_params", "url:" + mDownloadUrl + "--md5:" + mFileMd5);
        }
        downLoadPlayerSo(mDownloadUrl, mFileMd5);
    }

    private void setParams(String url, String md5) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }
        mDownloadUrl = url;
        mFileMd5 = md5;
    }

    /**
     * Needs a download when the digest differs from the last fully verified zip, or when it
     * matches but the unpacked folder is gone.
     */
    private boolean isNeedDownLoad(String url, String md5) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return false;
        }
        // 如果有相同SO正在下载，则退出
        if (mTasks.containsKey(TYPE_DOWNLOAD_PLAYER_SO_ZIP)) {
            return false;
        }

        Application application = App.getApplication();
        if (application == null) {
            return false;
        }
        // 检查上次验证成功的zip包MD5
        String md5Success = PreferenceUtil.readString(application, "key_player_so_zip_md5_success");
        // Example: preferences hold digest A from an earlier success and the config now names B,
        // so a download starts; if both are A but the stored folder was deleted, playerSoExist is
        // false and it downloads again.
        if (!TextUtils.equals(md5, md5Success)) {
            return true;
        }

        if (!playerSoExist()) {
            return true;
        }

        return false;
    }

    /**
     * Runs on the main thread after each task ends; it removes the in-flight entry before looking
     * at the message, so even an unexpected message frees the slot.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mTasks.remove(TYPE_DOWNLOAD_PLAYER_SO_ZIP);
            if (msg.what == DOWNLOAD_STATUS && msg.obj instanceof Boolean) {
                final boolean downloadSuccess = (boolean) msg.obj;
                if (downloadSuccess) {
                    onDownLoadSuccess();
                }
            }
        }
    };

    /**
     * 播放器所有SO是否存在
     */
    public boolean playerSoExist() {
        // True only when the stored folder name resolves to an existing entry inside the current
        // version's directory.
        final String soFilePath = getPlayerSoFilePath();
        return !TextUtils.isEmpty(soFilePath);
    }

    /**
     * Returns null when there is no verified folder for this app version.
     */
    public static String getPlayerSoFilePath() {
        final File soFile = getPlayerSoFile();
        if (soFile == null || !soFile.exists()) {
            return null;
        }
        final String path = soFile.getPath();
        Logger.logInfo(TAG, "--SoFilePath:" + path);
        return path;
    }

    /**
     * getSoDir creates the version folder if it is missing, so even a lookup can create an empty
     * directory.
     */
    public static File getPlayerSoFile() {
        final File soDir = getSoDir();
        if (soDir == null) {
            return null;
        }
        if (!soDir.exists() || !soDir.isDirectory()) {
            return null;
        }
        Application application = App.getApplication();
        if (application == null) {
            return null;
        }
        String filePath = PreferenceUtil.readString(application, "key_player_so_path");
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File soFile = new File(soDir, filePath);
        if (!soFile.exists()) {
            return null;
        }
        return soFile;
    }

    /**
     * Version name of this app's own package; on failure it returns null, getSoDir then returns
     * null, and no library folder is resolved.
     */
    public static String getVersionName() {
        try {
            PackageInfo pi = App.getApplication().getPackageManager().getPackageInfo(App.getApplication().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            QkmLog.e(TAG, "getVersionName() error: ", e);
            return null;
        }
    }

    /**
     * 获取SO文件保存的路径
     */
    private static File getSoDir() {
        if (App.getApplication() == null) {
            return null;
        }
        String versionName = getVersionName();
        if (TextUtils.isEmpty(versionName)) {
            return null;
        }

        // With version "1.2.3" this gives files/player_all_so_libs/1.2.3 under the app's files
        // dir.
        return getFilesDir(SO_DIR_NAME + "/" + versionName);
    }

    /**
     * The mkdirs result is ignored, so callers check existence again themselves.
     */
    private static File getFilesDir(String dirPath) {
        File file = getFiles(dirPath);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static File getFiles(String dirPath) {
        Context context = App.getApplication();
        if (context == null || TextUtils.isEmpty(dirPath)) {
            return null;
        }

        File dir = context.getFilesDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, dirPath);
        // Only the parent is created here; null is returned when it cannot be made, and the target
        // itself is left to getFilesDir.
        File dirFile = file.getParentFile();
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            boolean isMkdir = dirFile.mkdirs();
            if (!isMkdir) {
                Logger.logInfo(TAG, "getFiles[" + dirPath + "] file mkdirs failure");
                return null;
            }
        }

        return file;
    }

    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            // The result of delete is ignored; a file that could not be deleted simply stays on
            // disk.
            file.delete();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void onDownLoadSuccess() {
        // 通知可以加载SO
        try {
            // Called from mHandler, so loading starts on the main thread; any failure is
            // swallowed.
            ServiceLocator.getService(IPlayerSoServiceInner.class).loadPlayerAllSo_inn();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void reportPreInit() {
        report("init_pre", "1");
    }

    /**
     * Both report methods send event 100013 with "type" and "result" fields, and exceptions are
     * caught so reporting cannot stop the download flow.
     */
    public static void report(String type, String result) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("result", result);
            map.put("type", type);
            Logger.logInfo(TAG, "report: " + map.toString());
            StatisticReporter.instance.report(100013, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDownLoadResult(String type, String result, int retryCount, int executeCount) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("type", type);
            map.put("result", result);
            map.put("retryCount", retryCount);
            map.put("executeCount", executeCount);
            Logger.logInfo(TAG, "report: " + map.toString());
            StatisticReporter.instance.report(100013, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
