/*
 * Answers WebView requests from files in the offline H5 cache, for both the platform WebView and
 * the com.tencent.smtt WebView response types. Each intercept method first returns null for URLs
 * whose module is excluded, a check made only once H5DownloadManager is initialized.
 * resolveOfflineFile then maps the URL to a cache file, and a builder wraps an existing file in a
 * response. A null result at any step lets the WebView load the request from the network.
 */
package app.h5.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import app.h5.download.H5DownloadManager;
import com.norvarel.platform.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class OfflineWebInterceptor {

    private static final String TAG = "c";

    public static WebResourceResponse interceptRequest(Context context, String url) {
        if (H5DownloadManager.isInitialized() && H5DownloadManager.getConfig().isExcluded(url)) {
            return null;
        }
        // second is true only when the mapped file exists; first is null when the URL was rejected
        // or parsing threw.
        Pair<File, Boolean> pair = resolveOfflineFile(context, url);
        LogUtils.d(TAG, "intercept url = " + url +" checkOfflineValid = "+pair.second);
        // The file can still vanish after the exists check; the builder then catches the open
        // failure and returns null, which also falls back to the network.
        if (pair.second) {
            WebResourceResponse response = buildWebResourceResponse(pair.first, url);
            if (response!=null){
                return response;
            }
        }
        return null;
    }

    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptRequestX5(Context context, String url) {
        if (H5DownloadManager.isInitialized() && H5DownloadManager.getConfig().isExcluded(url)) {
            return null;
        }
        Pair<File, Boolean> pair = resolveOfflineFile(context, url);
        LogUtils.d(TAG, "intercept url = " + url +" checkOfflineValid = "+pair.second);
        if (pair.second) {
            com.tencent.smtt.export.external.interfaces.WebResourceResponse response = buildX5WebResourceResponse(pair.first, url);
            if (response!=null){
                return response;
            }
        }
        return  null;
    }

    public static Pair<File,Boolean> resolveOfflineFile(Context context, String url){
        try {
            Uri uri = Uri.parse(url);
            // The key is host plus path with query and fragment dropped, so host h and path
            // /p/app.js give h/p/app.js; that string is what H5CacheManager.getCachePath turns
            // into the file path.
            String key = uri.getHost() + uri.getPath();
            // Keys containing a .. segment are refused before any file is built from them.
            if (key == null || hasParentSegment(key)) {
                return new Pair<>(null,false);
            }
            String path = H5CacheManager.getCachePath(context, key);
            File offlineFile = new File(path);
            return new Pair<>(offlineFile,offlineFile.exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(null,false);
    }

    /**
     * Same key mapping and .. check as resolveOfflineFile, but reports only whether the file
     * exists; any exception reads as false.
     */
    public static boolean hasOfflineFile(Context context, String url){
        try {
            Uri uri = Uri.parse(url);
            String key = uri.getHost() + uri.getPath();
            if (key == null || hasParentSegment(key)) {
                return false;
            }
            String path = H5CacheManager.getCachePath(context, key);
            File offlineFile = new File(path);
            return offlineFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasParentSegment(String path) {
        // Splits on both forward and back slashes and matches whole segments only, so a/../b is
        // caught but a..b/c is not.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    private static WebResourceResponse buildWebResourceResponse(File offlineFile,String url){
        try {
            // The open stream is handed to the response and is not closed here, because the
            // WebView reads from it.
            FileInputStream is = new FileInputStream(offlineFile);
            // The MIME type comes from the URL's extension; an unknown or missing extension leaves
            // mime null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            WebResourceResponse response = new WebResourceResponse(mime, "utf-8", is);
            // setResponseHeaders exists only from API 21, so older devices get the response
            // without these headers; max-age 10800 lets the page cache it for three hours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cache-Control", "public,max-age=10800");
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Load-Type", "offline");
                response.setResponseHeaders(headers);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors buildWebResourceResponse for the com.tencent.smtt response type, with the same MIME
     * lookup, the same headers and null on failure.
     */
    private static com.tencent.smtt.export.external.interfaces.WebResourceResponse buildX5WebResourceResponse(File offlineFile,String url){
        try {
            FileInputStream is = new FileInputStream(offlineFile);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            com.tencent.smtt.export.external.interfaces.WebResourceResponse response = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(mime, "utf-8", is);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cache-Control", "public,max-age=10800");
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Load-Type", "offline");
                response.setResponseHeaders(headers);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
