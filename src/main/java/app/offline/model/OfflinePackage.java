/*
 * Extends OfflineModule with URLs and MD5 checksums for a full package and a patch, plus failure
 * counters for download, unzip and patch. isUpdate decides which URL, checksum and file name the
 * getters return. The counters feed hasReachedFailLimit until resetFailCounts sets them back to
 * zero.
 */
package app.offline.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicInteger;

public class OfflinePackage extends OfflineModule {
    @SerializedName("complete_bag_url")
    private String completeBagUrl;
    @SerializedName("complete_md5")
    private String completeMd5;
    @SerializedName("patch_bag_url")
    private String patchBagUrl;
    @SerializedName("patch_md5")
    private String patchMd5;
    @SerializedName("hit")
    private boolean hit;    //当前是否命中

    //失败次数
    private AtomicInteger downloadFailCount = new AtomicInteger();
    private AtomicInteger unzipFailCount = new AtomicInteger();
    private AtomicInteger patchFailCount = new AtomicInteger();

    public int getUpdateFlag() {
        return isUpdate() ? 1 : 0;
    }

    public String getDownloadUrl() {
        return isUpdate() ? patchBagUrl : completeBagUrl;
    }

    public String getMd5() {
        return isUpdate() ? patchMd5 : completeMd5;
    }

    public String getFileName() {
        return isUpdate() ? getPatchFileName() : getZipFileName();
    }

    public boolean isUpdate() {
        // Needs type "update" and a non-empty patch URL; type "update" without a patch URL falls
        // back to the full package. A null type throws.
        return getType().equals("update") && !TextUtils.isEmpty(patchBagUrl);
    }

    public boolean isHit() {
        return hit;
    }

    public int getDownloadFailCount() {
        return downloadFailCount.get();
    }

    public int getUnzipFailCount() {
        return unzipFailCount.get();
    }

    public int getPatchFailCount() {
        return patchFailCount.get();
    }

    public void incrementDownloadFailCount() {
        downloadFailCount.getAndIncrement();
    }

    public void incrementUnzipFailCount() {
        unzipFailCount.getAndIncrement();
    }

    public void incrementPatchFailCount() {
        patchFailCount.getAndIncrement();
    }

    public boolean hasReachedFailLimit() {
        // Each counter is compared to 2 on its own: two download failures reach the limit even
        // with no unzip or patch failures.
        return downloadFailCount.get() >= 2 || unzipFailCount.get() >= 2 || patchFailCount.get() >= 2;
    }

    public void resetFailCounts() {
        downloadFailCount.set(0);
        unzipFailCount.set(0);
        patchFailCount.set(0);
    }
}
